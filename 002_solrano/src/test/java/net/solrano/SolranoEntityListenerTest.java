/*
 * Checks Solrano's listener through StandIn for nerfed and filtered explosions, yields, untouched
 * worlds, painting breaks, explosion damage by source and height, and the fire flag of primed
 * explosions. The config here is mostly per-source sections such as nerf_tnt or nerf_fireball,
 * with depth, yield, blocklist, whitelist, ticks and fire. The last test calls explosionEffects
 * directly and reads the world's request log, whose 'Explosion size fire' entries match what
 * Explosion.a() records.
 */
package net.solrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.painting.PaintingBreakByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SolranoEntityListenerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nerfedExplosionIsCancelledFromItsDepthUp() throws Exception {
        // Only the fireball section asks for fire, and TNT is nerfed only from y 70 up.
        StandIn s = new StandIn(tmp, "{nerf_fireball: {fire: true}, nerf_tnt: {depth: 70}}");
        Block dirt = s.block(1, 64, Material.DIRT, 0);
        assertTrue(s.explode(s.spawn(Creeper.class, 64), dirt).isCancelled());
        assertTrue(s.explode(s.spawn(Fireball.class, 64), dirt).isCancelled());
        // TNT at 64 is below its depth of 70 and passes; at 70 it is cancelled.
        assertFalse(s.explode(s.spawn(TNTPrimed.class, 64), dirt).isCancelled());
        assertTrue(s.explode(s.spawn(TNTPrimed.class, 70), dirt).isCancelled());
        assertEquals(Material.DIRT, dirt.getType());
        // There is one request per cancelled explosion, in order, with fire true only for the
        // fireball. The TNT that passed adds none.
        assertEquals(List.of("createExplosion 0.0 false", "createExplosion 0.0 true", "createExplosion 0.0 false"), s.world.getRequests());
    }

    @Test
    public void filteredFireballExplosionBreaksOnlyListedBlocks() throws Exception {
        // Turning ghast nerfing off lets the fireball explode. Its section whitelists three ids at
        // yield 100, and TNT primed by it gets a 30-tick fuse.
        StandIn s = new StandIn(tmp, "{nerf_ghasts: false, nerf_fireball: {blocklist: '3,46,54', whitelist: true, yield: 100}, nerf_tnt: {ticks: 30}}");
        Block dirt = s.block(1, 64, Material.DIRT, 0), stone = s.block(2, 64, Material.STONE, 0),
                tnt = s.block(-1, 64, Material.TNT, 0), chest = s.block(-2, 64, Material.CHEST, 0);
        Chest state = (Chest) chest.getState();
        state.getInventory().addItem(new ItemStack(Material.STONE.getId(), 5, (short) 0));
        assertTrue(s.explode(s.spawn(Fireball.class, 64), dirt, stone, tnt, chest).isCancelled());
        // Stone is not listed, so it is the only block that survives.
        assertEquals(List.of(Material.AIR, Material.STONE, Material.AIR, Material.AIR),
                List.of(dirt.getType(), stone.getType(), tnt.getType(), chest.getType()));
        // The TNT block gives no item because it is primed instead; the chest drops itself and its
        // five stone.
        assertEquals(List.of("1 x DIRT", "1 x CHEST", "5 x STONE"), s.items());
        // The chest ends empty, so its stone is not dropped twice.
        assertEquals(0, state.getInventory().getContents().length);
        TNTPrimed primed = (TNTPrimed) s.world.getEntities().stream().filter(e -> e instanceof TNTPrimed).findFirst().get();
        assertEquals(30, primed.getFuseTicks());
    }

    @Test
    public void unlistedExplosionGetsTheConfiguredYield() throws Exception {
        // creeper_yield 25 gives 0.25. TNT at 64 is below depth 100, so it is not nerfed, and its
        // yield 40 gives 0.4.
        StandIn s = new StandIn(tmp, "{nerf_creepers: false, creeper_yield: 25, nerf_tnt: {depth: 100, yield: 40}}");
        assertEquals(0.25F, s.explode(s.spawn(Creeper.class, 64)).getYield(), 0);
        assertEquals(0.4F, s.explode(s.spawn(TNTPrimed.class, 64)).getYield(), 0);
    }

    @Test
    public void worldNotNerfedIsLeftAlone() throws Exception {
        // Only nether is nerfed, so the creeper in world keeps the event's 0.3.
        StandIn s = new StandIn(tmp, "{nerfed_worlds: [nether], creeper_yield: 25}");
        EntityExplodeEvent event = s.explode(s.spawn(Creeper.class, 64));
        assertFalse(event.isCancelled());
        assertEquals(0.3F, event.getYield(), 0);
    }

    @Test
    public void paintingIsKeptFromCreepersButNotFromPlayers() throws Exception {
        StandIn s = new StandIn(tmp, "{}");
        Painting painting = s.spawn(Painting.class, 64);
        // A creeper cannot break the painting, but a player can.
        assertTrue(s.call(new PaintingBreakByEntityEvent(painting, s.spawn(Creeper.class, 64))).isCancelled());
        assertFalse(s.call(new PaintingBreakByEntityEvent(painting, s.spawn(Player.class, 64))).isCancelled());
    }

    @Test
    public void ownHarmlessExplosionKeepsDropsButOtherExplosionsDoNot() throws Exception {
        StandIn s = new StandIn(tmp, "{}");
        Location beside = new Location(s.world, 1, 64, 0);
        // Items beside a cancelled creeper explosion survive, but a power-4 world explosion at the
        // same spot removes them.
        s.world.dropItemNaturally(beside, new ItemStack(Material.DIRT.getId(), 1, (short) 0));
        assertTrue(s.explode(s.spawn(Creeper.class, 64)).isCancelled());
        assertEquals(List.of("1 x DIRT"), s.items());
        s.world.createExplosion(beside, 4.0F);
        assertEquals(List.of(), s.items());
    }

    @Test
    public void eachDamagerReadsItsOwnSectionFromItsDepthUp() throws Exception {
        List<Object[]> damagers = List.of(new Object[] {"nerf_creeper", Creeper.class}, new Object[] {"nerf_tnt", TNTPrimed.class},
                new Object[] {"nerf_fireball", Fireball.class}, new Object[] {"nerf_lightning", LightningStrike.class});
        for (Object[] damager : damagers) {
            // Each round forbids damage to players from y 60 up, in one section only.
            StandIn s = new StandIn(tmp, "{" + damager[0] + ": {entitydamage: {depth: 60, toplayer: false}}}");
            Entity source = s.spawn((Class<? extends Entity>) damager[1], 64);
            // other == damager compares the array objects, so only the very same entry is expected
            // to be cancelled.
            for (Object[] other : damagers)
                assertEquals(damager[0] + " / " + other[1], other == damager, s.call(new EntityDamageByEntityEvent(
                        s.spawn((Class<? extends Entity>) other[1], 64), s.spawn(Player.class, 64), DamageCause.ENTITY_EXPLOSION, 4)).isCancelled());
            // The same damager is allowed against a player below depth 60, and against a
            // non-player at 64.
            assertFalse(s.call(new EntityDamageByEntityEvent(source, s.spawn(Player.class, 50), DamageCause.ENTITY_EXPLOSION, 4)).isCancelled());
            assertFalse(s.call(new EntityDamageByEntityEvent(source, s.spawn(LivingEntity.class, 64), DamageCause.ENTITY_EXPLOSION, 4)).isCancelled());
        }
    }

    @Test
    public void primedExplosionGetsItsSectionsFire() throws Exception {
        // Only TNT gets fire, because the listener sets the flag to its section's fire value
        // whatever the event said.
        StandIn s = new StandIn(tmp, "{nerf_tnt: {fire: true}}");
        assertFalse(s.call(new ExplosionPrimeEvent(s.spawn(Creeper.class, 64), true)).getFire());
        assertTrue(s.call(new ExplosionPrimeEvent(s.spawn(TNTPrimed.class, 64), false)).getFire());
        assertFalse(s.call(new ExplosionPrimeEvent(s.spawn(Fireball.class, 64), true)).getFire());
    }

    @Test
    public void explosionSoundAndDamageAskTheWorld() throws Exception {
        StandIn s = new StandIn(tmp, "{}");
        Location loc = new Location(s.world, 0, 64, 0);
        // explosionSound asks for the sound and hugeexplosion. explosionDamage without a fire flag
        // records false and with true records true, each with its size.
        new explosionEffects(s.plugin).explosionSound(loc);
        new explosionEffects(s.plugin).explosionDamage(loc, 3.0F);
        new explosionEffects(s.plugin).explosionDamage(loc, 4.0F, true);
        assertEquals(List.of("makeSound random.explode", "addParticle hugeexplosion", "Explosion 3.0 false", "Explosion 4.0 true"),
                s.world.getRequests());
    }
}
