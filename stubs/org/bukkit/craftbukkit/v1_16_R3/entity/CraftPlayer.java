// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/** The player. A message sent to it is printed as "[Name] text", colour codes stripped. */
public class CraftPlayer implements Player {
    private final String name;
    private final UUID id;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private final List<String> permissions = new ArrayList<>();
    private Inventory open;
    private boolean playedBefore;

    public CraftPlayer(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public double getHealth() {
        return 20;
    }

    @Override
    public Player getPlayer() {
        return name != null && Bukkit.getServer().getPlayer(name) == this ? this : null;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public void setPlayedBefore() {
        playedBefore = true;
    }

    public void setPermissions(List<String> granted) {
        permissions.clear();
        permissions.addAll(granted);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains("*") || permissions.stream().anyMatch(p -> p.equalsIgnoreCase(permission));
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /** The inventory open now, or null. */
    public Inventory getOpenInventory() {
        return open;
    }

    @Override
    public void openInventory(Inventory inv) {
        closeInventory();
        open = inv;
        inv.addViewer(this);
    }

    /** During the close event the player is still among the inventory's viewers. */
    @Override
    public void closeInventory() {
        Inventory inv = open;
        if (inv == null) {
            return;
        }
        open = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, inv));
        inv.removeViewer(this);
    }

    @Override
    public void updateInventory() {
    }
}
