// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks on the server's clock, which moves only when advance is called. An asynchronous
 * one-off task runs at once.
 */
public class BukkitScheduler {
    private static final class Task {
        private long due;
        private final long period;
        private final Runnable runnable;

        private Task(long due, long period, Runnable runnable) {
            this.due = due;
            this.period = period;
            this.runnable = runnable;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(tick + Math.max(1, delay), 0, task));
    }

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(tick + Math.max(1, delay), Math.max(1, period), task));
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        task.run();
    }

    /** Moves the clock on tick by tick, running each task that falls due. */
    public void advance(long ticks) {
        for (long end = tick + ticks; tick < end;) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due <= tick) {
                    if (task.period > 0) {
                        task.due += task.period;
                    } else {
                        tasks.remove(task);
                    }
                    task.runnable.run();
                }
            }
        }
    }
}
