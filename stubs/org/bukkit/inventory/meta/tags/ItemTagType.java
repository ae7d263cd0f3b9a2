// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.inventory.meta.tags;

/** T is the stored type, Z the type the caller gets back. */
public interface ItemTagType<T, Z> {
    ItemTagType<String, String> STRING = new ItemTagType<String, String>() {
    };
}
