/*
 * Holds five public static maps of players who are being asked for a kit setting, each mapping the
 * player to the kit name. Quitting clears them when a player leaves. Each chat message is checked
 * against every map in turn. Typing "cancel" drops the entry and stops. Valid input is written
 * through the matching Kits setter and ends the prompt. Invalid input sends an error and keeps the
 * entry, so the next message is a retry. Each message that answers a prompt is cancelled, so it
 * never appears in chat.
 */
package com.renrotra.kit.events;

import com.renrotra.kit.Kits;
import com.renrotra.kit.Main;
import com.renrotra.kit.TimerFormat;

import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class OnChat implements Listener {
    /**
     * An entry lasts until a valid value or "cancel" arrives, or until the player quits.
     */
    public static HashMap <Player, String> settingCooldown = new HashMap<>();
    public static HashMap <Player, String> settingPermission = new HashMap<>();
    public static HashMap <Player, String> settingCustomName = new HashMap<>();
    public static HashMap <Player, String> settingWeight = new HashMap<>();
    public static HashMap <Player, String> settingCost = new HashMap<>();

    public String color(String msg){
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
    Main plugin = Main.getPlugin(Main.class);

    @EventHandler
    public void Chatting(AsyncPlayerChatEvent e){
        Player p = e.getPlayer();
        // These are separate ifs, not else-ifs, so one message is applied to every pending setting
        // the player has, unless "cancel" returns after the first match.
        if(settingCooldown.containsKey(p)){
            String name = settingCooldown.get(p);
            Kits kits = new Kits(name);
            if(e.getMessage().equalsIgnoreCase("cancel")){
                p.sendMessage(color("&cSetting for cooldown has been cancelled"));
                settingCooldown.remove(p);
                e.setCancelled(true);
                return;
            }
            try {
                // Integer.valueOf takes an optional sign but no spaces or decimals, so " 60" or
                // "1.5" fail and the prompt stays open.
                int cooldown = Integer.valueOf(e.getMessage());
                String format = new TimerFormat().timeFormat(cooldown);
                kits.setCooldown(cooldown);
                p.sendMessage(color("&aCooldown has been set to &b" + cooldown + " &f( &b" + format + " &f) &afor kit &f'&e" + kits.getName() + "&f'"));
                settingCooldown.remove(p);
            } catch (NumberFormatException ex) {
                p.sendMessage(color("&cNumber need to be a Integer"));

            }
            // Cancelled whether or not the number parsed, so a failed attempt is also hidden from
            // chat.
            e.setCancelled(true);
        }

        if(settingPermission.containsKey(p)){
            String name = settingPermission.get(p);
            Kits kits = new Kits(name);
            if(e.getMessage().equalsIgnoreCase("cancel")){
                p.sendMessage(color("&cSetting for permission has been cancelled"));
                settingPermission.remove(p);
                e.setCancelled(true);
                return;
            }
            // Spaces become dots and the whole text is lowercased, so "Kits VIP" is stored as
            // "kits.vip".
            String newPerm = e.getMessage().replace(" ", ".");
            kits.setPermission(newPerm.toLowerCase());
            p.sendMessage(color("&aPermission has been set to &b" + kits.getPermission() + " &afor kit &f'&e" + kits.getName() + "&f'"));
            settingPermission.remove(p);
            e.setCancelled(true);
        }

        if(settingCustomName.containsKey(p)){
            String name = settingCustomName.get(p);
            Kits kits = new Kits(name);
            if(e.getMessage().equalsIgnoreCase("cancel")){
                p.sendMessage(color("&cSetting for Custom Name has been cancelled"));
                settingCustomName.remove(p);
                e.setCancelled(true);
                return;
            }

            // Only leading and trailing whitespace is removed; inner spaces and & codes stay as
            // typed.
            String fullName = e.getMessage().trim();
            kits.setCustomName(fullName);
            p.sendMessage(color("&aCustom Name has been set to &f( &b" + kits.getCustomName() + " &f) &afor kit &f'&e" + kits.getName() + "&f'"));
            settingCustomName.remove(p);
            e.setCancelled(true);
        }

        if(settingWeight.containsKey(p)){
            String name = settingWeight.get(p);
            Kits kits = new Kits(name);
            if(e.getMessage().equalsIgnoreCase("cancel")){
                p.sendMessage(color("&cSetting for weight has been cancelled"));
                settingWeight.remove(p);
                e.setCancelled(true);
                return;
            }
            try {
                int weight = Integer.valueOf(e.getMessage());
                // Only 1 to 54 is accepted; 0 or 55 sends the range message and leaves the entry
                // for another try.
                if(weight >= 1 && weight <= 54) {
                    kits.setWeight(weight);
                    p.sendMessage(color("&aWeight has been set to &b" + weight  + " &afor kit &f'&e" + kits.getName() + "&f'"));
                    settingWeight.remove(p);
                } else {
                    p.sendMessage(color("&cWeight need to be between 1 and 54"));
                }
            } catch (NumberFormatException ex) {
                p.sendMessage(color("&cNumber need to be a Integer"));
            }
            e.setCancelled(true);
        }

        if(settingCost.containsKey(p)){
            String name = settingCost.get(p);
            Kits kits = new Kits(name);
            if(e.getMessage().equalsIgnoreCase("cancel")){
                p.sendMessage(color("&cSetting for cost has been cancelled"));
                settingCost.remove(p);
                e.setCancelled(true);
                return;
            }
            try {
                // Double.valueOf accepts forms such as "10", "2.5" or "1e3"; anything else lands
                // in the catch.
                double cost = Double.valueOf(e.getMessage());
                // Zero passes; a negative value is refused and the prompt stays open.
                if(cost >= 0) {
                    kits.setCost(cost);
                    // The {money} placeholder in MoneyLayout is filled with the cost, so a layout
                    // of "{money} coins" and cost 2.5 shows "2.5 coins".
                    p.sendMessage(color("&aCost has been set to &b" + plugin.getConfig().getString("MoneyLayout").replace("{money}", String.valueOf(cost))  + " &afor kit &f'&e" + kits.getName() + "&f'"));
                    settingCost.remove(p);
                } else {
                    p.sendMessage(color("&cCost need to be 0 or over"));
                }
            } catch (NumberFormatException ex) {
                p.sendMessage(color("&cNumber must be a Double value"));
            }
            e.setCancelled(true);
        }
    }
}
