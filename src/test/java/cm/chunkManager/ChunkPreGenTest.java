/*
 * Checks /cm pregen end to end on a 20-tick-per-command test server. It covers progress, the
 * action bar and completion, saving and resuming across a restart, stopping, the start rules, and
 * the pause while ticks run slower than tps-threshold. The chunk counts follow from a square of
 * (2r+1)² chunks handled at the default 5 per tick.
 */
package cm.chunkManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.Test;

class ChunkPreGenTest extends ServerTestBase {
    static final String NOT_RUNNING = "No pre-generation is running.";
    static final String NO_SAVED = "No saved pre-generation to resume.";
    static final String INVALID_RADIUS = "The radius must be between 1 and 500.";

    @Test
    void startGeneratesTheSquareAroundThePlayerWithProgress() {
        // Radius 6 gives 13×13=169 chunks.
        assertEquals(List.of("Pre-generating 169 chunks in world."), run("cm pregen start 6"));
        // 10 ticks at 5 per tick handle 50 chunks: 49 generated plus 1 skipped. 50/169 is 29.6,
        // shown as 29%.
        assertEquals(List.of("Pre-generation in world: 29% (49 generated, 1 skipped of 169)"),
                run("tick 10", "cm pregen status"));
        // At 100 handled, 100/169 is 59.2, shown as 59%. The 169 chunks need 34 ticks, and 169
        // minus the 1 skipped gives 168 generated.
        assertEquals(List.of("[ACTION_BAR] Pre-generation in world: 59% (99 generated, 1 skipped of 169)",
                "Pre-generation of world complete: 168 chunks generated."), run("tick 30"));
        // Every chunk of the square is loaded, including the one skipped.
        assertEquals(169, StandInServer.world.getLoadedChunks().length);
    }

    @Test
    void resumeAfterARestartGoesOnFromTheSavedIndex() throws Exception {
        // Radius 20 gives 41²=1681 chunks. 5 ticks handle 25 of them before the restart.
        run("cm pregen start 20", "tick 5");
        restart();
        assertEquals(List.of("Saved pre-generation in world: 25/1681 chunks done. /cm pregen resume goes on."),
                run("cm pregen status"));
        // The 1656 chunks left need 332 ticks at 5 per tick, well within 400.
        run("cm pregen resume", "tick 400");
        // 24 generated and 1 skipped before the restart: 1680 + 1 = 1681.
        assertEquals("Pre-generation of world complete: 1680 chunks generated.",
                StandInServer.player.received.get(StandInServer.player.received.size() - 1));
        assertEquals(List.of(NOT_RUNNING, NO_SAVED), run("cm pregen status", "cm pregen resume"));
    }

    @Test
    void stopReportsAndDropsTheSavedProgress() throws Exception {
        run("cm pregen start 20", "tick 5");
        restart();
        run("cm pregen resume", "tick");
        // One tick after resuming, 30 chunks have been handled. The 29 reported leaves out the
        // skipped chunk.
        assertEquals(List.of("Pre-generation stopped: 29/1681 chunks generated."), run("cm pregen stop"));
        // Stopping also drops the saved progress, so there is nothing left to resume.
        assertEquals(List.of(NO_SAVED, NOT_RUNNING), run("cm pregen resume", "cm pregen stop"));
    }

    @Test
    void startIsRefusedOutsideItsRules() {
        // 0 and 501 are outside 1..500. "abc" fails to parse, so it gives the usage.
        assertEquals(List.of(INVALID_RADIUS, INVALID_RADIUS, USAGE),
                run("cm pregen start 0", "cm pregen start 501", "cm pregen start abc"));
        run("cm pregen start 1");
        assertEquals(List.of("A pre-generation is already running."), run("cm pregen start 1"));
        CommandSender console = new CommandSender("CONSOLE");
        // The console is not a Player, so start is refused before the radius is used.
        plugin().getCommand("chunkmanager").execute(console, "cm", new String[]{"pregen", "start", "1"});
        assertEquals(List.of("Only a player can do that."), console.received);
    }

    @Test
    void aLaggingServerGeneratesNothing() {
        // Each tick takes 70 ms, more than 1000 / 18 (tps-threshold).
        BukkitTask lag = Bukkit.getScheduler().runTaskTimer(plugin(), () -> {
            long end = System.nanoTime() + 70_000_000L;
            while (System.nanoTime() < end) {
                Thread.onSpinWait();
            }
        }, 1, 1);
        // The first 20 lagging ticks fill all 20 samples of the monitor before the start, so the
        // average is already over the threshold.
        run("tick 20", "cm pregen start 1", "tick 2");
        assertEquals("0", plugin().getChunkPreGen().getProgress().get("generated"));
        lag.cancel();
        // Once the lag stops, 20 quick ticks bring the average back down. The 9 chunks of radius 1
        // then finish, including corner 1,1.
        run("tick 20");
        assertFalse(plugin().getChunkPreGen().isActive());
        assertTrue(StandInServer.world.isChunkLoaded(1, 1));
    }
}
