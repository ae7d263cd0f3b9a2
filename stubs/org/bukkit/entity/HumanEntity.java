// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface HumanEntity extends LivingEntity, CommandSender {
    /** The player's own 36 slots. */
    Inventory getInventory();

    /** Closes the inventory open now, if any, first. */
    void openInventory(Inventory inventory);

    void closeInventory();
}
