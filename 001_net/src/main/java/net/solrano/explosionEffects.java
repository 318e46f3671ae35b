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
        // Static flag: after one failure, every instance skips effects for the rest of the run.
        if (failedSound) return;
        
        try {
            // Get minecraft world object at the explosion location from the bukkit data
            World worldServer = ((CraftWorld) location.getWorld()).getHandle();
            double x0 = location.getX();
            double y0 = location.getY();
            double z0 = location.getZ();
                
            // Play normal explode.wav sound and put effects on explosion
            worldServer.makeSound(x0, y0, z0, "random.explode", 4F, (1.0F + (worldServer.random.nextFloat() - worldServer.random.nextFloat()) * 0.2F) * 0.7F);
            // Strength 2 or more shows the larger explosion particle.
            if (strength >= 2.0F) worldServer.addParticle("hugeexplosion", x0, y0, z0, 1.0D, 0.0D, 0.0D);
            else worldServer.addParticle("largeexplode", x0, y0, z0, 1.0D, 0.0D, 0.0D);
        
            // Go through blocks and play particles
            for (Block block : blockList) {
                int i = block.getX();
                int j = block.getY();
                int k = block.getZ();
                worldServer.getTypeId(i, j, k);
                // Pick a random point inside each block's unit cell.
                double d6 = (double)((float)i + worldServer.random.nextFloat());
                double d7 = (double)((float)j + worldServer.random.nextFloat());
                double d8 = (double)((float)k + worldServer.random.nextFloat());
                double d9 = d6 - x0;
                double d10 = d7 - y0;
                double d11 = d8 - z0;
                double d12 = Math.sqrt(d9 * d9 + d10 * d10 + d11 * d11);
                // Turn the offset from the centre into a unit direction.
                d9 /= d12;
                d10 /= d12;
                d11 /= d12;
                // Speed falls with distance: strength 4 at distance 2 gives 0.5/0.6, about 0.83,
                // then a random 0.3..1.3 multiplier.
                double d13 = 0.5D / (d12 / (double)strength + 0.1D);
                d13 *= (double)(worldServer.random.nextFloat() * worldServer.random.nextFloat() + 0.3F);
                d9 *= d13;
                d10 *= d13;
                d11 *= d13;
                // The explode particle sits halfway between the block point and the centre.
                worldServer.addParticle("explode", (d6 + x0 * 1.0D) / 2.0D, (d7 + y0 * 1.0D) / 2.0D, (d8 + z0 * 1.0D) / 2.0D, d9, d10, d11);
                worldServer.addParticle("smoke", d6, d7, d8, d9, d10, d11);
            }
        }
        catch (Throwable e) {
            plugin.log.fine("Failed to play explosion sounds & particle effects. Contact SampleDev!" + e);
            failedSound = true;
        }
    }
}
