package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/** Stand-in of the server API's Player: stands at a location and keeps and prints what it is sent. */
public class Player extends CommandSender {
    private final UUID uniqueId;
    private final Location location;
    private final Spigot spigot = new Spigot();

    public Player(String name, Location location) {
        super(name);
        // As an offline-mode server does, the id follows from the name, so it is the same at every start.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uniqueId) == this;
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            Player.this.sendMessage("[" + position + "] " + component.toPlainText());
        }
    }
}
