package cm.chunkManager.components;

import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Messages from messages.yml in the data folder, written from the jar's default on first start.
 */
public class LanguageManager {
    private final YamlConfiguration messages;

    public LanguageManager(JavaPlugin plugin) {
        this.messages = ConfigurationManager.load(plugin, "messages.yml");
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
