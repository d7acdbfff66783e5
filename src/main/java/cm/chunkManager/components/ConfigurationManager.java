package cm.chunkManager.components;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Settings from config.yml in the data folder, written from the jar's default on first start.
 */
public class ConfigurationManager {
    private final YamlConfiguration config;

    public ConfigurationManager(JavaPlugin plugin) {
        this.config = load(plugin, "config.yml");
    }

    /**
     * A file of the data folder, written from the jar's default when absent.
     */
    static YamlConfiguration load(JavaPlugin plugin, String name) {
        File file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) plugin.saveResource(name, false);
        return YamlConfiguration.loadConfiguration(file);
    }

    public int getPreGenChunksPerTick() {
        return config.getInt("pregen.chunks-per-tick", 5);
    }

    public double getPreGenTpsThreshold() {
        return config.getDouble("pregen.tps-threshold", 18.0);
    }

    public boolean isPreGenActionbar() {
        return config.getBoolean("pregen.actionbar", true);
    }

    public int getCacheMaxSize() {
        return config.getInt("cache.max-size", 1000);
    }

    /**
     * In milliseconds.
     */
    public int getCacheExpirationTime() {
        return config.getInt("cache.expiration-time", 300000);
    }

    public boolean isCostTrackerEnabled() {
        return config.getBoolean("cost-tracker.enabled", true);
    }
}
