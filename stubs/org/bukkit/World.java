package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in of the server API's World: chunks load when asked and stay generated, with what they
 * hold, when unloaded.
 */
public class World {
    private final String name;
    private final Map<String, Chunk> chunks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = chunks.computeIfAbsent(x + ";" + z, k -> new Chunk(this, x, z));
        chunk.loaded = true;
        return chunk;
    }

    /** Paper's load off the main thread; this stand-in loads at once. */
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        return CompletableFuture.completedFuture(getChunkAt(x, z));
    }

    public boolean isChunkLoaded(int x, int z) {
        Chunk chunk = chunks.get(x + ";" + z);
        return chunk != null && chunk.loaded;
    }

    public Chunk[] getLoadedChunks() {
        return chunks.values().stream().filter(Chunk::isLoaded).toArray(Chunk[]::new);
    }

    public boolean unloadChunk(int x, int z) {
        boolean wasLoaded = isChunkLoaded(x, z);
        if (wasLoaded) chunks.get(x + ";" + z).loaded = false;
        return wasLoaded;
    }
}
