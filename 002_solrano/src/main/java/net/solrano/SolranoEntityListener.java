package net.solrano;

import com.yahoo.phil_work.BlockId;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.ContainerBlock;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.painting.PaintingBreakByEntityEvent;
import org.bukkit.event.painting.PaintingBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Handles explosion, damage and painting events. In worlds listed in nerfedWorlds it cancels,
 * filters or rescales damage from creepers, primed TNT and fireballs, and in NerfDamage also from
 * lightning.
 */
public class SolranoEntityListener implements Listener {
	private final Solrano plugin;
    /**
     * One generator serves all listener instances, for the per-item drop rolls and the
     * one-in-three fire rolls.
     */
    private static final Random rng;

    /**
     * True only while this listener runs its own zero-power replacement explosion. Events raised
     * by that call see the flag and can tell the explosion is this listener's own. It is static,
     * so every instance shares it.
     */
    private static boolean disableBlockDamage;
    
	public SolranoEntityListener (final Solrano instance) {
            plugin = instance;
	}
    
    static {
        rng = new Random();
        disableBlockDamage = false;
    }
    
  /**
   * Registered with ignoreCancelled=false, so the first check inside must skip events that are
   * already cancelled. Branch order matters: a full block nerf wins over the type's filter list,
   * the filter list wins over a plain yield change.
   */
  @EventHandler(ignoreCancelled=false)
    /**
     * Listen to EntityExplodeEvents in nerfed worlds.
     * Either cancels the block damage entirely, filters the destroyed blocks
     * through the configured block list, or adjusts the explosion yield.
     * @param event 
     */
    public void onEntityExplode(final EntityExplodeEvent event) {
        // An explosion another handler already cancelled is left untouched.
        if (event.isCancelled()) {
            plugin.log.fine("EntityExplodeEvent (" + event.getEntityType() + ")already canceled");
            return;
            }
        // The replacement explosion from createExplosion is not a Creeper, TNTPrimed or Fireball,
        // so its event falls through to the final logging branch.
        Entity entity = event.getEntity();
        String worldName = event.getLocation().getWorld().getName();
        if (plugin.nerfedWorlds.contains(worldName)) {
            Location location = event.getLocation();
            World world = location.getWorld();
            Double height = location.getY();
            List<Block> explodedBlocks = event.blockList();
            if (NerfBlockDamage(entity)) {
                // Yes!  Nerfing this explosion
                boolean causeFire = getCauseFire(entity);

                plugin.log.fine("nerfing " + entity.getType() +
                        " explosion in '" + world.getName() +
                        "' at height " + height + (causeFire?(" with fire"):(""))
                        );

                // Cancelling removes all block damage. The power-0.0 explosion below gives the
                // sound and visuals without breaking any block.
                event.setCancelled(true);
                disableBlockDamage = true;

                // When NerfEffects says effects are suppressed, no replacement explosion runs and
                // the blast is silent.
                if (!NerfEffects(entity)) {
                    world.createExplosion(location, 0.0F, causeFire);
                    }

                // The flag must be cleared before filterDrop and fireBlocks, so their drops and
                // fires are treated as ordinary.
                disableBlockDamage = false;
                if (causeFire) {
                    // The blocks were not destroyed here, so fire is placed by fireBlocks rather
                    // than by the cancelled event.
                    fireBlocks(explodedBlocks, world);
                    }
                }
            else if (entity instanceof Creeper && plugin.CreeperList != null && plugin.CreeperList.size() > 0) {
                boolean causeFire = plugin.getConfig().getBoolean("nerf_creeper.fire");
                event.setCancelled(true);
                disableBlockDamage = true;
                if (!NerfEffects(entity)) {
                    world.createExplosion(location, 0.0F, causeFire);
                    }

                disableBlockDamage = false;
                // The yield fraction becomes a whole percentage, e.g. 0.3F * 100 gives 30, so each
                // dropped item survives with a 30% chance.
                filterDrop(explodedBlocks, plugin.CreeperList, Solrano.CreeperListName,
                        plugin.getConfig().getBoolean("nerf_creeper.whitelist"),
                        world, location, (int) (getModifiedYield(event)*100.0F));
                if (causeFire) {
                    // The explosion was cancelled, so set the fires ourselves.
                    fireBlocks(explodedBlocks, world);
                        }
                }
            else if (entity instanceof TNTPrimed && plugin.TNTList != null && plugin.TNTList.size() > 0) {
                plugin.log.fine("AC: TNT exploding " + explodedBlocks.size() + " blocks at " + location);
        		boolean causeFire = plugin.getConfig().getBoolean("nerf_tnt.fire");
                event.setCancelled(true);
                disableBlockDamage = true;
                if (!NerfEffects(entity)) {
                    world.createExplosion(location, 0.0F, causeFire);
                }
                disableBlockDamage = false;
                filterDrop(explodedBlocks, plugin.TNTList, Solrano.TNTListName,
                        plugin.getConfig().getBoolean("nerf_tnt.whitelist"),
                        world, location, (int)(getModifiedYield(event)*100.0F));
                if (causeFire) {
                    fireBlocks(explodedBlocks, world);
                    }
                }
            else if (entity instanceof Fireball && plugin.FireballList != null && plugin.FireballList.size() > 0) {
                plugin.log.fine("AC: Fireball exploding " + explodedBlocks.size() + " blocks at " + location);
		boolean causeFire = plugin.getConfig().getBoolean("nerf_fireball.fire");
                event.setCancelled(true);
                disableBlockDamage = true;
                if (!NerfEffects(entity)) {
                    world.createExplosion(location, 0.0F, causeFire);
                    }
                disableBlockDamage = false;
                filterDrop(explodedBlocks, plugin.FireballList, "nerf_fireball.blocklist",
                        plugin.getConfig().getBoolean("nerf_fireball.whitelist"),
                        world, location, (int) (getModifiedYield(event)*100.0F));
                if (causeFire) {
                    fireBlocks(explodedBlocks, world);
                    }
                }
            else if (entity instanceof Creeper || entity instanceof TNTPrimed || entity instanceof Fireball) {
                // explosion where blocks are not nerfed - just adjust the yield
                event.setYield(getModifiedYield(event));
                }
            else {
                // A true flag here means this event came from this listener's own createExplosion
                // call.
                if (disableBlockDamage) {
                    plugin.log.finer("AC: nested explosion");
                    }
                else {
                    plugin.log.finer("AC: unmodified explosion in '" + worldName +
                        "' impacting " + explodedBlocks.size()+ " blocks");
                    }
                }
            }
        else {
            plugin.log.finer("explosion in un-nerfed world: " + worldName);
            }
        }

    @EventHandler(ignoreCancelled=true)
    public void onPaintingBreak(PaintingBreakByEntityEvent event) {
        // Removals by an entity with any other cause are not judged here.
        if (event.getCause() != PaintingBreakEvent.RemoveCause.ENTITY) {
            plugin.log.fine("AC: unexpected PaintingBreakByEntity cause: " + event.getCause());
            return;
        }
        Entity entity = event.getRemover();
        // The world is taken from the remover, not the painting.
        String worldName = entity.getLocation().getWorld().getName();
        // NerfDamage approves damage from any remover other than a creeper, TNT, fireball or
        // lightning, so players can still break paintings.
        if (plugin.nerfedWorlds.contains(worldName) && NerfDamage(entity, event.getPainting())) {
            plugin.log.fine("Stopping entity " + entity.getType() + " breaking a painting");
            event.setCancelled(true);
            }
        else {
            plugin.log.finer("Allowing entity " + entity + " to break a painting");
            }
    } //* onPaintingBreak

    @EventHandler(ignoreCancelled=true)
    /**
     * Handles generic PaintingBreakEvents; entity-caused ones are passed on to onPaintingBreak
     */
    public void onPaintingBreakOther(PaintingBreakEvent event) {
        // Entity-caused breaks are routed to onPaintingBreak so that both handlers apply the same
        // rule.
        if (event.getCause() == PaintingBreakEvent.RemoveCause.ENTITY) {
            onPaintingBreak((PaintingBreakByEntityEvent) event);
            }
        else {
            plugin.log.fine("AC: unhandled cause PaintingBreakEvent by: " + event.getCause());
            }
    } //* onPaintingBreakOther

    /**
     * Runs even for cancelled events. A dropped item is protected only while disableBlockDamage is
     * set, i.e. during the replacement explosion. All other block damage to items goes through.
     */
    @EventHandler(ignoreCancelled=false)
    /**
     * Listen to damage events caused by blocks (explosions)
     * Cancel damage to dropped items caused by our own explosions.
     */
    public void dropCatcher(EntityDamageByBlockEvent event) {
        Entity damaged = event.getEntity();
        if (damaged.getType() == EntityType.DROPPED_ITEM) {
            ItemStack istack = ((Item)damaged).getItemStack();
            if (disableBlockDamage) {
                // It came from me!
                event.setCancelled(true);
                plugin.log.finer("caught my own explosion damaging drop of " + istack.getAmount() + " of " + istack.getType());
                }
            }
        else if (damaged.getType() == EntityType.PAINTING) {
            plugin.log.fine("Painting damaged by block " + event.getCause());
            }
    } //* dropCatcher

    /**
     * Listen to damage events caused by entities in nerfed worlds
     * and cancel them if configured for the damager and the damaged entity type.
     * @param event
     */
    @EventHandler(ignoreCancelled=true)
    public void damageHandler (final EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();
        String worldName = damager.getLocation().getWorld().getName();
        // The world is taken from the damager's location.
        if (plugin.nerfedWorlds.contains(worldName)) {
            Entity damaged = event.getEntity();
            if (NerfDamage(damager, damaged)) {
                final int damage = event.getDamage();
                plugin.log.fine("Stopping a " +  damager.getType() +
                        " damaging a " + damaged.getType() + " with " + damage + " points");
                event.setCancelled(true);
                }
            else if (damager instanceof LightningStrike || NerfBlockDamage(damager) || FilterBlockDamage(damager)) {
                plugin.log.finer("Allowing a " + damager.getType() +
                        " damaging a " + damaged.getType() + 
                        " with " + event.getDamage() + " points");
                }                    
            }
        else if (event.getEntity() instanceof Painting) {
            plugin.log.finer("Painting damaged by " + (damager!=null?damager.getType():"null") );
            }
    } //* damageHandler

    @EventHandler(ignoreCancelled=true)
    /**
     * Handle EntityDamage events (which includes explosions)
     * @param event - the triggering EntityDamageEvent
     */
    public void onEntityDamage(final EntityDamageEvent event) {
    	if (event.isCancelled()) {
    		return;
    		}
    	Entity entity = event.getEntity();
    	EntityDamageEvent.DamageCause dCause = event.getCause();
    	// Explosion damage that has a source entity goes through the same rules as direct entity
    	// damage.
    	if (dCause == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION || dCause == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) {
            if (event instanceof EntityDamageByEntityEvent) {
                this.damageHandler((EntityDamageByEntityEvent)event);
                return;
                }
            else {
                plugin.log.finer("Unhandled damage event cause " + dCause);
                }
    	    }
        if (entity instanceof Painting) {
            // just log for informational purposes
            plugin.log.fine("AC: painting damaged by " + event.getCause());
            }
    	} //* onEntityDamage

    @EventHandler(ignoreCancelled=true)
    /**
     * Watch for entities that are about to explode and set whether they should cause fire
     * @param event
     */
    public void onExplosionPrime(final ExplosionPrimeEvent event) {
    	// The fire flag is set at priming, so explosions this listener does not cancel (yield-only
    	// or unmodified) still follow the configured fire setting.
    	Entity entity = event.getEntity();
    	if (entity instanceof Creeper || entity instanceof TNTPrimed
    			|| entity instanceof Fireball) {
    		  event.setFire(getCauseFire(entity));
    		  plugin.log.fine("ExplosionPrimeEvent: set " + event.getEntityType() + " to " +
    				  (!event.getFire()?"not ":"") + "cause fire");
	    	}
   } //* onExplosionPrime
    
    /**
     * Every item in every stack is kept on its own roll with probability yield/100. For example,
     * yield 50 on a stack of 10 drops about 5. A yield of 100 or more drops everything, and 0 or
     * less drops nothing. Null and empty slots are skipped. Returns the total number of items
     * dropped.
     */
    private int dropItems(ItemStack[] istacs, World world, Location location, int yield) {
        int cnt, dropped=0;
        for (ItemStack istac : istacs) {
            /*
             * 
             * with yield = 50%, we want to choose to drop items with
             * 50% random selection
             */
            if (istac != null && istac.getAmount() > 0) {
                plugin.log.finer("AC: Destroying stack " + istac.toString());
                cnt=0;
                for (int i=0; i<istac.getAmount(); i++) {
                    if (rng.nextInt(100) < yield) { // The natural yield
                        cnt++;
                        }
                    }
                // The stack's own amount is rewritten to the surviving count before it is dropped.
                istac.setAmount(cnt);
                dropped += cnt;
                if (cnt > 0) {
                    world.dropItemNaturally(location, istac);
                    }
                plugin.log.finer("AC: Stack dropped " + cnt + " blocks");
                }
            }
        return( dropped );
        } //* dropItems

    /**
     * With whitelist true, only blocks on blkList are destroyed. With whitelist false, listed
     * blocks are protected and all others are destroyed. Matching uses the type id together with
     * the data value. Drops fall at the explosion centre, not at each block.
     */
    private void filterDrop (List<Block> explodedBlocks, List<BlockId> blkList,
                String listName, Boolean whitelist, World world, Location location, int yield) {
        int yieldcount=0, blkcount=0;
        plugin.log.fine(": filtering drop of (" 
                + explodedBlocks.size() + " blocks through " + listName + " with " + yield + "% yield)");
        for (Block block : explodedBlocks) {
            int type = block.getTypeId();
            byte data = block.getData();
            if ((whitelist && blkList.contains(new BlockId(type,data))) ||
                (!whitelist && !blkList.contains(new BlockId(type,data)))) {
              
                // The drops must be read before the block is set to air below.
                Collection<ItemStack> istacs = block.getDrops();
                plugin.log.finer("AC: block " + type +
                        (whitelist.booleanValue() ? "" : " not") +
                        " on " + listName + "; destroying " + istacs.size() + " stacks");
               
                // TNT block? Turn it into an actual exploding thing
                if (type == Material.TNT.getId()) {
                    try {
                        TNTPrimed tnt = world.spawn(block.getLocation(), TNTPrimed.class);
                        if (tnt == null) {
                            plugin.log.warning("Unable to spawn TNT at " + location);
                            }
                        else {
                            tnt.setFuseTicks(plugin.getConfig().getInt("nerf_tnt.ticks", 12));
                            }
                        }
                    catch (Throwable t) {
                        plugin.log.warning(t + ": Unable to spawn and trigger TNT at " + location);
                        }
                    }
                else {
                    int count = dropItems(istacs.toArray(new ItemStack[0]), world, location, yield);
                    yieldcount += count;
                    }
                
                // Container contents always drop in full, whatever the yield. The inventory is
                // then cleared, so the block is removed empty.
                BlockState lstate = block.getState();
                if (lstate instanceof ContainerBlock) {
                    // Drop the inventory too 
                    ContainerBlock cont = (ContainerBlock)lstate;
                    dropItems(cont.getInventory().getContents(), world, location, 100); // the inventory always drops in full
                    cont.getInventory().clear();
                    }
                // Changing the type directly removes the block with no further drops.
                block.setType(Material.AIR);
                block.getState().update();
                blkcount++;
                }
            else {
                plugin.log.finest("AC: block left alone: " + block.getType().toString());
                }
            }
        } 
    //= filterDrop
    private void fireBlocks (List<Block> expBlocks, World world) {
        // Each listed position that is air above solid, non-liquid ground has a one-in-three
        // chance to catch fire. Otherwise, if the space below is empty and this block is solid and
        // non-liquid, the space below gets the same chance.
        plugin.log.finer("look to set fire to " + expBlocks.size() + " blocks");
        for (Iterator<Block> iterator = expBlocks.iterator(); iterator.hasNext();) {
            Block block = iterator.next();
            int x = block.getX();
            int y = block.getY();
            int z = block.getZ();
            int type = world.getBlockTypeIdAt(x, y, z);
            Block blockBelow = world.getBlockAt(x, y - 1, z);
            if (type == Material.AIR.getId() && !blockBelow.isEmpty() && !blockBelow.isLiquid() && (rng.nextInt(3) == 0)) {
                block.setType(Material.FIRE);
                }
            else if (blockBelow.isEmpty() && !block.isEmpty() && !block.isLiquid() && (rng.nextInt(3) == 0)) {
                blockBelow.setType(Material.FIRE);
                }
            }
    } //* fireBlocks
    
    /**
     * Check if explosion effects are disabled in the config for this explosion type.
     * @param entity 
     * @return true if the explosion effects should be suppressed.
     */
    private boolean NerfEffects(final Entity entity) {
        // Returns true when the type's effects setting is false, which means no replacement
        // explosion is created.
        if (entity instanceof Creeper) {
           return !(plugin.getConfig().getBoolean("nerf_creeper.effects"));
            }
        if (entity instanceof TNTPrimed) {
           return(!plugin.getConfig().getBoolean("nerf_tnt.effects"));
            }
        if (entity instanceof Fireball) {
           return(!plugin.getConfig().getBoolean("nerf_fireball.effects"));
            }

        // Didn't return yet. Must not be TNT, Creeper or Fireball.
        plugin.log.info(Solrano.acVersion + " NerfEffects called for unexpected explosion entity " + entity.getType());
        // Unknown types keep their effects.
        return false;        
        } //* NerfEffects

    /**
     * Check If we are nerfing damage done by this entity to other entities.
     * _Note:_ Entity may be null
     * @param agent the entity doing damage 
     * @param receiver the entity being damaged
     * @return true if we should stop this damage
     */
    private boolean NerfDamage(final Entity agent, final Entity receiver) {
        if (receiver == null || agent == null) {
            plugin.log.fine(Solrano.acVersion + " damage " + (receiver == null?"to":"from") +
                    " null entity. Cannot decide NerfDamage");
            return false;
            }
        double height = receiver != null ? receiver.getLocation().getY() : 255;
        String nerfPrefix;
        String fullString = ".entitydamage.";
        if (agent instanceof Creeper) {
            nerfPrefix = "nerf_creeper" + fullString;
            }
        else if (agent instanceof TNTPrimed) {
            nerfPrefix = "nerf_tnt" + fullString;
            }
        else if (agent instanceof Fireball) {
            nerfPrefix = "nerf_fireball" + fullString;
            }
        else if (agent instanceof LightningStrike) {
            nerfPrefix = "nerf_lightning" + fullString;
            }
        else {
            // if we get damage for something other than TNT, Creeper, Fireball or lightning
            // we don't know what to do yet so approve the damage.
            return false;
            }

        // The origin is either a creeper, tnt, fireball or lightning.
        if (height < plugin.getConfig().getInt(nerfPrefix +"depth")) {
            plugin.log.fine("NerfDamage: entity height " + height +
                " above configured " + plugin.getConfig().getInt(nerfPrefix +"depth"));
            return false;
            }
        String listName;
        // Time to figure out what is being blown up.
        if (receiver instanceof Player) {
            listName = nerfPrefix + "toplayer";
            }
        else if (receiver instanceof Painting) {
            listName = nerfPrefix + "topainting";
            }
        else if (receiver instanceof LivingEntity) {
            listName = nerfPrefix + "tomob";
            }
        else if (receiver instanceof Item) {
            listName = nerfPrefix + "todrops";
            }
        else {
            listName = nerfPrefix + "toitem";
            plugin.log.finer("checking if nerf damage to entity (item): " + receiver.getType());
            }
    	return(!plugin.getConfig().getBoolean(listName));
    	} //* NerfDamage

    /**
     * Check If we are nerfing the block damage done by this entity.
     * _Note:_ Entity may be null
     * @param entity
     * @return true if block damage from this entity should be cancelled
     */
    private boolean NerfBlockDamage(final Entity entity) {
        double entityHeight = (entity!=null? entity.getLocation().getY():255);

        if (entity instanceof Creeper) {
          if (plugin.nerfCreeper && entityHeight >= plugin.getConfig().getInt("nerf_creeper.depth")) {
            return(true);
            }
          }
        else if (entity instanceof Fireball) {
          if (plugin.nerfGhast && entityHeight >= plugin.getConfig().getInt("nerf_fireball.depth")) {
            return(true);
            }
          }
        else if (entity instanceof TNTPrimed) {
          if (plugin.nerfTNT && entityHeight >= plugin.getConfig().getInt("nerf_tnt.depth")) {
            return(true);
            }
        }
        else if (!disableBlockDamage)  {
          // catch-all for unrecognized entities damaging blocks
          plugin.log.finest(Solrano.acVersion + " NerfBlockDamage: unexpected entity " +
                  (entity!=null?entity.getType():"null"));
        }     
        return(false);
        } //* NerfBlockDamage

    /**
     * Check If we have a list that might filter damage from this entity.
     * _Note:_ Entity may be null
     * @param entity
     * @return true if the entity has a filter list (that isn't empty)
     */
    private boolean FilterBlockDamage(final Entity entity) {
        if (entity instanceof Creeper) {
            return(plugin.CreeperList != null && plugin.CreeperList.size() > 0);
            }
        else if (entity instanceof Fireball) {
            return(plugin.FireballList != null && plugin.FireballList.size() > 0);
            }
        else if (entity instanceof TNTPrimed) {
            return(plugin.TNTList != null && plugin.TNTList.size() > 0);
            }
        else if (!disableBlockDamage)  {
          // catch-all for unrecognized entities damaging blocks
          plugin.log.finest(Solrano.acVersion + " FilterBlockDamage: unexpected entity " +
                  (entity!=null?entity.getType():"null"));
            }     
            return(false);
        } //* FilterBlockDamage

    /**
     * Figure out the yield we want. Use the configured yield if set (>= 0), otherwise the event yield
     * @param event
     * @return the explosion yield to use
     */
    private float getModifiedYield(EntityExplodeEvent event) {
        Entity entity = event.getEntity();
        if (entity instanceof Creeper) {
            if (plugin.creeperYield.intValue() >= 0) {
                return(plugin.creeperYield.intValue()/100.0F);
                }
            }
        else if (entity instanceof TNTPrimed) {
            if (plugin.getConfig().getInt("nerf_tnt.yield") >= 0) {
                return(plugin.getConfig().getInt("nerf_tnt.yield")/100.0F);
                }
            }
        else if (entity instanceof Fireball) {
            if (plugin.getConfig().getInt("nerf_fireball.yield") >= 0) {
                return(plugin.getConfig().getInt("nerf_fireball.yield")/100.0F);
                }
            }
        else {
            // Damage from unknown entity
            return event.getYield();
            }
        return event.getYield();
         } //* getModifiedYield

    /**
     * Figures out if the entity we think is exploding is suppose to cause fire
 	 * Set in the config for each explosion TYPE (not instance)
     * @param entity
     * @return true if it will cause fire
     */
    private boolean getCauseFire(final Entity entity) {
        if (entity instanceof Creeper) {
            return(plugin.getConfig().getBoolean("nerf_creeper.fire"));
            }
        else if (entity instanceof Fireball) {
            return(plugin.getConfig().getBoolean("nerf_fireball.fire"));
            }
        // Every entity that is not a creeper or fireball, including null, uses the TNT fire
        // setting.
        return(plugin.getConfig().getBoolean("nerf_tnt.fire"));
    } //* getCauseFire
	
}
//* SolranoEntityListener
