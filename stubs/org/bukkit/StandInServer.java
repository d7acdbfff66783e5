/*
 * Runs a test server with one world and one player, loads the plugin named in plugin.yml, and maps
 * its commands and aliases to console labels. Each start clears the previous worlds, players,
 * scheduler and labels, so a restart has only chunk 0,0 loaded.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in of the server, not the real one, and its console: world "world", one online player (an
 * operator) at chunk 0,0 and the plugin named in plugin.yml; README.md says what the console takes.
 */
public final class StandInServer {
    public static World world;
    public static Player player;
    public static JavaPlugin plugin;
    private static final Map<String, PluginCommand> labels = new HashMap<>();

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        start(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            run(line);
        }
        stop();
    }

    @SuppressWarnings("unchecked")
    public static void start(File pluginsFolder) throws ReflectiveOperationException {
        Bukkit.worlds.clear();
        Bukkit.players.clear();
        Bukkit.scheduler = new BukkitScheduler();
        labels.clear();
        world = new World("world");
        Bukkit.worlds.put(world.getName(), world);
        // The chunk the player stands in is loaded.
        world.getChunkAt(0, 0);
        player = new Player("Player", new Location(world, 8, 8));
        Bukkit.players.put(player.getUniqueId(), player);

        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        Map<String, PluginCommand> commands = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((command, properties) -> {
            PluginCommand pluginCommand = new PluginCommand();
            commands.put(command, pluginCommand);
            labels.put(command, pluginCommand);
            for (Object alias : (List<Object>) properties.getOrDefault("aliases", List.of())) {
                labels.put(alias.toString(), pluginCommand);
            }
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name), commands);
        plugin.getLogger().info("Enabling " + name);
        plugin.onEnable();
    }

    /** One line typed at the console. */
    public static void run(String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        switch (words[0]) {
            case "" -> {
            }
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) Bukkit.scheduler.tick();
            }
            case "spawn" -> world.getChunkAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]))
                    .spawn(Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            default -> {
                PluginCommand command = labels.get(words[0].toLowerCase());
                if (command == null) System.out.println("Unknown command: " + words[0]);
                else command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
    }

    public static void stop() {
        plugin.getLogger().info("Disabling " + plugin.getDataFolder().getName());
        plugin.onDisable();
    }
}
