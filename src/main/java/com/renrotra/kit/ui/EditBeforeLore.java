/*
 * Mirrors the after-lore editor for a kit's before lore: one red "Remove Line" pane per stored
 * line, holding the coloured line as lore, then a green "Add Line" pane, with the 54-slot
 * Interface passed to execute for the player.
 */
package com.renrotra.kit.ui;

import com.renrotra.kit.Kits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EditBeforeLore {
    private String color(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * Static maps keyed by Player, separate from the same-named maps in EditAfterLore.
     */
    public static HashMap<Player, String> beforeLore = new HashMap<>();
    public static HashMap<Player, String> addLine = new HashMap<>();
    public EditBeforeLore(Player p, String kit) {
        Interface inter = new Interface("Edit Before Lore - " + kit, 54);
        Kits kits = new Kits(kit);
        // An empty before lore adds no red panes, leaving only the add pane.
        for (String line : kits.getBeforeLore()) {
            ItemStack item = new ItemStack(Material.RED_STAINED_GLASS_PANE);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(color("&cRemove Line"));
            List<String> lore = new ArrayList<>();
            lore.add(color(line));
            meta.setLore(lore);
            item.setItemMeta(meta);
            inter.addItem(item);
        }

        ItemStack add = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        ItemMeta meta = add.getItemMeta();
        meta.setDisplayName(color("&aAdd Line"));
        add.setItemMeta(meta);
        // Added last, so it always follows every line pane in the order of insertion.
        inter.addItem(add);
        inter.execute(p);
    }
}
