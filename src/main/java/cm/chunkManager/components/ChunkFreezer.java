/*
 * Keeps a persistent set of frozen chunk keys in world;x;z form, stored as the frozen list in
 * frozen.yml in the plugin data folder. Construction loads the file, then requests an async load
 * of each frozen chunk whose world exists. freeze and unfreeze rewrite the whole file on every
 * change, and freezing also requests the chunk's load.
 */
package cm.chunkManager.components;

import cm.chunkManager.ChunkManager;
import cm.chunkManager.utils.ChunkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

public class ChunkFreezer {
    private final ChunkManager plugin;
    private final File dataFile;
    private final Set<String> frozenChunks;
    
    public ChunkFreezer(ChunkManager plugin) {
        this.plugin = plugin;
        
        this.frozenChunks = ConcurrentHashMap.newKeySet();
        this.dataFile = new File(plugin.getDataFolder(), "frozen.yml");
        load();
        keepFrozenLoaded();
    }
    
    public boolean freeze(String world, int x, int z) {
        String key = world + ";" + x + ";" + z;
        // add returns false for a key that is already present, so a duplicate freeze neither saves
        // nor requests a load again.
        if (frozenChunks.add(key)) {
            save();
            World w = Bukkit.getWorld(world);
            if (w != null) ChunkUtils.getChunkAtAsync(w, x, z, plugin);
            return true;
        }
        return false;
    }
    
    public boolean unfreeze(String world, int x, int z) {
        String key = world + ";" + x + ";" + z;
        if (frozenChunks.remove(key)) {
            save();
            return true;
        }
        return false;
    }
    
    public boolean isFrozen(String world, int x, int z) {
        return frozenChunks.contains(world + ";" + x + ";" + z);
    }
    
    public Set<String> getFrozenChunks() {
        // Returns an unmodifiable copy, so callers cannot change the frozen set through it.
        return Set.copyOf(frozenChunks);
    }
    
    public int clear() {
        // The count is taken before clearing so the caller learns how many keys were removed; the
        // empty list is then saved.
        int count = frozenChunks.size();
        frozenChunks.clear();
        save();
        return count;
    }
    
    private void keepFrozenLoaded() {

        for (String key : frozenChunks) {
            // Keys that do not split into exactly three parts are skipped, and a non-numeric
            // coordinate throws NumberFormatException out of the constructor.
            String[] parts = key.split(";");
            if (parts.length == 3) {
                World world = Bukkit.getWorld(parts[0]);
                if (world != null) {
                    int x = Integer.parseInt(parts[1]);
                    int z = Integer.parseInt(parts[2]);
                    ChunkUtils.getChunkAtAsync(world, x, z, plugin);
                }
            }
        }
    }
    
    private void load() {
        if (dataFile.exists()) {
            YamlConfiguration data = YamlConfiguration.loadConfiguration(dataFile);
            // Adds to the set rather than replacing it; a missing frozen list adds nothing.
            frozenChunks.addAll(data.getStringList("frozen"));
            if (!frozenChunks.isEmpty()) {
                plugin.getLogger().info("Loaded " + frozenChunks.size() + " frozen chunks");
            }
        }
    }
    
    private void save() {
        YamlConfiguration data = new YamlConfiguration();
        data.set("frozen", new ArrayList<>(frozenChunks));
        try {
            // A failed write is only logged and the in-memory set keeps the change, so the file
            // and memory can differ until the next successful save.
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save frozen chunks: " + e.getMessage());
        }
    }
}
