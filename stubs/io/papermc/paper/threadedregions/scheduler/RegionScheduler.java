package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in of Folia's RegionScheduler, only as far as Scheduler's Folia branch needs to compile. */
public interface RegionScheduler {
    void execute(JavaPlugin plugin, World world, int chunkX, int chunkZ, Runnable run);
}
