package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in of the server API's Bukkit, not the real server: the worlds, online players and scheduler
 * of the one stand-in server that StandInServer starts.
 */
public final class Bukkit {
    static final Map<String, World> worlds = new LinkedHashMap<>();
    static final Map<UUID, Player> players = new HashMap<>();
    static BukkitScheduler scheduler;

    private Bukkit() {
    }

    public static List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public static World getWorld(String name) {
        return worlds.get(name);
    }

    public static Player getPlayer(UUID id) {
        return players.get(id);
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    // The stand-in server is not Folia: Folia's schedulers are there to compile against only.
    public static RegionScheduler getRegionScheduler() {
        throw new UnsupportedOperationException("not Folia");
    }

    public static GlobalRegionScheduler getGlobalRegionScheduler() {
        throw new UnsupportedOperationException("not Folia");
    }
}
