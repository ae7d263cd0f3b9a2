/*
 * Builds and opens the admin editing menu for one kit, all inside the constructor. The title comes
 * from the EditingAdminUI config entry, or a built-in default, with {name} replaced by the kit
 * name. Five buttons showing the kit's current cooldown, permission, custom name and weight sit in
 * the even slots of the first row. When BuyableKits is on, the menu gets a second row and a cost
 * button. After the menu opens, the player is recorded in Events.editKit against the kit name.
 */
package com.renrotra.kit.ui;

import com.renrotra.kit.Kits;
import com.renrotra.kit.Main;
import com.renrotra.kit.events.Events;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EditingUI {
    public String color(String msg){
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
    Main plugin = Main.getPlugin(Main.class);

    public EditingUI(Player p, String kit){

        String title = "";
        // A missing EditingAdminUI key makes getString return null, and the built-in title is used
        // instead.
        if(plugin.getConfig().getString("EditingAdminUI") != null) {
            title = plugin.getConfig().getString("EditingAdminUI");
        } else {
            title = "Edit kit - {name}";
        }
        Kits kits = new Kits(kit);
        Interface inter = null;

        if(plugin.getConfig().getBoolean("BuyableKits")){
            // Bukkit chest sizes must be multiples of 9; 18 gives a second row for the cost button
            // at slot 10, while 9 holds only slots 0 to 8.
            inter = new Interface(color(title.replace("{name}", kit)), 9*2);
        } else {
            inter = new Interface(color(title.replace("{name}", kit)), 9);
        }

        ItemStack item = new ItemStack(Material.GRASS_BLOCK);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(color("&cItems"));
        List<String> lore = new ArrayList<>();
        lore.add(color("&bChange items in kit"));
        meta.setLore(lore);
        item.setItemMeta(meta);

        String currentCooldown = "";
        // Zero or below shows "None"; otherwise the raw seconds figure is shown without
        // TimerFormat, so 3600 is shown as 3600.
        if(kits.getCooldown() > 0) {
            currentCooldown = String.valueOf(kits.getCooldown());
        } else {
            currentCooldown = "None";
        }
        ItemStack cooldown = new ItemStack(Material.BLUE_CONCRETE);
        meta = cooldown.getItemMeta();
        meta.setDisplayName(color("&cCooldown"));
        lore = new ArrayList<>();
        lore.add(color("&aCurrent: &e" + currentCooldown));
        lore.add(color("&bSet the cooldown for kit"));
        meta.setLore(lore);
        cooldown.setItemMeta(meta);

        String currentPermission = "";
        // A null permission or custom name shows "None"; an empty string would show as blank.
        if(kits.getPermission() != null){
            currentPermission = kits.getPermission();
        } else {
            currentPermission = "None";
        }
        ItemStack permission = new ItemStack(Material.GREEN_CONCRETE);
        meta = permission.getItemMeta();
        meta.setDisplayName(color("&cPermission"));
        lore = new ArrayList<>();
        lore.add(color("&aCurrent: &e" + currentPermission));
        lore.add(color("&bSet the permission for kit"));
        meta.setLore(lore);
        permission.setItemMeta(meta);

        String currentName = "";
        if(kits.getCustomName() != null){
            currentName = kits.getCustomName();
        } else {
            currentName = "None";
        }
        ItemStack customName = new ItemStack(Material.RED_CONCRETE);
        meta = customName.getItemMeta();
        meta.setDisplayName(color("&cCustom Name"));
        lore = new ArrayList<>();
        lore.add(color("&aCurrent: &e" + currentName));
        lore.add(color("&bSet the custom name for kit"));
        meta.setLore(lore);
        customName.setItemMeta(meta);

        String currentWeight = "";
        // A weight of 0 or below shows "None", so only values set through the chat prompt in 1 to
        // 54 appear as numbers.
        if(kits.getWeight() > 0){
            currentWeight = String.valueOf(kits.getWeight());
        } else {
            currentWeight = "None";
        }
        ItemStack weight = new ItemStack(Material.ORANGE_CONCRETE);
        meta = weight.getItemMeta();
        meta.setDisplayName(color("&cWeight"));
        lore = new ArrayList<>();
        lore.add(color("&aCurrent: &e" + currentWeight));
        lore.add(color("&bSet the position in /kits for kit"));
        meta.setLore(lore);
        weight.setItemMeta(meta);

        // The even slots 0, 2, 4, 6 and 8 leave an empty slot between buttons.
        inter.setItem(item, 0);
        inter.setItem(cooldown, 2);
        inter.setItem(permission, 4);
        inter.setItem(customName, 6);
        inter.setItem(weight, 8);

        if(plugin.getConfig().getBoolean("BuyableKits")) {
            String c = "";
            // A cost of 0 or below is shown as "0", otherwise as the double, e.g. "5.0", and it is
            // then put into MoneyLayout as in the chat confirmation.
            if(kits.getCost() > 0){
                c = String.valueOf(kits.getCost());
            } else {
                c = String.valueOf(0);
            }
            ItemStack cost = new ItemStack(Material.CYAN_CONCRETE);
            meta = cost.getItemMeta();
            meta.setDisplayName(color("&cCost"));
            lore = new ArrayList<>();
            lore.add(color("&aCurrent: &e" + plugin.getConfig().getString("MoneyLayout").replace("{money}", c)));
            lore.add(color("&bSet the cost for kit"));
            meta.setLore(lore);
            cost.setItemMeta(meta);
            inter.setItem(cost, 10);
        }

        inter.execute(p);
        // The player-to-kit entry is written only after the menu is open; Quitting removes it when
        // the player leaves.
        Events.editKit.put(p, kit);

    }
}
