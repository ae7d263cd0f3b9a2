// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A command answers only while the plugin that was enabling when it was registered is enabled. */
public class CommandMap {
    private final Map<String, Command> known = new HashMap<>();
    private final Map<Command, Plugin> owners = new HashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        known.put(command.getName().toLowerCase(), command);
        Plugin owner = Bukkit.getPluginManager().getEnabling();
        if (owner != null) {
            owners.put(command, owner);
        }
        return true;
    }

    public Command getCommand(String name) {
        Command c = known.get(name.toLowerCase());
        Plugin owner = c == null ? null : owners.get(c);
        return owner != null && !Bukkit.getPluginManager().isPluginEnabled(owner) ? null : c;
    }
}
