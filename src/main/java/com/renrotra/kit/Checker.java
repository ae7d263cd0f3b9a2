package com.renrotra.kit;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Consumer;

public class Checker {

    private JavaPlugin plugin;
    private int resourceId;

    public Checker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }
    
    /**
     * Runs the lookup off the main thread. The consumer is called on that async thread, and only
     * if the response has at least one token. The kits.updateUrl system property, when set, is
     * asked in place of the published address.
     */
    public void getVersion(final Consumer<String> consumer) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try (InputStream inputStream = new URL(System.getProperty("kits.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=" + this.resourceId)).openStream(); Scanner scanner = new Scanner(inputStream)) {
                if (scanner.hasNext()) {
                    // Only the first whitespace-separated token is passed on.
                    consumer.accept(scanner.next());
                }
            } catch (IOException exception) {
            	plugin.getLogger().info("Cannot look for updates: " + exception.getMessage());
            // On failure, every online player with kits.admin also gets the message.
            for(Player p : Bukkit.getOnlinePlayers())
            	if(p.hasPermission("kits.admin"))
            		p.sendMessage("Cannot look for updates: " + exception.getMessage());
            	
            }
        });
    }
	
}
