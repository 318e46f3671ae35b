package net.solrano;

import net.minecraft.server.World;

import org.bukkit.Location;

/**
 * Explosion sound helper.
 */
public class explosionEffects
{
	// starts as true, so the sound is never played
	private static boolean failedSound = true;
    /**
     * failedSound starts true, so this returns at once. The pitch lies between 0.56 and 0.84.
     */
    public static void explosionSound(Location loc)   
    {
        if(failedSound)
			return;
		try
		{
			World eWorld = (World)loc.getWorld();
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
