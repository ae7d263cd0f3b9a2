/*
 * Wraps an inventory with no holder, created with the given size and title, and keeps the title so
 * it can be read back; items are placed by slot or appended, and execute opens the same inventory
 * for a player.
 */
package com.renrotra.kit.ui;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Interface {

    protected Inventory inv;
    protected String title;

    public Interface(String name, int size){
        inv = Bukkit.createInventory(null, size, name);
        title = name;
    }
    public void addItem(ItemStack item){
        inv.addItem(item);
    }
    public Inventory getInv(){
        return inv;
    }
    public void setItem(ItemStack item, int slot){
        inv.setItem(slot, item);
    }

    public String getTitle(){
        return title;
    }

    public ItemStack getItem(int slot){
        return inv.getItem(slot);
    }

    public void execute(Player p){
        p.openInventory(inv);
    }

}
