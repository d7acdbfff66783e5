/*
 * Tracks chunks in one concurrent map keyed by world name and chunk coordinates, where each entry
 * holds one of three states: queued, keep-loaded or cached. The queue is simply the set of entries
 * in the queued state, and polling one moves it to keep-loaded. Cached entries age out by their
 * creation time. Every insert of a new key goes through the same size check, which evicts the
 * oldest cached entry first and falls back to the oldest entry of any state only when none is
 * cached. A state change on an existing entry keeps its original timestamp, so age always counts
 * from first insertion.
 */
package cm.chunkManager.components;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.Chunk;
import org.bukkit.plugin.java.JavaPlugin;

public class ChunkCache {
    private final JavaPlugin plugin;
    private final Logger logger;

    /**
     * One entry per chunk position holds exactly one state, so moving a chunk between queue,
     * keep-loaded and cache is a state change, not a move between collections.
     */
    private final Map<ChunkKey, CacheEntry> cache;
    private final int maxCacheSize;
    /**
     * It is compared against a difference of System.currentTimeMillis values, so it is in
     * milliseconds.
     */
    private final int cacheExpirationTime;

    public ChunkCache(JavaPlugin plugin, int maxCacheSize, int cacheExpirationTime) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
        this.maxCacheSize = maxCacheSize;
        this.cacheExpirationTime = cacheExpirationTime;
        this.cache = new ConcurrentHashMap<>();
    }

    private enum ChunkState {
        QUEUED,
        KEEP_LOADED,
        CACHED
    }

    private static class CacheEntry {
        final Chunk chunk;
        final long timestamp;
        /**
         * This field is mutable so callers can move an entry between states without replacing it,
         * while the chunk and timestamp stay fixed.
         */
        ChunkState state;

        CacheEntry(Chunk chunk, ChunkState state) {
            this.chunk = chunk;
            this.timestamp = System.currentTimeMillis();
            this.state = state;
        }
    }

    /**
     * Identifies a chunk by world name and x/z, so different Chunk objects for the same position
     * share one entry; equals and hashCode use the same three fields.
     */
    private static class ChunkKey {
        final String world;
        final int x;
        final int z;

        ChunkKey(Chunk chunk) {
            this.world = chunk.getWorld().getName();
            this.x = chunk.getX();
            this.z = chunk.getZ();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ChunkKey key)) return false;
            return x == key.x && z == key.z && world.equals(key.world);
        }

        @Override
        public int hashCode() {
            return Objects.hash(world, x, z);
        }
    }

    /**
     * A new chunk enters as queued and a cached one is requeued. One that is already queued or
     * kept loaded is left unchanged.
     */
    public void addToQueue(Chunk chunk) {
        ChunkKey key = new ChunkKey(chunk);
        CacheEntry existing = cache.get(key);
        if (existing == null) {
            // Eviction happens only when a new key is added. For example, with maxCacheSize 2 and
            // two entries, one is evicted and the map is back to two entries after the put.
            if (cache.size() >= maxCacheSize) {
                evictOldest();
            }
            cache.put(key, new CacheEntry(chunk, ChunkState.QUEUED));
        } else if (existing.state == ChunkState.CACHED) {
            existing.state = ChunkState.QUEUED;
        }
    }

    /**
     * Returns the first queued entry in the map's iteration order, which is hash order rather than
     * insertion order. It marks that entry keep-loaded so it is not returned again, and returns
     * null when nothing is queued.
     */
    public Chunk pollFromQueue() {
        for (Map.Entry<ChunkKey, CacheEntry> entry : cache.entrySet()) {
            if (entry.getValue().state == ChunkState.QUEUED) {
                entry.getValue().state = ChunkState.KEEP_LOADED;
                return entry.getValue().chunk;
            }
        }
        return null;
    }

    public boolean isQueueEmpty() {
        return cache.values().stream().noneMatch(e -> e.state == ChunkState.QUEUED);
    }

    /**
     * Counts by scanning every entry, so the cost grows with the whole map, not just the queue.
     */
    public int getQueueSize() {
        return (int) cache.values().stream().filter(e -> e.state == ChunkState.QUEUED).count();
    }

    /**
     * Any existing entry, whatever its state, becomes cached, which makes it eligible for expiry
     * and first in line for eviction.
     */
    public void addToCache(Chunk chunk) {
        ChunkKey key = new ChunkKey(chunk);
        CacheEntry existing = cache.get(key);
        if (existing == null) {
            if (cache.size() >= maxCacheSize) {
                evictOldest();
            }
            cache.put(key, new CacheEntry(chunk, ChunkState.CACHED));
        } else {
            existing.state = ChunkState.CACHED;
        }
    }

    public void removeFromCache(Chunk chunk) {
        cache.remove(new ChunkKey(chunk));
    }

    public boolean isCached(Chunk chunk) {
        CacheEntry entry = cache.get(new ChunkKey(chunk));
        return entry != null && entry.state == ChunkState.CACHED;
    }

    public void addToKeepLoaded(Chunk chunk) {
        ChunkKey key = new ChunkKey(chunk);
        CacheEntry existing = cache.get(key);
        if (existing == null) {
            if (cache.size() >= maxCacheSize) {
                evictOldest();
            }
            cache.put(key, new CacheEntry(chunk, ChunkState.KEEP_LOADED));
        } else {
            existing.state = ChunkState.KEEP_LOADED;
        }
    }

    /**
     * Drops the entry only if it is keep-loaded; a queued or cached entry for the same chunk
     * stays.
     */
    public void removeFromKeepLoaded(Chunk chunk) {
        ChunkKey key = new ChunkKey(chunk);
        CacheEntry entry = cache.get(key);
        if (entry != null && entry.state == ChunkState.KEEP_LOADED) {
            cache.remove(key);
        }
    }

    public boolean shouldKeepLoaded(Chunk chunk) {
        CacheEntry entry = cache.get(new ChunkKey(chunk));
        return entry != null && entry.state == ChunkState.KEEP_LOADED;
    }

    /**
     * Builds a new set on each call, so callers can change it without touching the map.
     */
    public Set<Chunk> getChunksToKeepLoaded() {
        Set<Chunk> result = new HashSet<>();
        for (CacheEntry entry : cache.values()) {
            if (entry.state == ChunkState.KEEP_LOADED) {
                result.add(entry.chunk);
            }
        }
        return result;
    }

    public int getKeepLoadedSize() {
        return (int) cache.values().stream().filter(e -> e.state == ChunkState.KEEP_LOADED).count();
    }

    /**
     * Removes only cached entries. For example, with cacheExpirationTime 60000, a cached entry
     * created 61 seconds ago is dropped, while a keep-loaded entry of any age stays.
     */
    public void cleanExpiredCache() {
        long currentTime = System.currentTimeMillis();
        cache.entrySet().removeIf(entry -> {
            CacheEntry e = entry.getValue();
            
            return e.state == ChunkState.CACHED &&
                   currentTime - e.timestamp > cacheExpirationTime;
        });
    }

    /**
     * Picks the cached entry with the smallest timestamp. Only when no entry is cached does it
     * fall back to the oldest entry of any state, and on an empty map it removes nothing.
     */
    private void evictOldest() {
        ChunkKey toRemove = cache.entrySet().stream()
                .filter(e -> e.getValue().state == ChunkState.CACHED)
                .min(Comparator.comparingLong(e -> e.getValue().timestamp))
                .map(Map.Entry::getKey)
                .orElseGet(() -> cache.entrySet().stream()
                        .min(Comparator.comparingLong(e -> e.getValue().timestamp))
                        .map(Map.Entry::getKey)
                        .orElse(null));

        if (toRemove != null) {
            cache.remove(toRemove);
        }
    }

    public void clearAll() {
        cache.clear();
    }
}
