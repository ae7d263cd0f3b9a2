// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import net.milkbowl.vault.Vault;

/** The server: players, commands, events, plugins and ticks. Log lines go to standard output. */
public class Server {
    /** Plugins reach this field by reflection to register their commands. */
    private final CommandMap commandMap = new CommandMap();
    private final Map<String, CraftPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, CraftPlayer> known = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Logger logger = Logger.getLogger("Minecraft");
    private final File folder;
    private final String version;

    public Server(File folder, String version) {
        this.folder = folder;
        this.version = version;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String name = r.getLoggerName().equals("Minecraft") ? "" : "[" + r.getLoggerName() + "] ";
                System.out.println("[" + r.getLevel() + "] " + name + r.getMessage());
                if (r.getThrown() != null) {
                    r.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    /** Enables Vault (when asked) and then the plugin that plugin.yml on the class path names. */
    public void loadPlugins(boolean vault) throws ReflectiveOperationException {
        if (vault) {
            pluginManager.enablePlugin(new Vault());
        }
        PluginDescriptionFile d = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(d.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, d, new File(folder, "plugins" + File.separator + d.getName()));
        logger.info("Enabling " + d.getName() + " v" + d.getVersion());
        pluginManager.enablePlugin(plugin);
    }

    public String getVersion() {
        return "StandIn (MC: " + version + ")";
    }

    public String getBukkitVersion() {
        return version + "-R0.1-SNAPSHOT";
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public CraftPlayer getPlayer(String name) {
        // Only an exact name, in any case, is found here, unlike Bukkit's getPlayer, which also
        // falls back to an online player whose name starts with the given text.
        return online.get(name.toLowerCase());
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return known.containsKey(id) ? known.get(id) : new CraftPlayer(null, id);
    }

    /** An offline-mode player: the UUID comes from the name. "*" among the permissions grants all. */
    public CraftPlayer join(String name, String... permissions) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        CraftPlayer p = known.computeIfAbsent(id, k -> new CraftPlayer(name, id));
        p.setPermissions(Arrays.asList(permissions));
        online.put(name.toLowerCase(), p);
        logger.info(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(p));
        p.setPlayedBefore();
        return p;
    }

    public void quit(CraftPlayer p) {
        p.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(p));
        online.remove(p.getName().toLowerCase());
        logger.info(p.getName() + " left the game");
    }

    /** The player, or the console, types "/" + line. */
    public void dispatch(CommandSender p, String line) {
        String[] parts = line.trim().split(" +");
        Command c = commandMap.getCommand(parts[0]);
        if (c == null) {
            // Spigot's default reply is longer and also points the sender to /help, while this
            // stub sends only these two words.
            p.sendMessage("Unknown command.");
            return;
        }
        try {
            c.execute(p, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing '/" + line + "'", e);
            p.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** A trailing space is an empty last argument, as a client sends it. */
    public List<String> tabComplete(CraftPlayer p, String line) {
        String[] parts = line.split(" ", -1);
        Command c = commandMap.getCommand(parts[0]);
        return c == null ? new ArrayList<>() : c.tabComplete(p, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public void stop() {
        List<Plugin> plugins = pluginManager.getPlugins();
        for (int i = plugins.size() - 1; i >= 0; i--) {
            pluginManager.disablePlugin(plugins.get(i));
        }
        scheduler.awaitAsync();
    }
}
