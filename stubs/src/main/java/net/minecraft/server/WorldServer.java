/* Stand-in for the server's internal world, which no registry serves. */
package net.minecraft.server;

import org.bukkit.craftbukkit.CraftWorld;

public class WorldServer extends World {
    public WorldServer(CraftWorld world) {
        super(world);
    }
}
