package org.bukkit;

/** Stand-in of the server API's Location: a world and a block position in it. */
public class Location {
    private final World world;
    private final double x, z;

    public Location(World world, double x, double z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }
}
