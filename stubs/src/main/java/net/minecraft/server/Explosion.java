/* Stand-in for the server's internal explosion, which no registry serves: a() records the
 * explosion on its world. */
package net.minecraft.server;

import org.bukkit.entity.Entity;

public class Explosion {
    /** Whether the explosion sets fire. */
    public boolean a;
    private final World world;
    private final float size;

    public Explosion(World world, Entity source, double x, double y, double z, float size) {
        this.world = world;
        this.size = size;
    }

    public void a() {
        world.record("Explosion " + size + " " + a);
    }
}
