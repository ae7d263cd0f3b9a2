/*
 * Handles each player join: admins with kits.admin get an update notice when UpdateChecker is on,
 * a Money object is created for the player when BuyableKits is on, and only a first-time player
 * goes on to receive the configured StartingKit.
 */
package com.renrotra.kit.events;

import com.renrotra.kit.Checker;
import com.renrotra.kit.Kits;
import com.renrotra.kit.Main;
import com.renrotra.kit.Players;
import com.renrotra.kit.api.Money;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public class Joining implements Listener {

    Main plugin = Main.getPlugin(Main.class);

    public String color(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        FileConfiguration conf = plugin.getConfig();
        if (conf.getBoolean("UpdateChecker")) {
            if (p.hasPermission("kits.admin")) {
                // The version arrives through a callback, and the notice is sent only when it
                // differs from the installed version, ignoring case.
                new Checker(plugin, 87106).getVersion(version -> {
                    if (!plugin.getDescription().getVersion().equalsIgnoreCase(version)) {
                        p.sendMessage(color("&aUIKits &bv" + plugin.getDescription().getVersion() + " &ahas a update &bv" + version));
                    }
                });
            }
        }

        if (conf.getBoolean("BuyableKits")) {
            new Money(p);
        }
        // Returning players stop here, so the starting kit is handed out on a first join only.
        if (p.hasPlayedBefore()) {
            return;
        }

        // isString skips a missing or non-text StartingKit entry.
        if (conf.isString("StartingKit")) {
            String kit = conf.getString("StartingKit");
            Kits kits = new Kits(kit);
            Players players = new Players(p);
            if (kits.exist()) {
                // Items are added only when hasEnough accepts the kit, and addKit then records it
                // for the player; addItem's leftovers that did not fit are not used.
                if (players.hasEnough(kits.getName(), p)) {
                    for (ItemStack item : kits.getItems()) {
                        p.getInventory().addItem(item);
                    }
                    players.addKit(kits.getName(), p);
                }
            }
        }

    }

}
