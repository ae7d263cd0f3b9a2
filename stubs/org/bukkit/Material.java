// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit;

/** The materials the plugin names, and a few more for items to put in kits. */
public enum Material {
    AIR, STONE, DIAMOND, BREAD, APPLE, IRON_SWORD, DIAMOND_SWORD, BARRIER, GRASS_BLOCK,
    GREEN_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    BLUE_CONCRETE, GREEN_CONCRETE, RED_CONCRETE, ORANGE_CONCRETE, CYAN_CONCRETE
}
