package org.bukkit.entity;

/** Stand-in of the server API's Entity: something a chunk holds. */
public class Entity {
}
