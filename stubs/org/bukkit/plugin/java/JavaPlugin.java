package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;

/** Stand-in of the server API's JavaPlugin: its data folder, logger, commands and bundled resources. */
public class JavaPlugin {
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;

    /** What the stand-in server's loader hands the plugin before enabling it; its log goes to standard output. */
    public void init(String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.dataFolder = dataFolder;
        this.commands = commands;
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies a file bundled with the plugin into its data folder. */
    public void saveResource(String path, boolean replace) {
        File file = new File(dataFolder, path);
        if (file.exists() && !replace) return;
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            Files.write(file.toPath(), in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
