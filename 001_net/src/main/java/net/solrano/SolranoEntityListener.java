package net.solrano;

import com.yahoo.phil_work.BlockId;
import com.yahoo.phil_work.BlockIdList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingBreakEvent.RemoveCause;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/*
 * Solrano entity listener
 */
public class SolranoEntityListener implements Listener {
	private final Solrano plugin;	// our plugin
	/**
	 * One generator is shared by the item-drop rolls and the fire rolls.
	 */
	private static final Random rng= new Random();
	/**
	 * Set only while this listener runs its own zero-power replacement explosion. While it is set,
	 * dropCatcher cancels damage to dropped items, and the unexpected-entity logs stay quiet. It
	 * is static, so every instance of this listener shares it.
	 */
	private static boolean disableBlockDamage= false; // recursion/cascade breaker

	/*
	 * Remember our plugin
	 */
	public SolranoEntityListener(final Solrano parent) {
	   plugin= parent;
	}

	/*
	 * We just exploded...handle the aftermath
	 */
	@EventHandler(ignoreCancelled = true)
	public void onEntityExplode(final EntityExplodeEvent event) {
		if (event.isCancelled()) { // someone responded, assume they've done the proper thing
			plugin.log.fine("EntityExplodeEvent (" + event.getEntityType() + ")already canceled");
			return;
		}
		final Entity entity= event.getEntity(); // exploding entity
		/* only handle explosions in nerfed worlds */
		String worldn= event.getLocation().getWorld().getName();
		// Explosions in worlds not listed in nerfedWorlds are left completely alone.
		if (!plugin.nerfedWorlds.contains(worldn)) {
			plugin.log.finer((entity != null ? entity.getType() : "unknown") + " explosion in un-nerfed world: " + worldn);
			return;
		}
		final Location loc= event.getLocation();	// explosion location
		final World world= loc.getWorld();
		final Double blkHeight= loc.getY(); // height of explosion
		final List<Block> blklist= event.blockList(); // what just met its doom
		/* Check as if the explosion was block damage and if mobs are configured to not blow things up */
		if (NerfBlockDamage(entity)) {
			final boolean causeFire= getCauseFire(entity);
			plugin.log.fine("nerfing " + entity.getType() + " explosion in '" + world.getName()
					+ "' at height " + blkHeight + (causeFire ? " with fire" : ""));
			// The order matters: cancel the real explosion, raise the flag, make the cosmetic
			// explosion, then lower the flag. Events fired by the cosmetic explosion see the flag
			// set.
			event.setCancelled(true);	// kill the explosion while it's new
			disableBlockDamage= true;	// don't blow up people!
			if (!NerfEffects(entity)) // make explosion sounds and explosion "glow"
				world.createExplosion(loc, 0.0f, /*setFire=*/ causeFire);
			// Lowered before fireBlocks so that fire placed afterwards is not treated as part of
			// our own explosion.
			disableBlockDamage= false;	// assume successful cancellation
			// focus on lingering flames aftermath
			if (causeFire)
				fireBlocks(blklist, world);
		// check the "whitelist" settings for the exploders we haven't blown up fully
		} else if (entity instanceof Creeper && (plugin.CreeperList!= null && plugin.CreeperList.size() > 0)) { // creeper-damage?

			// Creeper fire is read straight from config here, the same key getCauseFire uses.
			final boolean causeFire= plugin.getConfig().getBoolean("nerf_creeper.fire");
			/* cancel and pick up only allowed blocks */
			event.setCancelled(true);	// kill the explosion while it's new
			disableBlockDamage= true;	// don't blow up people!
			if (!NerfEffects(entity)) // make explosion sounds and explosion "glow"
				world.createExplosion(loc, 0.0f, causeFire);
			disableBlockDamage= false;	// assume successful cancellation
			filterDrop(blklist, plugin.CreeperList, plugin.getConfig().getBoolean("nerf_creeper.whitelist")
					, world, loc, (int)(getModifiedYield(event)*100));
			if (causeFire)
				fireBlocks(blklist, world);

		// check the "whitelist" settings for the exploders we haven't blown up fully
		} else if (entity instanceof TNTPrimed && (plugin.TNTList!= null && plugin.TNTList.size() > 0)) { // tnt-damage?
			plugin.log.fine("AC: TNT exploding " + blklist.size() + " blocks at " + loc);

			final boolean causeFire= plugin.getConfig().getBoolean("nerf_tnt.fire");
			/* cancel and pick up only allowed blocks */
			event.setCancelled(true);	// kill the explosion while it's new
			disableBlockDamage= true;	// don't blow up people!
			if (!NerfEffects(entity)) // make explosion sounds and explosion "glow"
				world.createExplosion(loc, 0.0f, causeFire);
			disableBlockDamage= false;	// assume successful cancellation
			filterDrop(blklist, plugin.TNTList, plugin.getConfig().getBoolean("nerf_tnt.whitelist")
					, world, loc, (int)(getModifiedYield(event)*100));
			if (causeFire)
				fireBlocks(blklist, world);

		} else if (entity instanceof Fireball && (plugin.FireballList!= null && plugin.FireballList.size() > 0)) { // fireball-damage?
			plugin.log.fine("AC: Fireball exploding " + blklist.size() + " blocks at " + loc);

			final boolean causeFire= plugin.getConfig().getBoolean("nerf_fireball.fire");
			/* cancel and pick up only allowed blocks */
			event.setCancelled(true);	// kill the explosion while it's new
			disableBlockDamage= true;	// don't blow up people!
			if (!NerfEffects(entity)) // make explosion sounds and explosion "glow"
				world.createExplosion(loc, 0.0f, causeFire);
			disableBlockDamage= false;	// assume successful cancellation
			filterDrop(blklist, plugin.FireballList, plugin.getConfig().getBoolean("nerf_fireball.whitelist")
					, world, loc, (int)(getModifiedYield(event)*100));
			if (causeFire)
				fireBlocks(blklist, world);

		} else if (entity instanceof Wither && (plugin.WitherList!= null && plugin.WitherList.size() > 0)) { // wither-damage?
			plugin.log.fine("AC: Wither exploding " + blklist.size() + " blocks");

			final boolean causeFire= plugin.getConfig().getBoolean("nerf_wither.fire");
			/* cancel and pick up only allowed blocks */
			event.setCancelled(true);	// kill the explosion while it's new
			disableBlockDamage= true;	// don't blow up people!
			if (!NerfEffects(entity)) // make explosion sounds and explosion "glow"
				world.createExplosion(loc, 0.0f, causeFire);
			disableBlockDamage= false;	// assume successful cancellation
			filterDrop(blklist, plugin.WitherList, plugin.getConfig().getBoolean("nerf_wither.whitelist")
					, world, loc, (int)(getModifiedYield(event)*100));
			if (causeFire)
				fireBlocks(blklist, world);

		} else if (entity instanceof EnderDragon && (plugin.DragonList!= null && plugin.DragonList.size() > 0)) { // ender dragon-damage?
			plugin.log.fine("AC: Dragon exploding " + blklist.size() + " blocks");

			/* cancel and pick up only allowed blocks */
			event.setCancelled(true);	// kill the explosion while it's new
			// The dragon gets no replacement explosion and no fire. Its blocks are only filtered
			// and dropped.
			filterDrop(blklist, plugin.DragonList, plugin.getConfig().getBoolean("nerf_dragon.whitelist")
					, world, loc, (int)(getModifiedYield(event)*100));

		/* other explosions: leave alone */
		} else if (!(entity instanceof Creeper) && !(entity instanceof TNTPrimed)
				&& !(entity instanceof Fireball) && !(entity instanceof Wither)) {
			if (disableBlockDamage) {
				plugin.log.finer("AC: nested explosion");
			} else {
				plugin.log.finer("AC: unmodified " + (entity != null ? entity.getType() : "unknown")
					+ " explosion in '" + worldn + "' impacting " + blklist.size() + " blocks");
			}

		} else { // remainder must be creeper, tnt, fireball or wither
			// Only creeper, TNT, fireball and wither with a null or empty block list reach this
			// point. The explosion goes ahead unchanged except for its yield.
			event.setYield(getModifiedYield(event));
		}
	}

	/*
	 * Paintings handled separately to avoid having them torn down by explosions
	 */
	@EventHandler(ignoreCancelled = true)
	public void onPaintingBreak(final HangingBreakByEntityEvent event) {
		if (event.getCause() != RemoveCause.ENTITY) {
			plugin.log.fine("AC: unexpected HangingBreakByEntityEvent cause: " + event.getCause());
			return;
		}
		final Entity remover= event.getRemover();
		String worldn= remover.getLocation().getWorld().getName();
		if (plugin.nerfedWorlds.contains(worldn) && NerfDamage(remover.getType(), event.getEntity())) {
			plugin.log.fine("Stopping entity " + remover.getType() + " breaking a hanging");
			event.setCancelled(true);
		} else
			plugin.log.finer("Allowing entity " + remover + " to break a hanging");
	}
	/*
	 * Handles hangings broken by entities or by unattributed explosions
	 * 
	 * @see onPaintingBreak()
	 */
	@EventHandler(ignoreCancelled = true)
	public void onPaintingBreakOther(final HangingBreakEvent event) {
		if (event.getCause() == RemoveCause.ENTITY) {
			// This cast relies on every ENTITY-cause hanging break being a
			// HangingBreakByEntityEvent.
			onPaintingBreak((HangingBreakByEntityEvent)event);
			return;
		}
		if (event.getCause() != RemoveCause.EXPLOSION) {
			return;
		}
		// Explosion cause: figure out if we need to cancel
		String worldn= event.getEntity().getLocation().getWorld().getName();
		// EntityType.UNKNOWN makes NerfDamage use the nerf_lightning settings.
		if (plugin.nerfedWorlds.contains(worldn) && NerfDamage(EntityType.UNKNOWN, event.getEntity())) {
			plugin.log.fine("Stopping unattributed Explosion from breaking a hanging");
			event.setCancelled(true);
		} else
			plugin.log.finer("Allowing unattributed Explosion to break a hanging");
	}

	/*
	 * Protect drops from explosions that we create ourselves
	 */
	@EventHandler(ignoreCancelled = true)
	public void dropCatcher(final EntityDamageByBlockEvent event) {
		final Entity entity= event.getEntity();
		// The cast is valid because the type was just checked to be DROPPED_ITEM.
		if (entity.getType() == EntityType.DROPPED_ITEM) {
			final ItemStack istack= ((Item)event.getEntity()).getItemStack();
			// Drops are protected only from our own cosmetic explosion. Other block damage to
			// items goes ahead.
			if (disableBlockDamage) {
				event.setCancelled(true);
				plugin.log.finer("caught my own explosion damaging drop of " + istack.getAmount() + " of " + istack.getType());				
			}
		} else if (entity.getType() == EntityType.PAINTING) {
			plugin.log.fine("Painting damaged by block " + event.getCause());
		}
	}

	/*
	 * Depending on configuration, sometimes stop creatures from doing damage
	 */
	@EventHandler(ignoreCancelled = true)
	public void damageHandler(final EntityDamageByEntityEvent event) {
		final Entity damager= event.getDamager();
		final String worldn= damager.getLocation().getWorld().getName();
		if (plugin.nerfedWorlds.contains(worldn)) {
			final Entity entity= event.getEntity();
			if (NerfDamage(damager.getType(), entity)) {
				final int dmg= event.getDamage();
				plugin.log.fine("Stopping a " + damager.getType() + " damaging a " + entity.getType() + " with " + dmg + " points");
				event.setCancelled(true);
			} else if (damager instanceof LightningStrike
					|| NerfBlockDamage(damager) || FilterBlockDamage(damager)) {
				plugin.log.finer("Allowing a " + damager.getType() 
						+ " damaging a " + entity.getType() + " with " + event.getDamage() + " points");
			}
		} else if (event.getEntity() instanceof Hanging) {
			plugin.log.finer("Hanging damaged by " + (damager != null ? damager.getType() : "null"));
		}		
	}
	/*
	 * Unknown sources of damage (or interesting entities that cause damage)
	 * 
	 * This may only receive the broadest cause; i.e., BLOCK_EXPLOSION
	 * instead of a creeper explosion
	 */
	@EventHandler(ignoreCancelled = true)
	public void onEntityDamage(final EntityDamageEvent event) {
		if (event.isCancelled()) // someone else has already responded to the damage
			return;
		final Entity entity= event.getEntity();
		final DamageCause dcause= event.getCause();
		if (dcause == DamageCause.ENTITY_EXPLOSION || dcause == DamageCause.BLOCK_EXPLOSION) {
			if (event instanceof EntityDamageByEntityEvent) {
				// Explosion damage that has a known damager goes through the same rules as direct
				// entity damage.
				damageHandler((EntityDamageByEntityEvent) event);
				return;
			} else if ((entity instanceof Hanging)
					&& plugin.nerfedWorlds.contains(event.getEntity().getLocation().getWorld().getName())
					&& NerfDamage(EntityType.UNKNOWN, event.getEntity())) {
				plugin.log.fine("Stopping BLOCK_EXPLOSION from breaking a hanging");
				event.setCancelled(true);
				return;
			} else {
				// Past this point only hangings remain, and they are only logged.
				if (!(entity instanceof Hanging)) // and not painting damage?
					return;
			}
		} else if (!(entity instanceof Hanging)) // and not painting damage?
			return;		
		plugin.log.fine("AC: hanging damaged by " + event.getCause());		
	}

	/**
	 * We now know the outcome of the impending explosion. Set "fire" attribute
	 * of explosion as configured.
	 * 
	 * @param event
	 */
	@EventHandler(ignoreCancelled = true)
	public void onExplosionPrime(final ExplosionPrimeEvent event) {
		final Entity entity= event.getEntity();
		// Only these four exploder types get their fire setting overridden. Every other entity
		// keeps the game's own choice.
		if (!(entity instanceof Creeper || entity instanceof TNTPrimed
				|| entity instanceof Fireball || entity instanceof Wither))
			return;
		final boolean want_fire= getCauseFire(entity);
		// The fire setting is written only when it differs from the configured value.
		if (event.getFire() != want_fire) {
			plugin.log.fine("ExplosionPrimeEvent: set " + event.getEntityType() + " to "
					+ (want_fire == false ? "not " : "") + "cause fire");
			event.setFire(want_fire);
		}
	}

	/**
	 * This occurs when the Wither or EnderDragon tries to change blocks.
	 * 
	 * @param event
	 */
	@EventHandler(ignoreCancelled = true)
	public void onBlockChange(EntityChangeBlockEvent event) {
		final Entity entity= event.getEntity();
		final Material mat= event.getTo(); // new material
		final Block block= event.getBlock(); // changed block

		// Only removal (turning into AIR) is checked. Any other block change passes untouched.
		if (mat != Material.AIR)
			return; // ignore if not attempting to remove the block

		if ((entity instanceof Wither && !plugin.getConfig().getBoolean("nerf_wither.destroyblocks"))
				|| (entity instanceof EnderDragon && !plugin.getConfig().getBoolean("nerf_dragon.destroyblocks"))) {
			plugin.log.fine("Stopping " + entity.getType() + " destroying a " + block.getType());
			event.setCancelled(true);
		} else {
			// check the "whitelist" settings for the block destroyers we haven't stopped fully
			if (entity instanceof Wither && (plugin.WitherList!= null && plugin.WitherList.size() > 0)) { // wither block-damage?
				plugin.log.finer("AC: Wither destroying " + block.getType() + " block; checking blocklist");
				final boolean whitelist= plugin.getConfig().getBoolean("nerf_wither.whitelist");
				final BlockId bid= new BlockId(block.getTypeId(), block.getData());
				final boolean have= plugin.WitherList.contains(bid);
				// The same whitelist/blacklist rule as filterDrop. A listed block is protected in
				// blacklist mode, and an unlisted one in whitelist mode.
				if ((whitelist && !have) || (!whitelist && have)) {
					plugin.log.fine("Stopping " + entity.getType() + " destroying " + bid + " due to blocklist");
					event.setCancelled(true);
				}				
			} else if (entity instanceof EnderDragon && (plugin.DragonList!= null && plugin.DragonList.size() > 0)) { // dragon block-damage?
				plugin.log.finer("AC: Dragon destroying " + block.getType() + " block; checking blocklist");
				final boolean whitelist= plugin.getConfig().getBoolean("nerf_dragon.whitelist");
				final BlockId bid= new BlockId(block.getTypeId(), block.getData());
				final boolean have= plugin.DragonList.contains(bid);
				if ((whitelist && !have) || (!whitelist && have)) {
					plugin.log.fine("Stopping " + entity.getType() + " destroying " + bid + " due to blocklist");
					event.setCancelled(true);
				}				
			}
		}
	}
	/* test if player is trying to sleep in a bed in the nether, checked against our config.
	 * true means to cancel the bed event */
	private boolean bedCheck(final Player player) {
		/* if we are nether, and we have beds disabled */
		if (player.getLocation().getWorld().getEnvironment() == World.Environment.NETHER
				&& plugin.getConfig().getBoolean("nerf_beds")) {
			player.sendMessage(ChatColor.GREEN + plugin.getDescription().getName() + ChatColor.YELLOW
					+ " Beds in nether are not allowed");
			return true;
		}
		plugin.log.fine("Allowed bed entry by " + player.getName() + " in "
				+ player.getLocation().getWorld().getEnvironment());
		return false;
	}

	/*
	 * try to get in a bed
	 */
	@EventHandler(ignoreCancelled = true)
	public void bedCheck(PlayerBedEnterEvent event) {
		// A result of false leaves the event uncancelled. Because ignoreCancelled is set, no
		// earlier cancellation is undone here.
		event.setCancelled(bedCheck(event.getPlayer()));
	}

	/**
	 * test if player has right-clicked on a bed. This just returns if no bed.
	 * 
	 * @param event
	 *    - the event
	 */
	@EventHandler(ignoreCancelled = true)
	public void onInteract(PlayerInteractEvent event) {
		if (event.getAction() != Action.RIGHT_CLICK_BLOCK) // only react to block clicks
			return;
		final Block block= event.getClickedBlock(); // the block being clicked
		final Material type= block.getType();
		// Both bed materials count as a bed click.
		if (type != Material.BED && type != Material.BED_BLOCK)
			return;
		event.setCancelled(bedCheck(event.getPlayer())); // react to the bed event with a sleep/no-sleep override
	}

	/**
	 * Explosion specific handling.
	 * drop each item of the stacks on the ground with a chance of yield percent
	 * 
	 * @param items
	 * @param world
	 * @param loc
	 * @param yield
	 */
	/* returns the total number of items dropped */
	private int dropItems(final ItemStack[] items, final World world, final Location loc, final int yield) {
		int sum= 0;
		for (ItemStack istack:items) {
			if (istack != null && istack.getAmount() > 0) {
				plugin.log.finer("AC: Destroying stack " + istack.toString());
				int i;
				int dropped;
				for (i= 0, dropped= 0; i<istack.getAmount(); i++) {
					// nextInt(100) returns 0..99, so every single item gets a yield-in-100 chance.
					// A yield of 100 always drops it and 0 never does. A stack of 64 at 25 drops
					// about 16.
					if (rng.nextInt(100) < yield)
						dropped++;
				}
				// This changes the caller's stack in place to the surviving count before it is
				// dropped.
				istack.setAmount(dropped);
				sum += dropped;
				// An empty result drops nothing.
				if (dropped > 0)
					world.dropItemNaturally(loc, istack);
				plugin.log.finer("AC: Stack dropped " + dropped + " blocks");
			}
		}
		return sum;
	}

	private void filterDrop(final List<Block> blklist, BlockIdList cur_list, Boolean whitelist,
			final World world, final Location loc, final int yield) {
		plugin.log.fine(": filtering drop of (" + blklist.size() + " blocks through " + cur_list.name() + " with "+ yield + "% yield)");
		int dropsum= 0, skipped= 0;
		for (final Block block : blklist) {
			final int block_id= block.getTypeId();
			final byte block_data= block.getData();
			// Whitelist mode destroys only listed blocks. Blacklist mode destroys only unlisted
			// blocks. Everything else stays in place.
			if ((whitelist && cur_list.contains(new BlockId(block_id, block_data)))
				|| (!whitelist && !cur_list.contains(new BlockId(block_id, block_data)))) {
				final Collection<ItemStack> my_drops= block.getDrops();
				plugin.log.finer("AC: block " + block_id + (whitelist == true  ? "" : " not") + " on "+ cur_list.name() + "; destroying " + my_drops.size() + " stacks");
				// create new TNT tick-detonating?
				if (block_id == Material.TNT.getId())
				try {
					// A TNT block is replaced by primed TNT instead of dropping as an item. Its
					// fuse comes from nerf_tnt.ticks, default 12 ticks.
					final TNTPrimed tnt= world.spawn(block.getLocation(), TNTPrimed.class);
					if (tnt == null)
						plugin.log.warning("Unable to spawn TNT at " + loc);
					else
						tnt.setFuseTicks(plugin.getConfig().getInt("nerf_tnt.ticks", 12));
				} catch (Throwable t) {
					// Any failure to spawn is logged so that the remaining blocks in the list are
					// still processed.
					plugin.log.warning(t + ": Unable to spawn and trigger TNT at " + loc);
				}
				else // block's inventory content separate from the block
					dropsum+= dropItems(my_drops.toArray(new ItemStack[0]), world, loc, yield);
				// combing the state for a chest/beacon/hopper....
				final BlockState blockState= block.getState();
				// Container contents drop at 100% whatever the block yield is.
				if (blockState instanceof InventoryHolder) {
					final InventoryHolder chest= (InventoryHolder)blockState;
					final ItemStack[] cstacks= chest.getInventory().getContents();
					plugin.log.finer(": dropping container contents of " + cstacks.length + " stacks");
					dropItems(cstacks, world, loc, 100); // container contents always drop completely
					// The inventory is cleared after its contents are dropped, so the same items
					// are not still held when the block becomes air.
					chest.getInventory().clear();
				}
				// destroy it
				block.setType(Material.AIR);
				block.getState().update();	// and update
			} else {
				skipped++;
				plugin.log.finest("AC: block left alone: " + block.getType().toString());
			}
		}
	}

	/*
	 * Randomly fire blocks near an explosion. "near" is determined by iterating over all blocks destroyed in the explosion
	 */
	private void fireBlocks(final List<Block> blklist, final World world) {
		/* for each affected block, with a 1 in 3 chance:
		 * set it on fire if it is air above solid ground,
		 * otherwise set the air below a solid block on fire
		 * */
		plugin.log.finer("look to set fire to " + blklist.size() + " blocks");
		final Iterator<Block> bcur= blklist.iterator();
		while (bcur.hasNext()) {
			final Block block= bcur.next();
			final int x0= block.getX(), y0= block.getY(), z0=block.getZ();
			final int block_id= world.getBlockTypeIdAt(x0, y0, z0);
			final Block below_block= world.getBlockAt(x0,y0-1,z0);
			/* light fire on top of solid ground */
			if (block_id == Material.AIR.getId() && (!below_block.isEmpty()) && !below_block.isLiquid() && rng.nextInt(3)==0) {
				block.setType(Material.FIRE);
			/* light fire below the block */
			} else if (below_block.isEmpty() && (!block.isEmpty()) && !block.isLiquid() && rng.nextInt(3)==0) {
				below_block.setType(Material.FIRE);
			}
		}
	}

	/* returns true when the explosion effects (sound and glow) should be suppressed */
	private boolean NerfEffects(final Entity entity) {
		// creeper, ghast/fire charge, tnt, wither, dragon?
		if (entity instanceof Creeper) // creeper enabled?
			return !plugin.getConfig().getBoolean("nerf_creeper.effects");
		else if (entity instanceof TNTPrimed) // tnt enabled?
			return !plugin.getConfig().getBoolean("nerf_tnt.effects");
		else if (entity instanceof Fireball) // fireball enabled?
			return !plugin.getConfig().getBoolean("nerf_fireball.effects");
		else if (entity instanceof Wither) // wither enabled?
			return !plugin.getConfig().getBoolean("nerf_wither.effects");
		else if (entity instanceof EnderDragon)
			return true; // no explosion effects for the dragon
		else // not handling it
			plugin.log.info(Solrano.acVersion + " NerfEffects called for unexpected explosion entity " + entity.getType());		
		// For entities not handled above, the return value is false, so the effects are kept.
		return false;
	}

	/* returns true to nerf damage via 'newtype' entity */
	private boolean NerfDamage(EntityType newtype, Entity entity) {
		if (entity == null || newtype == null) {
			plugin.log.fine(Solrano.acVersion + " damage " + (entity == null ? "to" : "from") + " null entity. Cannot decide NerfDamage");
			return false;
		}
		String section;
		final double blkHeight= entity != null ? entity.getLocation().getY() : 255.0;
		// creeper, ghast, tnt, wither?
		switch (newtype) {
		// Fireballs, small fireballs and wither skulls below all share the nerf_fireball settings.
		case CREEPER:
			section= "nerf_creeper.entitydamage.";
			break;
		case PRIMED_TNT:
			section= "nerf_tnt.entitydamage.";
			break;
		case FIREBALL:
		case SMALL_FIREBALL:
		case WITHER_SKULL:
			section= "nerf_fireball.entitydamage.";
			break;
		case LIGHTNING:
		case UNKNOWN:	// unattributed damage is handled like lightning
			section= "nerf_lightning.entitydamage.";
			break;
		case WITHER:
			section= "nerf_wither.entitydamage.";
			break;
		// Damage from any other entity type is never nerfed.
		default:
			return false;
		}
		// The depth is a lower bound. Below it, damage is never nerfed. With depth 40, a target at
		// y 30 still takes damage.
		if (blkHeight < plugin.getConfig().getInt(section +"depth")) {
			plugin.log.fine("NerfDamage: entity height " + blkHeight + " above configured " + plugin.getConfig().getInt(section +"depth"));
			return false;
		}
		// which kind of entity is being damaged?
		final String entitytype= "to" + 
			((entity instanceof Player) ? "player" :
				(entity instanceof Hanging) ? "painting" :
					(entity instanceof LivingEntity) ? "mob" : 
						(entity instanceof Item) ? "drops" : "item");
		if (entitytype.compareTo("toitem") == 0)
			plugin.log.finer("checking if nerf damage to entity (item): " + entity.getType());
		// A config value of true means the damage is allowed, so it is negated here.
		return !plugin.getConfig().getBoolean(section + entitytype);
	}

	/* returns true to nerf block damage by explosions from given entity. handle contents separately */
	private boolean NerfBlockDamage(Entity entity) {
		// creeper, ghast, tnt?
		double blkHeight= entity != null ? entity.getLocation().getY() : 255.0;
		/* do our block-damage settings reflect the config at the given blockHeight? */
		if (entity instanceof Creeper) {
			// Blocks are kept at or above the configured depth. Below that depth the explosion
			// breaks blocks as normal.
			return plugin.nerfCreeper && blkHeight >= plugin.getConfig().getInt("nerf_creeper.depth");
		} else if (entity instanceof Fireball) {
			return plugin.nerfGhast && blkHeight >= plugin.getConfig().getInt("nerf_fireball.depth");
		} else if (entity instanceof TNTPrimed) {
			return plugin.nerfTNT && blkHeight >= plugin.getConfig().getInt("nerf_tnt.depth");
		} else if (entity instanceof Wither) {
			return plugin.nerfWither && blkHeight >= plugin.getConfig().getInt("nerf_wither.depth");
		} else if (entity instanceof EnderDragon) {
			// The dragon ignores depth. Only explodeblocks decides.
			return !plugin.getConfig().getBoolean("nerf_dragon.explodeblocks");
		} else {
			if (!disableBlockDamage) // our own nested explosions are expected
				plugin.log.finest(Solrano.acVersion + " NerfBlockDamage: unexpected entity " + (entity != null ? entity.getType() : "null"));
			// Any other entity, null included, never has its block damage nerfed.
			return false;
		}
	}
	/* return true if explosion is allowed to choose which blocks and/or drops */
	private boolean FilterBlockDamage(Entity entity) {
		// The result is true when a non-empty block list exists, meaning the explosion must be
		// filtered block by block.
		if (entity instanceof Creeper) {
			return plugin.CreeperList!= null
					&& plugin.CreeperList.size() > 0;
		} else if (entity instanceof Fireball) { // accept fire charges and ghast fireballs
			return plugin.FireballList!= null
					&& plugin.FireballList.size() > 0;
		} else if (entity instanceof TNTPrimed) {
			return plugin.TNTList!= null
					&& plugin.TNTList.size() > 0;
		} else if (entity instanceof Wither) {
			return plugin.WitherList!= null
					&& plugin.WitherList.size() > 0;
		} else if (entity instanceof EnderDragon) {
			return plugin.DragonList!= null
				&& plugin.DragonList.size() > 0;			
		} else {
			if (!disableBlockDamage) // our own nested explosions are expected
				plugin.log.finest(Solrano.acVersion + " FilterBlockDamage: unexpected entity " + (entity != null ? entity.getType() : "null"));
			return false;
		}
	}
	/* get a floating-point percentage for the damage yield as set in config.yml */
	private float getModifiedYield(EntityExplodeEvent event) {
		final Entity explodeEntity= event.getEntity();
		// A negative configured yield means no override. The event's own yield is used instead. A
		// value of 30 gives 0.3f.
		if ((explodeEntity instanceof Creeper) &&
			(plugin.creeperYield.intValue() >= 0))
			return plugin.creeperYield.intValue()/100f;
		else if ((explodeEntity instanceof TNTPrimed) &&
			(plugin.getConfig().getInt("nerf_tnt.yield") >= 0))
			return plugin.getConfig().getInt("nerf_tnt.yield")/100f;
		else if ((explodeEntity instanceof Fireball) &&
			(plugin.getConfig().getInt("nerf_fireball.yield") >= 0))
			return plugin.getConfig().getInt("nerf_fireball.yield")/100f;
		else if ((explodeEntity instanceof Wither) &&
			(plugin.getConfig().getInt("nerf_wither.yield") >= 0))
			return plugin.getConfig().getInt("nerf_wither.yield")/100f;
		else if ((explodeEntity instanceof EnderDragon) &&
			(plugin.getConfig().getInt("nerf_dragon.yield", 0) >= 0))
			return plugin.getConfig().getInt("nerf_dragon.yield")/100f;
		else { // fall back to the event's own yield
			plugin.log.finest(Solrano.acVersion + " getModifiedYield: unexpected entity " + (explodeEntity != null ? explodeEntity.getType() : "null"));
			// The event yield is already a fraction, so callers can scale every return value the
			// same way.
			return event.getYield();
		}
	}

	private boolean getCauseFire(final Entity pExplodingEntity) {
		boolean want_fire= false;
		// creeper, ghast/fire charge, tnt, wither, dragon?
		if (pExplodingEntity instanceof Creeper) {
			// Creeper fire check enabled?
			want_fire= plugin.getConfig().getBoolean("nerf_creeper.fire");
		} else if (pExplodingEntity instanceof Fireball && !(pExplodingEntity instanceof WitherSkull)) {
			// fireball fire check enabled?
			want_fire= plugin.getConfig().getBoolean("nerf_fireball.fire");
		} else if (pExplodingEntity instanceof TNTPrimed) {
			// TNT fire enabled?
			want_fire= plugin.getConfig().getBoolean("nerf_tnt.fire");
		} else if (pExplodingEntity instanceof Wither) {
			// wither fire enabled?
			want_fire= plugin.getConfig().getBoolean("nerf_wither.fire");
		} else if (pExplodingEntity instanceof WitherSkull) {
			// wither skull fire enabled?
			want_fire= plugin.getConfig().getBoolean("nerf_witherskull.fire");
		} else if (pExplodingEntity instanceof EnderDragon) { // dragon never causes fire
			// The dragon always returns false, whatever the config says.
			want_fire= false;
		} else
			plugin.log.finest(Solrano.acVersion + " getCauseFire: unexpected entity " + (pExplodingEntity != null ? pExplodingEntity.getType() : "null"));
		// Any entity not listed gets no fire.
		return want_fire;
	}
}
