/*
 * Checks the chunk cache's two limits through the running plugin. Each test first lowers one
 * setting in config.yml and restarts. One test shows that the size cap evicts the earliest cached
 * chunk while a keep-loaded chunk stays. The other shows that the clean timer drops expired
 * entries only once its period has passed, and that disabling the plugin clears everything.
 */
package cm.chunkManager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cm.chunkManager.components.ChunkCache;

import org.bukkit.Chunk;
import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;

class ChunkCacheTest extends ServerTestBase {
    @Test
    void theConfiguredCapacityEvictsTheOldestCachedChunkFirst() throws Exception {
        configure("max-size: 1000", "max-size: 2");
        ChunkCache cache = plugin().getChunkCache();
        Chunk kept = StandInServer.world.getChunkAt(1, 0), older = StandInServer.world.getChunkAt(2, 0),
                newer = StandInServer.world.getChunkAt(3, 0);
        cache.addToKeepLoaded(kept);
        // The sleeps give each chunk a later timestamp, so "oldest" is unambiguous.
        Thread.sleep(5);
        cache.addToCache(older);
        Thread.sleep(5);
        cache.addToCache(newer);
        assertTrue(cache.shouldKeepLoaded(kept) && cache.isCached(newer));
        // With max-size 2, adding the third chunk evicts older, the first one cached, while the
        // keep-loaded chunk survives.
        assertFalse(cache.isCached(older));
    }

    @Test
    void theTimerDropsExpiredCachedChunksAndDisableClearsAll() throws Exception {
        configure("expiration-time: 300000", "expiration-time: 1");
        ChunkCache cache = plugin().getChunkCache();
        Chunk cached = StandInServer.world.getChunkAt(1, 0), kept = StandInServer.world.getChunkAt(2, 0);
        cache.addToCache(cached);
        cache.addToKeepLoaded(kept);
        Thread.sleep(5);
        // With expiration-time 1 ms the entry has already expired, but the clean has not run by
        // tick 1199; the next tick runs it.
        run("tick " + (ChunkManager.CACHE_CLEAN_PERIOD - 1));
        assertTrue(cache.isCached(cached));
        run("tick");
        assertFalse(cache.isCached(cached));
        assertTrue(cache.shouldKeepLoaded(kept));
        StandInServer.stop();
        assertFalse(cache.shouldKeepLoaded(kept));
    }
}
