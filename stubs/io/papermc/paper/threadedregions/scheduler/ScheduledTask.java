package io.papermc.paper.threadedregions.scheduler;

/** Stand-in of Folia's ScheduledTask, only as far as Scheduler's Folia branch needs to compile. */
public interface ScheduledTask {
    void cancel();

    boolean isCancelled();
}
