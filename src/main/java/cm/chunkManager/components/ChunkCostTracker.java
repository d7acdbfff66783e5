/*
 * Keeps a per-chunk load score in a concurrent map keyed by a world;x;z string. updateChunk
 * recomputes one chunk's entity count, tile entity count and score. updateAll does this for every
 * loaded chunk in every world, then calls cleanup to drop keys for chunks that are no longer
 * loaded. getTopChunks ranks the stored scores, and the enabled flag gates only the two update
 * methods.
 */
package cm.chunkManager.components;

import cm.chunkManager.utils.Scheduler;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class ChunkCostTracker {
    private final JavaPlugin plugin;
    
    private final Map<String, ChunkCost> costs;
    private boolean enabled;

    public static class ChunkCost {
        public final String worldName;
        public final int x, z;
        public int entityCount;
        public int tileEntityCount;
        /**
         * Set to entities times 2 plus tile entities times 5; for example, 10 entities and 3 tile
         * entities give 35.0.
         */
        public double costScore;
        public long lastUpdate;
        
        public ChunkCost(String worldName, int x, int z) {
            this.worldName = worldName;
            this.x = x;
            this.z = z;
            this.entityCount = 0;
            this.tileEntityCount = 0;
            this.costScore = 0;
            this.lastUpdate = System.currentTimeMillis();
        }
        
    }

    public ChunkCostTracker(JavaPlugin plugin) {
        this.plugin = plugin;
        
        this.costs = new ConcurrentHashMap<>();
        this.enabled = true;
    }

    /**
     * cleanup builds its keys in the same world;x;z format, so keys built here match its loaded
     * set.
     */
    private String key(String world, int x, int z) {
        return world + ";" + x + ";" + z;
    }

    public void updateChunk(Chunk chunk) {
        if (!enabled) return;
        
        String k = key(chunk.getWorld().getName(), chunk.getX(), chunk.getZ());
        ChunkCost cost = costs.computeIfAbsent(k, 
            i -> new ChunkCost(chunk.getWorld().getName(), chunk.getX(), chunk.getZ()));
        
        int entities = 0;
        // On Folia, entities are not read here and the entity count stays 0, so the score rests on
        // tile entities alone.
        if (!Scheduler.isFolia()) {
            entities = chunk.getEntities().length;
        }
        
        int tileEntities = 0;
        
        // If reading tile entities throws, the count stays 0 and the update still completes.
        try {
            tileEntities = chunk.getTileEntities().length;
        } catch (Exception e) {
        }
        
        cost.entityCount = entities;
        cost.tileEntityCount = tileEntities;
        cost.costScore = entities * 2.0 + tileEntities * 5.0;
        cost.lastUpdate = System.currentTimeMillis();
        
    }

    public void updateAll() {
        if (!enabled) return;
        
        for (World world : Bukkit.getWorlds()) {
            for (Chunk chunk : world.getLoadedChunks()) {
                // On Folia, each chunk's update is handed to runAtChunk, and it rechecks that the
                // chunk is still loaded when it runs.
                if (Scheduler.isFolia()) {
                    Scheduler.runAtChunk(plugin, world, chunk.getX(), chunk.getZ(), () -> {
                        if (chunk.isLoaded()) {
                            updateChunk(chunk);
                        }
                    });
                } else {
                    updateChunk(chunk);
                }
            }
        }
        cleanup();
    }

    /**
     * Sorts all stored entries by score, highest first, and keeps the first count of them; a
     * negative count makes Stream.limit throw IllegalArgumentException.
     */
    public List<ChunkCost> getTopChunks(int count) {
        return costs.values().stream()
            .sorted(Comparator.comparingDouble((ChunkCost c) -> c.costScore).reversed())
            .limit(count)
            .collect(Collectors.toList());
    }

    public ChunkCost getCost(String world, int x, int z) {
        return costs.get(key(world, x, z));
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Builds the set of currently loaded chunk keys, then removes every stored cost whose key is
     * not in that set.
     */
    public void cleanup() {
        Set<String> loaded = new HashSet<>();
        for (World world : Bukkit.getWorlds()) {
            for (Chunk chunk : world.getLoadedChunks()) {
                loaded.add(key(world.getName(), chunk.getX(), chunk.getZ()));
            }
        }
        costs.keySet().removeIf(k -> !loaded.contains(k));
    }
}
