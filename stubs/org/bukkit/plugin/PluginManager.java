// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Handlers and tasks of a disabled plugin no longer run; an exception in a handler is logged. */
public class PluginManager {
    /**
     * Bukkit's PluginManager is an interface; this stub is a class that runs all plugins itself.
     */
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Set<Plugin> enabled = new HashSet<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private Plugin enabling;

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<Plugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    /** The plugin whose onEnable is running, or null. */
    public Plugin getEnabling() {
        return enabling;
    }

    public void enablePlugin(Plugin plugin) {
        // Enabling here also registers the plugin by name, which Bukkit does when it loads the
        // plugin.
        plugins.put(plugin.getName(), plugin);
        enabled.add(plugin);
        enabling = plugin;
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            disablePlugin(plugin);
        } finally {
            enabling = null;
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            Bukkit.getLogger().info("Disabling " + plugin.getName());
            plugin.onDisable();
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, and a bad signature is skipped without a message,
        // unlike Bukkit, which also finds non-public handlers and logs an invalid signature.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                handlers.add(new Object[] {listener, m, plugin});
            }
        }
        // Handlers run by priority, in the order they were registered within one priority.
        handlers.sort(Comparator.comparing(h -> ((Method) h[1]).getAnnotation(EventHandler.class).priority()));
    }

    public void callEvent(Event event) {
        for (Object[] h : new ArrayList<>(handlers)) {
            Method m = (Method) h[1];
            boolean passed = event.isCancelled() && m.getAnnotation(EventHandler.class).ignoreCancelled();
            if (enabled.contains(h[2]) && m.getParameterTypes()[0].isInstance(event) && !passed) {
                try {
                    m.invoke(h[0], event);
                } catch (InvocationTargetException e) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                            + " to " + ((Plugin) h[2]).getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
