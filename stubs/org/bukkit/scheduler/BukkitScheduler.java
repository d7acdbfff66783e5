package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in of the server API's BukkitScheduler: runs the tasks due at each tick of the stand-in server. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    /** A period of 0 runs the task once. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** One server tick: each due task runs, in the order it was scheduled. */
    public void tick() {
        currentTick++;
        for (BukkitTask scheduled : new ArrayList<>(tasks)) {
            if (!scheduled.isCancelled() && scheduled.nextTick <= currentTick) {
                scheduled.task.run();
                if (scheduled.period > 0) scheduled.nextTick += scheduled.period;
                else scheduled.cancel();
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
