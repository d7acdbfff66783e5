package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in of Folia's GlobalRegionScheduler, only as far as Scheduler's Folia branch needs to compile. */
public interface GlobalRegionScheduler {
    ScheduledTask runAtFixedRate(JavaPlugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks);
}
