package cm.chunkManager.utils;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public final class ChunkUtils {
    // Paper and Folia load chunks off the main thread; Spigot has no such call.
    private static final boolean ASYNC_LOAD = hasAsyncLoad();

    private ChunkUtils() {
    }

    /**
     * Requests the chunk's load without blocking the caller. Without Paper's async load, the chunk
     * is loaded by a task on the next tick.
     */
    public static void getChunkAtAsync(World world, int x, int z, JavaPlugin plugin) {
        if (ASYNC_LOAD) {
            world.getChunkAtAsync(x, z);
        } else {
            Scheduler.runAtChunk(plugin, world, x, z, () -> world.getChunkAt(x, z));
        }
    }

    private static boolean hasAsyncLoad() {
        try {
            World.class.getMethod("getChunkAtAsync", int.class, int.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
