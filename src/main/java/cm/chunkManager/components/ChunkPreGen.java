/*
 * Runs a chunk pre-generation job over a square spiral of chunk coordinates around a center,
 * processing up to chunksPerTick positions per timer tick. start or resume builds the position
 * list and schedules tick. Each tick requests async loads for unloaded chunks, counts already
 * loaded ones as skipped, pauses while the average tick time is too high, and calls complete at
 * the end of the list. shutdown writes the index, counters, center, radius and player to
 * pregen.yml so that resume can rebuild the same spiral and continue at the saved index. stop and
 * complete delete that file.
 */
package cm.chunkManager.components;

import cm.chunkManager.ChunkManager;
import cm.chunkManager.utils.ChunkUtils;
import cm.chunkManager.utils.Scheduler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ChunkPreGen {
    private final ChunkManager plugin;

    /**
     * True from start or resume until stop, complete or shutdown; tick does nothing while it is
     * false.
     */
    private boolean active;
    private World world;

    /**
     * Counts chunks whose async load was requested, not loads that have finished.
     */
    private int generated;
    private int total;
    /**
     * Counts spiral positions that were already loaded when reached; in a run begun by start,
     * generated plus skipped equals index.
     */
    private int skipped;

    private int chunksPerTick;
    private double tpsThreshold;
    private boolean showActionbar;

    private UUID playerUUID;
    /**
     * Cancelled and set to null by stop, shutdown and complete.
     */
    private Scheduler.Handle taskHandle;

    private List<int[]> chunks;
    /**
     * Position in chunks of the next coordinate to process; this is the value resume restores.
     */
    private int index;
    private int centerX, centerZ, radius;

    private final File progressFile;
    
    public ChunkPreGen(ChunkManager plugin) {
        this.plugin = plugin;
        this.active = false;
        this.progressFile = new File(plugin.getDataFolder(), "pregen.yml");
        loadConfig();
    }
    
    public void loadConfig() {
        // fetch config values for pre-gen
        ConfigurationManager cfg = plugin.getConfigManager();
        this.chunksPerTick = cfg.getPreGenChunksPerTick();
        this.tpsThreshold = cfg.getPreGenTpsThreshold();
        this.showActionbar = cfg.isPreGenActionbar();
    }
    
    public boolean start(Player player, World world, int centerX, int centerZ, int radius) {
        if (active) {
            // already active, prevent starting a new run
            return false;
        }
        // A radius of 500 gives a spiral of 1 + 4*500*501 = 1,002,001 positions. A radius outside
        // 1 to 500 returns false without sending a message.
        if (radius < 1 || radius > 500) {
            // reject too small or too large radius
            return false;
        }
        
        this.world = world;
        this.playerUUID = player.getUniqueId();
        this.generated = 0;
        this.skipped = 0;
        this.index = 0;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.radius = radius;
        
        // create spiral chunk list
        this.chunks = buildSpiral(centerX, centerZ, radius);
        // total is 1 + 4*r*(r+1); for example, radius 2 gives 25 positions.
        this.total = chunks.size();
        this.active = true;
        
        // reload config values
        loadConfig();
        // start repeating task
        taskHandle = Scheduler.runGlobalTimer(plugin, this::tick, 1L, 1L);
        
        // placeholder map to get message
        Map<String, String> ph = new HashMap<>();
        ph.put("world", world.getName());
        ph.put("total", String.valueOf(total));
        player.sendMessage(plugin.getLanguageManager().getMessage("pregen-started", ph));
        return true;
    }
    
    /**
     * Ends the run for good. The saved file is deleted so the run cannot be resumed, and the
     * player, if online, gets the final counts.
     */
    public void stop() {
        if (active) {
            active = false;
            clearSaved();
            
            if (taskHandle != null && !taskHandle.isCancelled()) {
                taskHandle.cancel();
                taskHandle = null;
            }
            
            Player player = Bukkit.getPlayer(playerUUID);
            if (player != null && player.isOnline()) {
                Map<String, String> ph = new HashMap<>();
                ph.put("generated", String.valueOf(generated));
                ph.put("total", String.valueOf(total));
                player.sendMessage(plugin.getLanguageManager().getMessage("pregen-stopped", ph));
            }
        }
    }

    /**
     * Unlike stop, this keeps the run resumable by saving progress first, and it sends no message.
     */
    public void shutdown() {
        // shutdown pre-gen task and save progress file
        if (active) {
            saveProgress();
        }
        if (taskHandle != null && !taskHandle.isCancelled()) {
            taskHandle.cancel();
            taskHandle = null;
        }
        active = false;
    }
    
    public boolean hasSavedProgress() {
        return progressFile.exists();
    }

    public Map<String, String> getSavedSummary() {
        // get yaml data file
        YamlConfiguration data = YamlConfiguration.loadConfiguration(progressFile);
        // create map to hold summary info
        Map<String, String> m = new HashMap<>();
        m.put("world", data.getString("world", "?"));
        // The generated value here reports processed positions, generated plus skipped, which
        // matches the numerator of the percent in getProgress. Missing numbers read as 0 and a
        // missing world reads as ?.
        m.put("generated", String.valueOf(data.getInt("generated") + data.getInt("skipped")));
        m.put("total", String.valueOf(data.getInt("total")));
        return m;
    }

    /**
     * Restores the saved counters and index, rebuilds the spiral from the saved center and radius,
     * which gives the same list as the original run, and restarts the timer from the saved index.
     */
    public boolean resume(CommandSender sender) {
        if (active) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("pregen-already-running"));
            return false;
        }
        // send sender message and return false if no saved pre-gen data
        if (!progressFile.exists()) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("pregen-no-saved"));
            return false;
        }
        // load yaml
        YamlConfiguration data = YamlConfiguration.loadConfiguration(progressFile);
        // get world and if world missing clean file and send sender msg
        World w = Bukkit.getWorld(data.getString("world", ""));
        // If the saved world is not loaded now, there is nothing to resume, so the file is
        // deleted.
        if (w == null) {
            clearSaved();
            sender.sendMessage(plugin.getLanguageManager().getMessage("pregen-no-saved"));
            return false;
        }

        world = w;
        // load values from data
        centerX = data.getInt("centerX");
        centerZ = data.getInt("centerZ");
        radius = data.getInt("radius");
        generated = data.getInt("generated");
        skipped = data.getInt("skipped");
        index = data.getInt("index");
        // get player uuid from data and set playerUUID
        String uuid = data.getString("player");
        // A malformed player string makes UUID.fromString throw IllegalArgumentException, and a
        // missing one leaves playerUUID null.
        playerUUID = uuid != null ? UUID.fromString(uuid) : null;

        // rebuild chunk list and total
        chunks = buildSpiral(centerX, centerZ, radius);
        total = chunks.size();
        // if index is at or beyond total then clean saved data
        if (index >= total) {
            clearSaved();
            sender.sendMessage(plugin.getLanguageManager().getMessage("pregen-no-saved"));
            return false;
        }
        // set active and start tick task
        active = true;
        loadConfig();
        taskHandle = Scheduler.runGlobalTimer(plugin, this::tick, 1L, 1L);
        sender.sendMessage(plugin.getLanguageManager().getMessage("pregen-resumed", getProgress()));
        return true;
    }

    /**
     * Writes nothing unless a run is active. total is stored for getSavedSummary, but resume
     * recomputes it from the radius.
     */
    public void saveProgress() {
        if (active && world != null && chunks != null) {
            YamlConfiguration data = new YamlConfiguration();
            data.set("world", world.getName());
            data.set("centerX", centerX);
            data.set("centerZ", centerZ);
            data.set("radius", radius);
            data.set("index", index);
            data.set("generated", generated);
            data.set("skipped", skipped);
            data.set("total", total);
            
            if (playerUUID != null) {
                data.set("player", playerUUID.toString());
            }
            
            try {
                data.save(progressFile);
            } catch (IOException e) {
                plugin.getLogger().warning("Failed to save pregen progress: " + e.getMessage());
            }
        }
    }
    
    private void clearSaved() {
        if (progressFile.exists()) {
            progressFile.delete();
        }
    }
    
    public boolean isActive() {
        return active;
    }

    public Map<String, String> getProgress() {
        Map<String, String> info = new HashMap<>();
        info.put("generated", String.valueOf(generated));
        info.put("total", String.valueOf(total));
        // store skipped count
        info.put("skipped", String.valueOf(skipped));
        // world name for progress
        info.put("world", world != null ? world.getName() : "none");

        // calculate percent for progress
        int percent = total > 0 ? (int)((generated + skipped) * 100L / total) : 0;
        // The percent is truncated; for example, 250 processed of 1000 gives 25, and a total of 0
        // gives 0 instead of dividing by zero.
        info.put("percent", String.valueOf(percent));
        return info;
    }
    
    private void tick() {
        if (!active || world == null) {
            return;
        }

        // read current tick time from monitor
        double tickTime = plugin.getPerformanceMonitor().getAverageTickTime();
        // compute threshold from configured tps
        double maxTickTime = 1000.0 / tpsThreshold;

        // The limit is 1000 / tpsThreshold. For example, a tpsThreshold of 20 gives 50.0, so an
        // average tick time of 55 skips this tick entirely, including the completion check.
        if (tickTime > maxTickTime) {
            // server is overloaded, skip generating chunks this tick
            return;
        }

        int processed = 0;

        // Processes at most chunksPerTick positions. With chunksPerTick at or below zero, nothing
        // is processed and index never moves.
        while (processed < chunksPerTick && index < chunks.size()) {
            // get next chunk coord
            int[] coord = chunks.get(index++);
            // skip already loaded chunks
            if (world.isChunkLoaded(coord[0], coord[1])) {
                skipped++;
            } else {
                // request async load and count generated
                ChunkUtils.getChunkAtAsync(world, coord[0], coord[1], plugin);
                generated++;
            }

            processed++;
        }

        // The processed count grows by chunksPerTick each tick, so this fires about once per 100
        // positions. For example, with chunksPerTick 4, only ticks ending on 100, 200 and so on
        // leave a remainder below 4.
        if (((generated + skipped) % 100 < chunksPerTick) && showActionbar) {
            sendActionbar();
        }

        // check if pre gen finished all chunks
        if (index >= chunks.size()) {
            complete();
        }
    }
    
    private void sendActionbar() {
        Player player = Bukkit.getPlayer(playerUUID);
        if (player != null && player.isOnline()) {
            String msg = plugin.getLanguageManager().getMessage("pregen-progress", getProgress());
            
            // Any exception from sending the action bar is swallowed, so a failed display does not
            // stop the run.
            try {
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, 
                    TextComponent.fromLegacy(msg));
            } catch (Exception e) {

            }
        }
    }
    
    /**
     * Called from tick once index reaches the end of the list. It clears the saved file and
     * cancels the timer so tick does not run again.
     */
    private void complete() {
        active = false;
        clearSaved();
        
        if (taskHandle != null && !taskHandle.isCancelled()) {
            taskHandle.cancel();
            taskHandle = null;
        }
        
        Player player = Bukkit.getPlayer(playerUUID);
        if (player != null && player.isOnline()) {
            Map<String, String> ph = new HashMap<>();
            ph.put("generated", String.valueOf(generated));
            ph.put("world", world.getName());
            player.sendMessage(plugin.getLanguageManager().getMessage("pregen-complete", ph));
        }
        plugin.getLogger().info("Pre-generation complete for " + world.getName() + 
            " - Generated: " + generated + ", Skipped: " + skipped);
    }
    
    /**
     * Adds the center, then for each layer walks the square ring at that distance, starting from
     * (cx-layer, cz-layer) and moving along +x, +z, -x and -z for 2*layer steps each. Each point
     * is added before moving, so the ring's start is not added twice, and each layer adds 8*layer
     * points. For example, radius 1 around (0,0) gives (0,0), (-1,-1), (0,-1), (1,-1), (1,0),
     * (1,1), (0,1), (-1,1) and (-1,0).
     */
    private List<int[]> buildSpiral(int cx, int cz, int radius) {
        List<int[]> list = new ArrayList<>();
        list.add(new int[]{cx, cz});
        
        for (int layer = 1; layer <= radius; layer++) {
            int x = cx - layer;
            int z = cz - layer;
            
            for (int i = 0; i < layer * 2; i++) {
                list.add(new int[]{x, z});
                x++;
            }
            for (int i = 0; i < layer * 2; i++) {
                list.add(new int[]{x, z});
                z++;
            }
            for (int i = 0; i < layer * 2; i++) {
                list.add(new int[]{x, z});
                x--;
            }
            for (int i = 0; i < layer * 2; i++) {
                list.add(new int[]{x, z});
                z--;
            }
        }
        return list;
    }
}
