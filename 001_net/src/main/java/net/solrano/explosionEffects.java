/*
 * Plays an explosion's sound and particles through the server world behind the Bukkit world, then
 * sends explode and smoke particles from each listed block away from the centre. Any throwable
 * sets a static flag, so later calls on every instance return at once.
 */
package net.solrano;

import java.util.List;

import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.CraftWorld;

public class explosionEffects {

    // Class variables
    private static boolean failedSound = false;
    private final Solrano plugin;
            
    public explosionEffects (Solrano instance) {
        plugin = instance;
    }
         
    /*
     * Play explosion sounds
     */
    public void explosionSound(Location location, float strength, List<Block> blockList) {
        if (failedSound) return;
        
        try {
            // Get minecraft world object at the explosion location from the bukkit data
            World worldServer = ((CraftWorld) location.getWorld()).getHandle();
            double x0 = location.getX();
            double y0 = location.getY();
            double z0 = location.getZ();
                
            // Play normal explode.wav sound and put effects on explosion
            worldServer.makeSound(x0, y0, z0, "random.explode", 4F, (1.0F + (worldServer.random.nextFloat() - worldServer.random.nextFloat()) * 0.2F) * 0.7F);
            // Strength 2.0 or more picks the huge particle; strength 4 gives hugeexplosion, 1.5
            // gives largeexplode.
            if (strength >= 2.0F) worldServer.addParticle("hugeexplosion", x0, y0, z0, 1.0D, 0.0D, 0.0D);
            else worldServer.addParticle("largeexplode", x0, y0, z0, 1.0D, 0.0D, 0.0D);
        
            // Go through blocks and play particles
            for (Block block : blockList) {
                int blockX = block.getX();
                int blockY = block.getY();
                int blockZ = block.getZ();
                worldServer.getTypeId(blockX, blockY, blockZ);
                // Each particle starts at a random point inside the block's cube, 0 to 1 along
                // each axis.
                double px = blockX + worldServer.random.nextFloat();
                double py = blockY + worldServer.random.nextFloat();
                double pz = blockZ + worldServer.random.nextFloat();
                double dx = px - x0;
                double dy = py - y0;
                double dz = pz - z0;
                double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Dividing by the distance turns the offset into a unit vector pointing away from
                // the centre.
                dx /= distance;
                dy /= distance;
                dz /= distance;
                // Speed falls with distance and rises with strength: distance 4 and strength 4
                // give 0.5/(1+0.1), about 0.45, before the random factor of 0.3 to 1.3.
                double speed = 0.5D / (distance / strength + 0.1D);
                speed *= worldServer.random.nextFloat() * worldServer.random.nextFloat() + 0.3F;
                dx *= speed;
                dy *= speed;
                dz *= speed;
                // The explode particle sits midway between the block point and the centre, while
                // smoke sits at the block point.
                worldServer.addParticle("explode", (px + x0) / 2.0D, (py + y0) / 2.0D, (pz + z0) / 2.0D, dx, dy, dz);
                worldServer.addParticle("smoke", px, py, pz, dx, dy, dz);
            }
        }
        catch (Throwable e) {
            plugin.log.fine("Failed to play explosion sounds & particle effects. Contact SampleDev!" + e);
            failedSound = true;
        }
    }
}
