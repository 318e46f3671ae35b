package net.solrano;

import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftWorld;

/**
 * Explosion sound helper.
 */
public class explosionEffects
{
	// set once a call fails, so the sound is not tried again
	private static boolean failedSound = false;
    /**
     * Plays the explosion sound. The pitch lies between 0.56 and 0.84.
     */
    public static void explosionSound(Location loc)   
    {
        if(failedSound)
			return;
		try
		{
			World eWorld = ((CraftWorld)loc.getWorld()).getHandle();
	        eWorld.makeSound(loc.getX(), loc.getY(), loc.getZ(), 
	            "random.explode", 4F, (1.0F + (eWorld.random.nextFloat() - eWorld.random.nextFloat()) * 0.2F) * 0.7F);
		}
		catch(Throwable t)
		{
    		Solrano.log.info("SolraNo: Failed to play explosion sounds. Contact Tamsin77!");
    		failedSound = true;
		}
	        
    }
	
}
