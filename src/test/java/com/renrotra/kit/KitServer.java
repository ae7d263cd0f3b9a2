package com.renrotra.kit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Scanner;
import java.util.stream.Stream;

import org.bukkit.Console;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;

/**
 * The stand-in server with the plugin loaded as the console loads it: one per test JVM, since the
 * plugin keeps state in static fields. What the console prints is captured for the assertions.
 */
final class KitServer {
    static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static File folder;
    static File data;
    static Console console;

    private KitServer() {
    }

    /** A fresh server folder whose config.yml, when settings are given, is the default one with those "Key: value" lines. */
    static void prepare(String name, String... settings) throws IOException {
        folder = new File("target/servers/" + name);
        if (folder.exists()) {
            try (Stream<java.nio.file.Path> files = Files.walk(folder.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        data = new File(folder, "plugins/UIKits");
        if (settings.length > 0) {
            try (InputStream in = KitServer.class.getClassLoader().getResourceAsStream("config.yml")) {
                String config = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                for (String setting : settings) {
                    config = config.replaceFirst("(?m)^" + setting.split(":")[0] + ":.*$", setting);
                }
                write("config.yml", config);
            }
        }
        System.setOut(new PrintStream(OUT, true, "UTF-8"));
    }

    static void start(String name, String version, boolean vault, String... settings) throws Exception {
        prepare(name, settings);
        console = new Console(folder, version, vault);
    }

    /** Runs console lines and gives what they printed. */
    static String run(String... lines) {
        OUT.reset();
        for (String line : lines) {
            console.line(line);
        }
        return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
    }

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8);
    }

    static void write(String path, String text) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static CraftPlayer player(String name) {
        return console.getServer().getPlayer(name);
    }
}
