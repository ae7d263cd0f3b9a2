// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Sync tasks run only as ticks run; an async task gets a thread of its own. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final List<Thread> async = new ArrayList<>();
    private long tick;

    BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(plugin, task, tick + Math.max(1, delay), Math.max(1, period));
        tasks.add(t);
        return t;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        schedule(plugin, task, delay, period);
        return tasks.size();
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task);
        async.add(thread);
        thread.start();
        return new BukkitTask(plugin, task, 0, 0);
    }

    /** Waits for every async task started so far. */
    public void awaitAsync() {
        List<Thread> started;
        synchronized (this) {
            started = new ArrayList<>(async);
            async.clear();
        }
        for (Thread t : started) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void tick() {
        tick++;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (!t.cancelled && !Bukkit.getPluginManager().isPluginEnabled(t.plugin)) {
                t.cancel();
            }
            if (!t.cancelled && t.next <= tick) {
                t.next += t.period;
                try {
                    t.task.run();
                } catch (RuntimeException e) {
                    Bukkit.getLogger().log(Level.WARNING, "Task of " + t.plugin.getName() + " generated an exception", e);
                }
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
