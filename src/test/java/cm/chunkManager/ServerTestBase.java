package cm.chunkManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with the plugin on a new plugins folder, and types at its console.
 */
abstract class ServerTestBase {
    static final String USAGE = "Usage: /cm pregen <start <radius>|stop|resume|status>, "
            + "/cm freeze|unfreeze <world> <x> <z>, /cm frozen [clear], /cm cost [count]";

    @TempDir
    File plugins;

    @BeforeEach
    void enable() throws Exception {
        StandInServer.start(plugins);
    }

    void restart() throws Exception {
        StandInServer.stop();
        StandInServer.start(plugins);
    }

    /**
     * Replaces a setting in config.yml, then restarts.
     */
    void configure(String setting, String replacement) throws Exception {
        Path config = plugins.toPath().resolve("ChunkManager/config.yml");
        Files.writeString(config, Files.readString(config).replace(setting, replacement));
        restart();
    }

    /**
     * Runs the lines as typed at the console and returns what the player was sent meanwhile.
     */
    List<String> run(String... lines) {
        int before = StandInServer.player.received.size();
        for (String line : lines) StandInServer.run(line);
        List<String> received = StandInServer.player.received;
        return new ArrayList<>(received.subList(before, received.size()));
    }

    ChunkManager plugin() {
        return (ChunkManager) StandInServer.plugin;
    }
}
