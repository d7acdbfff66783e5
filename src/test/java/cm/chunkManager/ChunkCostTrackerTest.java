/*
 * Checks the cost ranking that the tracker's 100-tick timer builds from the loaded chunks and /cm
 * cost reports. Entities and tile entities are put in chunks with the console's spawn.
 */
package cm.chunkManager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;

class ChunkCostTrackerTest extends ServerTestBase {
    @Test
    void costRanksTheLoadedChunksOnceTheTimerRan() {
        // The expected scores fit 2 per entity plus 5 per tile entity: 10·2+3·5=35, 4·2=8, 1·5=5.
        run("spawn 1 1 10 3", "spawn 2 0 4 0", "spawn -1 0 0 1");
        // After 99 ticks the timer has not run yet, so nothing is ranked.
        assertEquals(List.of("0 chunks by cost, highest first:"), run("tick 99", "cm cost"));
        assertEquals(List.of("3 chunks by cost, highest first:",
                "world 1, 1: score 35.0, 10 entities, 3 tile entities",
                "world 2, 0: score 8.0, 4 entities, 0 tile entities",
                "world -1, 0: score 5.0, 0 entities, 1 tile entities"), run("tick", "cm cost 3"));
        assertEquals(List.of(USAGE, USAGE), run("cm cost -1", "cm cost x"));
    }

    @Test
    void anUnloadedChunkDropsOutAtTheNextUpdate() {
        run("spawn 1 1 10 3", "tick 100");
        StandInServer.world.unloadChunk(1, 1);
        // Only the player's chunk 0,0 is still loaded, so it is listed with score 0.
        assertEquals(List.of("1 chunks by cost, highest first:",
                "world 0, 0: score 0.0, 0 entities, 0 tile entities"), run("tick 100", "cm cost"));
    }

    @Test
    void disabledTrackingLeavesTheFiguresAlone() throws Exception {
        configure("enabled: true", "enabled: false");
        assertEquals(List.of("0 chunks by cost, highest first:"), run("spawn 1 1 10 3", "tick 100", "cm cost"));
    }
}
