package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;

/** Stand-in of the server API's Chunk: a position in a world, holding entities and tile entities. */
public class Chunk {
    private final World world;
    private final int x, z;
    private final List<Entity> entities = new ArrayList<>();
    private final List<BlockState> tileEntities = new ArrayList<>();
    boolean loaded;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Entity[] getEntities() {
        return entities.toArray(new Entity[0]);
    }

    public BlockState[] getTileEntities() {
        return tileEntities.toArray(new BlockState[0]);
    }

    /** The console's spawn: puts that many entities and tile entities in this chunk. */
    void spawn(int entityCount, int tileEntityCount) {
        for (int i = 0; i < entityCount; i++) entities.add(new Entity());
        for (int i = 0; i < tileEntityCount; i++) tileEntities.add(new BlockState());
    }
}
