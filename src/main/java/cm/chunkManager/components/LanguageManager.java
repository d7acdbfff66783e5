package cm.chunkManager.components;

import java.io.File;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Messages from messages.yml in the data folder, written from the jar's default on first start.
 */
public class LanguageManager {
    private final YamlConfiguration messages;

    public LanguageManager(JavaPlugin plugin) {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) plugin.saveResource("messages.yml", false);
        this.messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * A key missing from messages.yml gives the key itself.
     */
    public String getMessage(String key) {
        return messages.getString(key, key);
    }

    /**
     * Replaces each {name} with its value.
     */
    public String getMessage(String key, Map<String, String> placeholders) {
        String message = getMessage(key);
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            message = message.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return message;
    }
}
