/*
 * Starts the plugin by building its components, scheduling three repeating timers on the global
 * scheduler and registering the /chunkmanager executor. onDisable undoes this: it shuts down the
 * pre-generation, cancels every timer handle kept in the list, and empties the chunk cache. The
 * command, the tests and the later components reach the others only through the getters, so the
 * fields must be set before anything asks for them.
 */
package cm.chunkManager;

import cm.chunkManager.commands.ChunkManagerCommand;
import cm.chunkManager.components.ChunkCache;
import cm.chunkManager.components.ChunkCostTracker;
import cm.chunkManager.components.ChunkFreezer;
import cm.chunkManager.components.ChunkPreGen;
import cm.chunkManager.components.ConfigurationManager;
import cm.chunkManager.components.LanguageManager;
import cm.chunkManager.components.PerformanceMonitor;
import cm.chunkManager.utils.Scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class ChunkManager extends JavaPlugin {
    // Timer periods in ticks.
    static final long MONITOR_PERIOD = 1L;
    /**
     * At 20 TPS this is about 5 seconds; the tests tick 99 times to show nothing has run yet, then
     * once more to see the first update.
     */
    static final long COST_UPDATE_PERIOD = 100L;
    /**
     * Package-private so tests can tick exactly one period: after 1199 ticks nothing has expired,
     * and the 1200th tick runs the clean.
     */
    static final long CACHE_CLEAN_PERIOD = 1200L;

    private ConfigurationManager configManager;
    private LanguageManager languageManager;
    private PerformanceMonitor performanceMonitor;
    private ChunkCache chunkCache;
    private ChunkCostTracker chunkCostTracker;
    private ChunkFreezer chunkFreezer;
    private ChunkPreGen chunkPreGen;

    /**
     * Holds every timer made in onEnable, so onDisable can cancel each of them without knowing
     * which scheduler made it.
     */
    private final List<Scheduler.Handle> timers = new ArrayList<>();

    @Override
    public void onEnable() {
        // ChunkFreezer and ChunkPreGen read the others in their constructors, so they come last.
        configManager = new ConfigurationManager(this);
        languageManager = new LanguageManager(this);
        performanceMonitor = new PerformanceMonitor();
        chunkCache = new ChunkCache(this, configManager.getCacheMaxSize(), configManager.getCacheExpirationTime());
        chunkCostTracker = new ChunkCostTracker(this);
        // When this is false the tracker keeps no figures, so /cm cost lists zero chunks even
        // after its timer has run.
        chunkCostTracker.setEnabled(configManager.isCostTrackerEnabled());
        chunkFreezer = new ChunkFreezer(this);
        chunkPreGen = new ChunkPreGen(this);

        // The delay equals the period, so each timer first runs one full period after enabling,
        // not at once.
        timers.add(Scheduler.runGlobalTimer(this, performanceMonitor::tick, MONITOR_PERIOD, MONITOR_PERIOD));
        timers.add(Scheduler.runGlobalTimer(this, chunkCostTracker::updateAll, COST_UPDATE_PERIOD, COST_UPDATE_PERIOD));
        timers.add(Scheduler.runGlobalTimer(this, chunkCache::cleanExpiredCache, CACHE_CLEAN_PERIOD, CACHE_CLEAN_PERIOD));

        // The command must be declared in plugin.yml under this name; its aliases, such as cm,
        // reach the same executor.
        getCommand("chunkmanager").setExecutor(new ChunkManagerCommand(this));
    }

    @Override
    public void onDisable() {
        // Keeps pregen.yml, so a running pre-generation can be resumed after the restart.
        chunkPreGen.shutdown();
        timers.forEach(Scheduler.Handle::cancel);
        timers.clear();
        // After this, shouldKeepLoaded is false even for chunks that were added with
        // addToKeepLoaded.
        chunkCache.clearAll();
    }

    public ConfigurationManager getConfigManager() {
        return configManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public PerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }

    public ChunkCache getChunkCache() {
        return chunkCache;
    }

    public ChunkCostTracker getChunkCostTracker() {
        return chunkCostTracker;
    }

    public ChunkFreezer getChunkFreezer() {
        return chunkFreezer;
    }

    public ChunkPreGen getChunkPreGen() {
        return chunkPreGen;
    }
}
