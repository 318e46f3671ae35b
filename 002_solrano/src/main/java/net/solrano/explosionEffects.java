/*
 * Plays explosion sound and particles, and runs server-side explosions, by casting a Bukkit world
 * to CraftWorld and calling its server world handle. The sound method stops trying after its first
 * failure through a static flag shared by every instance. The two-argument explosionDamage passes
 * no fire to the three-argument form. Each method catches any Throwable and logs it, so a failure
 * never reaches the caller.
 */
package net.solrano;

import net.minecraft.server.Explosion;
import net.minecraft.server.World;
import net.minecraft.server.WorldServer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftWorld;

@SuppressWarnings("unused")
public class explosionEffects {
    private final Solrano plugin;
    /**
     * Static, so one failure silences sound for all instances until the class is reloaded.
     */
    private static boolean failedSound = false;
	
    public explosionEffects(final Solrano instance) {
        plugin = instance;
        }

    /**
     * Plays the explosion sound and particle effect at the given location.
     */
    public void explosionSound(final Location loc) {
    	if (failedSound) {
	    return;
    	    }
        try {
    	    World w = ((CraftWorld) loc.getWorld()).getHandle();
    	    w.makeSound(loc.getX(), loc.getY(), loc.getZ(),
                    "random.explode", 4.0F, (1.0F + (w.random.nextFloat() - w.random.nextFloat()) * 0.2F) * 0.7F);
    	    w.a("hugeexplosion", loc.getX(), loc.getY(), loc.getZ(), 0.0D, 0.0D, 0.0D);
    	    }
        catch (Throwable t) {
    	    plugin.log.fine("SolraNo: Failed to play explosion sounds. Contact ExampleDev!");
    	    failedSound = true;
    	    }
        } //* explosionSound

    /**
     * Triggers a server-side explosion of the given strength at the location.
     */
    public void explosionDamage(final Location loc, final float size) {
        explosionDamage(loc, size, false);
    }

    public void explosionDamage(final Location loc, final float size, boolean spawnFire) {
    	try {
    		WorldServer w = ((CraftWorld)loc.getWorld()).getHandle();
      		// No source entity is passed.
      		Explosion explosion = new Explosion(w, null, loc.getX(), loc.getY(), loc.getZ(), size);
      		plugin.log.finer("explosionDamage (strength= " + size + ")");
    		explosion.a= spawnFire; // spawn fire
    		explosion.a();
    		}
    	catch (Throwable t) {
    		// Unlike explosionSound, no flag is set here, so later calls try again.
    		plugin.log.warning("Failed to trigger explosion damage. Contact ExampleDev!");
    		}
    } //* explosionDamage
}
