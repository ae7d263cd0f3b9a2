// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** YAML through SnakeYAML: maps load as sections, and a map marked "==" as an ItemStack. */
public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration();
        }
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(in);
        } catch (IOException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader in) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Object root = new Yaml().load(in);
            if (root instanceof Map) {
                read(config, (Map<?, ?>) root);
            }
        } catch (YAMLException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration", e);
        }
        return config;
    }

    private static void read(ConfigurationSection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            Object value = e.getValue();
            // Every map marked "==" becomes an ItemStack here, whatever type it names, whereas
            // Bukkit looks up the serializable class that the marker names.
            if (value instanceof Map && ((Map<?, ?>) value).containsKey("==")) {
                value = ItemStack.deserialize((Map<?, ?>) value);
            } else if (value instanceof Map) {
                ConfigurationSection child = new ConfigurationSection();
                read(child, (Map<?, ?>) value);
                value = child;
            }
            section.set(String.valueOf(e.getKey()), value);
        }
    }

    private static Map<String, Object> write(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            if (value instanceof ConfigurationSection) {
                value = write((ConfigurationSection) value);
            } else if (value instanceof ItemStack) {
                value = ((ItemStack) value).serialize();
            }
            out.put(key, value);
        }
        return out;
    }

    @Override
    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            if (options().header != null) {
                for (String line : options().header.split("\n")) {
                    out.write("# " + line + "\n");
                }
            }
            Map<String, Object> values = write(this);
            // An empty configuration is written as "{}" here, whereas Bukkit writes nothing after
            // the header.
            out.write(values.isEmpty() ? "{}\n" : new Yaml(options).dump(values));
        }
    }
}
