/* Stand-in for the server's internal world, which no registry serves: it records the sounds and
 * particles it is asked for on the world that owns it. No sound or picture is made. */
package net.minecraft.server;

import java.util.Random;

import org.bukkit.craftbukkit.CraftWorld;

public class World {
    public final Random random = new Random();
    private final CraftWorld world;

    public World(CraftWorld world) {
        this.world = world;
    }

    void record(String request) {
        world.getRequests().add(request);
    }

    public void makeSound(double x, double y, double z, String sound, float volume, float pitch) {
        record("makeSound " + sound);
    }

    public void addParticle(String particle, double x, double y, double z, double dx, double dy, double dz) {
        record("addParticle " + particle);
    }

    /** Another name for addParticle. */
    public void a(String particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    public int getTypeId(int x, int y, int z) {
        return world.getBlockTypeIdAt(x, y, z);
    }
}
