/*
 * Checks /cm freeze, unfreeze and frozen through the console, and that frozen chunks outlast a
 * restart. Each restart builds a new world with only chunk 0,0 loaded. So a chunk that is loaded
 * after a restart shows that the plugin loaded it again from its saved list.
 */
package cm.chunkManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;

class ChunkFreezerTest extends ServerTestBase {
    @Test
    void frozenChunksAreKeptAndLoadedAgainAtStart() throws Exception {
        assertEquals(List.of("Chunk 3, -2 in world is frozen.", "Chunk 5, 5 in world is frozen."),
                run("cm freeze world 3 -2", "cm freeze world 5 5"));
        // Freezing loads the chunk at once.
        assertTrue(StandInServer.world.isChunkLoaded(3, -2));
        restart();
        assertTrue(StandInServer.world.isChunkLoaded(3, -2) && StandInServer.world.isChunkLoaded(5, 5));
        assertEquals(List.of("Chunk 5, 5 in world is unfrozen."), run("cm unfreeze world 5 5"));
        restart();
        // The frozen set uses "world;x;z" keys, and only the chunk still frozen was saved.
        assertEquals(Set.of("world;3;-2"), plugin().getChunkFreezer().getFrozenChunks());
    }

    @Test
    void frozenListsAndClearUnfreezesAll() throws Exception {
        run("cm freeze world 3 -2", "cm freeze world 5 5");
        assertEquals(List.of("2 frozen chunks: world;3;-2, world;5;5", "Unfroze 2 chunks.", "0 frozen chunks: "),
                run("cm frozen", "cm frozen clear", "cm frozen"));
        restart();
        // Clearing also empties the saved list, so nothing comes back after the restart.
        assertEquals(Set.of(), plugin().getChunkFreezer().getFrozenChunks());
    }

    @Test
    void repeatsAndBadCoordinatesAreTold() {
        assertEquals(List.of("Chunk 1, 1 in world is frozen.", "Chunk 1, 1 in world is already frozen.",
                "Chunk 1, 1 in world is unfrozen.", "Chunk 1, 1 in world is not frozen.", USAGE, USAGE),
                run("cm freeze world 1 1", "cm freeze world 1 1", "cm unfreeze world 1 1",
                        "cm unfreeze world 1 1", "cm freeze world x 1", "cm unfreeze world 1"));
    }
}
