package org.bukkit.block;

/** Stand-in of the server API's BlockState: a tile entity a chunk holds. */
public class BlockState {
}
