package net.solrano;

import com.yahoo.phil_work.BlockId;

import java.util.List;
import java.util.Random;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.ContainerBlock;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Painting;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;

/**
 * SolraNo entity listener
 */
public class SolranoEntityListener implements Listener {

	private final Solrano plugin;
    private static final Random rng = new Random();
    
    //Set once playing the smoke effect fails, so it is not tried again
    public static boolean failedSmoke = false;

    public SolranoEntityListener(final Solrano plugin) 
    {
        this.plugin = plugin;
    }
                                                
    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) 
    {
		if(event.isCancelled())
			return;
                            
		//Extract several important parameters only once
		Entity		ent = event.getEntity();
		String      worldName = event.getLocation().getWorld().getName();
		Double		yLoc = event.getLocation().getY();
		List<Block> ilist = event.blockList();
		
		//is this a world manipulated by this plugin (nerfed)?
		if( plugin.nerfedWorlds.contains(worldName) )
		{
			// ============================================================
			// CASE 1: Nerfed explosion is cancelled, only smoke is shown
			// ============================================================
	        if(((ent instanceof Creeper) && plugin.nerfCreeper && yLoc>=plugin.nerfDepth)
	        		||
	           (ent instanceof Fireball) && plugin.nerfGhast
	        		||
	           ((ent instanceof TNTPrimed) && plugin.nerfTNT && yLoc>=plugin.nerfDepth)
	        		)
	        {	
	        	// Cancelling drops all block damage; smoke stands in for the explosion.
	        	event.setCancelled(true);
	            explosionSmoke(ent.getLocation());
	        }
	        
	        // ============================================================
			// CASE 2: Creeper list is set: remove the filtered blocks with
	        // our own drops, then re-create the explosion
			// ============================================================
	        else if(ent instanceof Creeper &&
	        	    plugin.CreeperList != null &&
	        	    plugin.CreeperList.size() > 0)
	        {
				World				eWorld = event.getLocation().getWorld();
				Location			eLoc = event.getLocation();
				float				eYield = 3.0f;
				// A creeper_yield above 0 is used as a percentage. Otherwise the event's fraction
				// is scaled, for example 0.3 becomes 30.
				filterDrop(ilist, plugin.CreeperList, Solrano.CreeperListName, 
						eWorld, eLoc,
						plugin.creeperYield > 0 ? plugin.creeperYield : (int)(event.getYield() * 100));
				
				// additional damage from a charged creeper
				if (((Creeper) ent).isPowered())
					eYield = eYield * 2.0f;
				
				eWorld.createExplosion(eLoc, eYield);
				// The original is cancelled so its block list is not applied on top of the
				// re-created explosion.
				event.setCancelled(true);

	        }
	        
	        // ============================================================
			// CASE 3: TNT list is set: remove the filtered blocks with
	        // our own drops, then re-create the explosion
			// ============================================================
	        else if(ent instanceof TNTPrimed &&
	        	    (plugin.TNTList != null &&
					    plugin.TNTList.size()>0))
	        {
				World				eWorld = event.getLocation().getWorld();
				Location			eLoc = event.getLocation();
				
				// Event yield as a percentage, for example 0.25 becomes 25.
				int					eYield = (int)(event.getYield() * 100);
				
	        	filterDrop(ilist, plugin.TNTList, Solrano.TNTListName, 
	        			eWorld, eLoc,
	        			eYield);

	        	eWorld.createExplosion(eLoc, 4.0f);
	        	event.setCancelled(true);
	        }
	        
	        // ============================================================
			// CASE 4: Here we set the items dropped for creeper explosions
			// ============================================================
	        else if( (ent instanceof Creeper) && (plugin.creeperYield >= 0))
	        {
	        	// Percent to fraction: 50 becomes 0.5. This is only reached for creepers when no
	        	// creeper list is set.
	        	float eYield = plugin.creeperYield / 100f;
	           	event.setYield(eYield);
	        }
		}
        else
        {
    		Solrano.log.info(Solrano.acVersion + ": explosion in un-nerfed world: " + worldName);
        }
    }

	@EventHandler(ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) 
    {
		// Protects paintings only when a creeper damages them in a nerfed world at or above
		// nerfDepth. All other damage passes.
		if(event.isCancelled())
			return;

		Entity ent = event.getEntity();
		if (ent instanceof Painting)
        {
			String		worldName = ent.getLocation().getWorld().getName();
			Double		yLoc = ent.getLocation().getY();
	        
			//Is this even a DamageByEntity event? (most are not)
	        if(!(event instanceof EntityDamageByEntityEvent))
	        	return;
	        
			//is this a world manipulated by this plugin (nerfed)?
			if( !plugin.nerfedWorlds.contains(worldName) )
			{
		        Solrano.log.info(Solrano.acVersion + ": painting damaged in un-nerfed world: " + worldName);
	            return;
			}
			
	        if((((EntityDamageByEntityEvent)event).getDamager() instanceof Creeper) && 
	        		plugin.nerfCreeper)
	        {
	    		if(yLoc >= plugin.nerfDepth)
	    		{
	    			event.setCancelled(true);
		    		Solrano.log.info(Solrano.acVersion + ": Caught a creeper exploding a painting. Stopped!");
	    		}
	    		else
	    			Solrano.log.info(Solrano.acVersion + ": painting damaged below nerf_depth at " + yLoc + ". Allowing it");
	        }
        }
    }
                                       
    /**
     * Shows smoke where a cancelled explosion would have been
     */
    public static void explosionSmoke(Location loc)
    {
		// Static flag: after one failure, smoke is skipped for the rest of the run.
		if(failedSmoke)
			return;
		try
		{
	        loc.getWorld().playEffect(loc, Effect.SMOKE, 3, 3);
	        Solrano.log.info("AC: explosionSmoke called playEffect (SMOKE)");
		}
		catch(Throwable t)
		{
    		Solrano.log.info("SolraNo: Failed to generate explosion smoke. Contact Tamsin77!");
    		failedSmoke = true;
		}
    }

    /**
     * Each unit drops independently with a yield% chance. nextInt(100) gives 0..99, so 100 always
     * drops and 0 or less never does. A stack of 10 at 30% drops about 3. This changes the amount
     * on the passed stacks.
     */
    private void dropItems(ItemStack[] ilist, World world, Location loc, int yield)
    {
        for(ItemStack item: ilist)
        {
            if(item != null && item.getAmount()>0)
            {
                // each item of the stack is dropped with a yield% chance
           		int numToDrop = 0;
           		for (int j = 0; j < item.getAmount(); j++)
           			if (rng.nextInt(100) < yield)
           				numToDrop++;
           		
           		item.setAmount(numToDrop);
          		if(numToDrop > 0)
           			world.dropItemNaturally(loc, item);
            }
        }
    }
    
    /**
     * Blocks chosen by the filter drop their items here and are set to air. A list entry without
     * data matches any data value of its id; an entry with data matches only that value.
     */
    private void filterDrop(List<Block> list, 
    		List<BlockId> filter, 
    		String filterName, 
    		World world, Location loc, int yield)
    {
    	//Remove the blocks the filter selects, dropping their items
		Solrano.log.info(Solrano.acVersion + ": filtering drop of (" + list.size() + " blocks through " + 
				filterName + " with " + yield + "% yield)");
		
        for(Block block: list)
        {
    		int blockID = block.getTypeId();
    		byte blockData = block.getData();
    		if((plugin.blockWhitelist && filter.contains(new BlockId(blockID,blockData)))
    				||
    			(!plugin.blockWhitelist && !filter.contains(new BlockId(blockID,blockData))))
    		{
    			ItemStack[] ilist = block.getDrops().toArray(new ItemStack[0]);
        		dropItems(ilist, world, loc, yield);
    			
        		// If this is a storage block type, pull up the inventory before removing from world.
        		BlockState bs = block.getState();
        		if(bs instanceof ContainerBlock)
        		{
        			ContainerBlock cb = (ContainerBlock)bs;
        			// Container contents drop at full yield and are cleared before the block turns
        			// to air, so they are not dropped twice.
        			ilist = cb.getInventory().getContents();
        			
                	//Contained items are dropped with full yield
        			dropItems(ilist, world, loc, 100);
        			cb.getInventory().clear();
        		}
    			
    			block.setType(Material.AIR);
    			block.getState().update();
    		}
        }
    }
    
    /**
     * Here yield is the stack size, not a percentage.
     */
    private void dropBlock(BlockState bs, int yield)
    {
    	int blockID = bs.getTypeId();
    	byte blockData = bs.getRawData();
    	Location loc = bs.getBlock().getLocation();
    	
    	loc.getWorld().dropItemNaturally(loc, new ItemStack(blockID, yield, (short)blockData));
    }
}
