// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.util;

public interface Consumer<T> {
    void accept(T t);
}
