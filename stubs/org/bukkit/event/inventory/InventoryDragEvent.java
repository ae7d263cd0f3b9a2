// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;

/** Never fired here: the console has no drag. */
public class InventoryDragEvent extends Event {
}
