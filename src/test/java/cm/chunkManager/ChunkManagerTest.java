/*
 * Checks that the first start writes the default files and that a changed setting is read, and
 * that bad subcommands get the usage.
 */
package cm.chunkManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChunkManagerTest extends ServerTestBase {
    @Test
    void startWritesTheDefaultsAndReadsTheSettings() throws Exception {
        assertTrue(new File(plugins, "ChunkManager/messages.yml").exists());
        configure("chunks-per-tick: 5", "chunks-per-tick: 7");
        run("cm pregen start 2", "tick");
        // Radius 2 covers 5×5=25 chunks. With chunks-per-tick 7, one tick handles 7 of them (6
        // generated, 1 skipped), and 7/25 gives 28%.
        assertEquals(List.of("Pre-generation in world: 28% (6 generated, 1 skipped of 25)"), run("cm pregen status"));
    }

    @Test
    void unknownOrMissingSubcommandsGetTheUsage() {
        assertEquals(List.of(USAGE, USAGE, USAGE), run("cm", "chunkmanager fly", "cm pregen"));
    }
}
