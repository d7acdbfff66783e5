package cm.chunkManager.utils;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.function.BooleanSupplier;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * On Folia, tasks run on its region and global region schedulers; elsewhere on the Bukkit
 * scheduler, on the main thread.
 */
public final class Scheduler {
    private static final boolean FOLIA = classExists("io.papermc.paper.threadedregions.RegionizedServer");

    private Scheduler() {
    }

    /**
     * A repeating task on either scheduler.
     */
    public record Handle(Runnable canceller, BooleanSupplier cancelled) {
        public void cancel() {
            canceller.run();
        }

        public boolean isCancelled() {
            return cancelled.getAsBoolean();
        }
    }

    public static boolean isFolia() {
        return FOLIA;
    }

    /**
     * On Folia the task runs on the region that owns the chunk; elsewhere on the next tick.
     */
    public static void runAtChunk(JavaPlugin plugin, World world, int chunkX, int chunkZ, Runnable task) {
        if (FOLIA) {
            Bukkit.getRegionScheduler().execute(plugin, world, chunkX, chunkZ, task);
        } else {
            Bukkit.getScheduler().runTask(plugin, task);
        }
    }

    public static Handle runGlobalTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        if (FOLIA) {
            ScheduledTask scheduled = Bukkit.getGlobalRegionScheduler()
                    .runAtFixedRate(plugin, t -> task.run(), delay, period);
            return new Handle(scheduled::cancel, scheduled::isCancelled);
        }
        BukkitTask scheduled = Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period);
        return new Handle(scheduled::cancel, scheduled::isCancelled);
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
