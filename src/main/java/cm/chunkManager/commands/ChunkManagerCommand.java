/*
 * Parses /chunkmanager arguments and dispatches on the first word to one handler per subcommand.
 * Each handler reads the component it needs from the plugin and replies through reply, which looks
 * up a messages.yml key and fills its placeholders. A missing argument or a bad number is never
 * checked ahead of time: the exception reaches onCommand's catch, which sends the usage.
 */
package cm.chunkManager.commands;

import cm.chunkManager.ChunkManager;
import cm.chunkManager.components.ChunkCostTracker;
import cm.chunkManager.components.ChunkFreezer;
import cm.chunkManager.components.ChunkPreGen;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /chunkmanager (alias /cm): pregen start|stop|resume|status, freeze and unfreeze, frozen [clear],
 * cost [count]. Replies come from messages.yml.
 */
public class ChunkManagerCommand implements CommandExecutor {
    private final ChunkManager plugin;

    public ChunkManagerCommand(ChunkManager plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        try {
            // No arguments become the empty string, which falls to the usage. Lower-casing lets
            // "PREGEN" match too.
            switch (args.length == 0 ? "" : args[0].toLowerCase()) {
                case "pregen" -> pregen(sender, args);
                case "freeze", "unfreeze" -> freeze(sender, args);
                case "frozen" -> frozen(sender, args);
                case "cost" -> cost(sender, args);
                default -> reply(sender, "usage", Map.of());
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // A missing or non-numeric argument.
            reply(sender, "usage", Map.of());
        }
        // Returning true in every case keeps Bukkit from also printing the plugin.yml usage, since
        // a reply has already been sent.
        return true;
    }

    private void pregen(CommandSender sender, String[] args) {
        ChunkPreGen preGen = plugin.getChunkPreGen();
        // A bare "/cm pregen" has no args[1]; the index exception is caught in onCommand and gives
        // the usage.
        switch (args[1].toLowerCase()) {
            case "start" -> {
                if (!(sender instanceof Player player)) {
                    reply(sender, "player-only", Map.of());
                    return;
                }
                // The radius is parsed before the running check, so "start abc" gives the usage
                // even while a pre-generation runs.
                int radius = Integer.parseInt(args[2]);
                // A shift by 4 turns block coordinates into chunk coordinates and rounds toward
                // minus infinity: block 8 gives chunk 0, block -1 gives chunk -1.
                Location location = player.getLocation();
                if (preGen.isActive()) {
                    reply(sender, "pregen-already-running", Map.of());
                } else if (!preGen.start(player, location.getWorld(),
                        location.getBlockX() >> 4, location.getBlockZ() >> 4, radius)) {
                    // start refuses only a radius outside 1..500 once nothing runs.
                    reply(sender, "pregen-invalid-radius", Map.of());
                }
            }
            case "stop" -> {
                if (preGen.isActive()) preGen.stop();
                else reply(sender, "pregen-not-running", Map.of());
            }
            // resume gets the sender so it can reply on its own, including when nothing is saved.
            case "resume" -> preGen.resume(sender);
            case "status" -> {
                // The progress map is used as the placeholders, so its keys must match the names
                // in the pregen-progress message.
                if (preGen.isActive()) reply(sender, "pregen-progress", preGen.getProgress());
                else if (preGen.hasSavedProgress()) reply(sender, "pregen-saved", preGen.getSavedSummary());
                else reply(sender, "pregen-not-running", Map.of());
            }
            default -> reply(sender, "usage", Map.of());
        }
    }

    private void freeze(CommandSender sender, String[] args) {
        ChunkFreezer freezer = plugin.getChunkFreezer();
        // The world name is passed on as typed and is not looked up here.
        String world = args[1];
        int x = Integer.parseInt(args[2]);
        int z = Integer.parseInt(args[3]);
        // The coordinates come back from parsed ints, so "03" is shown as 3.
        Map<String, String> ph = Map.of("world", world, "x", String.valueOf(x), "z", String.valueOf(z));
        if (args[0].equalsIgnoreCase("freeze")) {
            // freeze returns false when the chunk is already frozen, and unfreeze returns false
            // when it was not frozen.
            reply(sender, freezer.freeze(world, x, z) ? "chunk-frozen" : "chunk-already-frozen", ph);
        } else {
            reply(sender, freezer.unfreeze(world, x, z) ? "chunk-unfrozen" : "chunk-not-frozen", ph);
        }
    }

    private void frozen(CommandSender sender, String[] args) {
        ChunkFreezer freezer = plugin.getChunkFreezer();
        if (args.length == 1) {
            // A TreeSet sorts the keys as strings, giving a stable order: "world;3;-2" comes
            // before "world;5;5", and "world;10;0" would come before "world;3;0".
            TreeSet<String> chunks = new TreeSet<>(freezer.getFrozenChunks());
            reply(sender, "frozen-list", Map.of("count", String.valueOf(chunks.size()), "chunks", String.join(", ", chunks)));
        } else if (args[1].equalsIgnoreCase("clear")) {
            reply(sender, "frozen-cleared", Map.of("count", String.valueOf(freezer.clear())));
        } else {
            reply(sender, "usage", Map.of());
        }
    }

    private void cost(CommandSender sender, String[] args) {
        // With no count, the top 10 are shown. A count of 0 is allowed and gives only the header.
        int count = args.length > 1 ? Integer.parseInt(args[1]) : 10;
        if (count < 0) {
            reply(sender, "usage", Map.of());
            return;
        }
        List<ChunkCostTracker.ChunkCost> top = plugin.getChunkCostTracker().getTopChunks(count);
        // The header counts the chunks actually listed, not the number asked for: "cost 3" with
        // one tracked chunk says 1.
        reply(sender, "cost-header", Map.of("count", String.valueOf(top.size())));
        for (ChunkCostTracker.ChunkCost cost : top) {
            reply(sender, "cost-line", Map.of("world", cost.worldName, "x", String.valueOf(cost.x),
                    "z", String.valueOf(cost.z), "score", String.valueOf(cost.costScore),
                    "entities", String.valueOf(cost.entityCount), "tile-entities", String.valueOf(cost.tileEntityCount)));
        }
    }

    private void reply(CommandSender sender, String key, Map<String, String> placeholders) {
        sender.sendMessage(plugin.getLanguageManager().getMessage(key, placeholders));
    }
}
