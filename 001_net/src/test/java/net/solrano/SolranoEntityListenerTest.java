/*
 * Drives Solrano's listeners through StandIn. Each test writes a YAML config, gets a freshly
 * loaded plug-in with its own server and worlds, fires Bukkit events with call or explode, and
 * then reads what the listeners left behind. The checks cover cancellation, yield and fire flags,
 * block types, item entities lying in the world, and the ordered list of effect requests the world
 * recorded. Every StandIn is new, so requests and items never carry over between tests. A test
 * that needs two configs builds two StandIns.
 */
package net.solrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.yahoo.phil_work.BlockId;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SolranoEntityListenerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fires a damage event with cause ENTITY_EXPLOSION and 4 damage, then reports whether any
     * listener cancelled it. The damager's class decides which nerf section is consulted, and both
     * entities' heights come from where they were spawned.
     */
    private static boolean damageCancelled(StandIn s, Entity damager, Entity damagee) {
        return s.call(new EntityDamageByEntityEvent(damager, damagee, DamageCause.ENTITY_EXPLOSION, 4)).isCancelled();
    }

    @Test
    public void nerfedExplosionIsCancelledAndOnlyLooksLikeOne() throws Exception {
        // An empty config is enough for all four sources to be nerfed.
        StandIn s = new StandIn(tmp, "{}");
        for (Class<? extends Entity> type : List.of(Creeper.class, TNTPrimed.class, Fireball.class, Wither.class)) {
            // The same coordinates are reset to dirt each round, so every explosion is checked
            // against an untouched block.
            Block dirt = s.block(1, 64, Material.DIRT, 0);
            // The type's name labels the assertion, so a failure says which source was not
            // cancelled.
            assertTrue(type.getSimpleName(), s.explode(s.spawn(type, 64), dirt).isCancelled());
            assertEquals(Material.DIRT, dirt.getType());
        }
        // Each cancelled explosion is replaced by exactly one request for a power-0 explosion
        // without fire. Four sources therefore give four identical entries and no block changes.
        assertEquals(Collections.nCopies(4, "createExplosion 0.0 false"), s.world.getRequests());
    }

    @Test
    public void nerfedExplosionWithFireSetsFireNearTheBlast() throws Exception {
        // fire: true in the TNT section makes the power-0 request ask for fire and lets fire
        // appear among the blast blocks.
        StandIn s = new StandIn(tmp, "{nerf_tnt: {fire: true}}");
        List<Block> blast = new ArrayList<Block>();
        // Sixty air positions, each above a stone block, are passed as the blast. The test needs
        // only one of them to turn to FIRE, so it does not depend on which ones are picked.
        for (int x = 0; x < 60; x++) {
            s.block(x, 63, Material.STONE, 0);
            blast.add(s.world.getBlockAt(x, 64, 0));
        }
        TNTPrimed tnt = s.spawn(TNTPrimed.class, 64);
        // The event is built by hand because the blast is a List, which explode's varargs cannot
        // take.
        assertTrue(s.call(new EntityExplodeEvent(tnt, tnt.getLocation(), blast, 0.3F)).isCancelled());
        assertEquals(List.of("createExplosion 0.0 true"), s.world.getRequests());
        assertTrue(blast.stream().anyMatch(block -> block.getType() == Material.FIRE));
    }

    @Test
    public void depthFlagsAndExplodeblocksDecideWhatIsNerfed() throws Exception {
        // nerf_withers: false switches wither nerfing off. depth 70 limits creeper nerfing to
        // explosions at y 70 or higher, so the creeper at 64 passes and the one at 70 is
        // cancelled.
        StandIn s = new StandIn(tmp, "{nerf_withers: false, nerf_creeper: {depth: 70}}");
        assertFalse(s.explode(s.spawn(Creeper.class, 64)).isCancelled());
        assertTrue(s.explode(s.spawn(Creeper.class, 70)).isCancelled());
        assertFalse(s.explode(s.spawn(Wither.class, 64)).isCancelled());
        // With no depth set, the dragon's explosion is cancelled even at y -10.
        assertTrue(s.explode(s.spawn(EnderDragon.class, -10)).isCancelled());
        // There is only one entry: the creeper at 70 asks for a power-0 explosion, while the
        // cancelled dragon explosion asks for none.
        assertEquals(List.of("createExplosion 0.0 false"), s.world.getRequests());
        // explodeblocks: true in the dragon section lets its explosion through uncancelled.
        StandIn t = new StandIn(tmp, "{nerf_dragon: {explodeblocks: true}}");
        assertFalse(t.explode(t.spawn(EnderDragon.class, 64)).isCancelled());
    }

    @Test
    public void filteredExplosionBreaksOnlyListedBlocks() throws Exception {
        // Creeper nerfing is off, so the listed blocks are handled instead. Whitelist mode breaks
        // only listed blocks, yield 100 drops every broken block, and the TNT section's ticks sets
        // the fuse of the TNT it primes.
        StandIn s = new StandIn(tmp, "{nerf_creepers: false, creeper_yield: 100, creeper_list: '3,4:2,46,54',"
                + " nerf_creeper: {whitelist: true}, nerf_tnt: {ticks: 30}}");
        // The three cobblestone blocks differ only in data value, which shows that an entry ending
        // in ':2' matches data 2 and nothing else.
        Block dirt = s.block(1, 64, Material.DIRT, 0), cobble2 = s.block(2, 64, Material.COBBLESTONE, 2),
                cobble1 = s.block(3, 64, Material.COBBLESTONE, 1), cobble0 = s.block(4, 64, Material.COBBLESTONE, 0),
                tnt = s.block(-1, 64, Material.TNT, 0), chest = s.block(-2, 64, Material.CHEST, 0);
        Chest state = (Chest) chest.getState();
        // Five stone in the chest check that container contents are dropped along with the chest.
        state.getInventory().addItem(new ItemStack(Material.STONE.getId(), 5, (short) 0));
        // The event is cancelled even though listed blocks break, so the breaking checked below is
        // done by the listener itself.
        assertTrue(s.explode(s.spawn(Creeper.class, 64), dirt, cobble2, cobble1, cobble0, tnt, chest).isCancelled());
        assertEquals(List.of(Material.COBBLESTONE, Material.COBBLESTONE), List.of(cobble1.getType(), cobble0.getType()));
        // This only requires equals to give the same answer in both directions. It does not say
        // whether a bare id matches one with data.
        assertEquals(new BlockId(4, (byte) 2).equals(new BlockId(4)), new BlockId(4).equals(new BlockId(4, (byte) 2)));
        for (Block block : List.of(dirt, cobble2, tnt, chest))
            assertEquals(Material.AIR, block.getType());
        // One stack is dropped per broken block, with data kept as in COBBLESTONE:2, plus the
        // chest's five stone. The TNT block yields no item because it is primed instead.
        assertEquals(List.of("1 x DIRT", "1 x COBBLESTONE:2", "1 x CHEST", "5 x STONE"), s.items());
        // The chest inventory ends empty, so its contents are not dropped twice.
        assertEquals(0, state.getInventory().getContents().length);
        TNTPrimed primed = (TNTPrimed) s.world.getEntities().stream().filter(e -> e instanceof TNTPrimed).findFirst().get();
        // The fuse comes from nerf_tnt.ticks, which is 30 here.
        assertEquals(30, primed.getFuseTicks());
        // There is still one power-0 request, even though the explosion was filtered rather than
        // nerfed.
        assertEquals(List.of("createExplosion 0.0 false"), s.world.getRequests());
    }

    @Test
    public void blacklistKeepsListedBlocksAndYieldZeroDropsOnlyChestContents() throws Exception {
        // Without whitelist the list names blocks to keep, and yield 0 drops none of the broken
        // blocks.
        StandIn s = new StandIn(tmp, "{nerf_creepers: false, creeper_yield: 0, creeper_list: '3'}");
        Block dirt = s.block(1, 64, Material.DIRT, 5), stone = s.block(2, 64, Material.STONE, 0),
                chest = s.block(3, 64, Material.CHEST, 0);
        ((Chest) chest.getState()).getInventory().addItem(new ItemStack(Material.DIRT.getId(), 5, (short) 0));
        s.explode(s.spawn(Creeper.class, 64), dirt, stone, chest);
        // Dirt, set with data 5, survives, while the stone and the chest break.
        assertEquals(List.of(Material.DIRT, Material.AIR, Material.AIR), List.of(dirt.getType(), stone.getType(), chest.getType()));
        // Only the chest's five dirt lie in the world, so contents drop even at yield 0 while the
        // broken blocks themselves give nothing.
        assertEquals(List.of("5 x DIRT"), s.items());
    }

    @Test
    public void unlistedExplosionGetsTheConfiguredYield() throws Exception {
        // Yields are percentages: creeper_yield 25 becomes 0.25 and TNT yield 40 becomes 0.4. TNT
        // depth 100 is above the spawn height of 64, so the TNT explosion is not nerfed and only
        // gets its yield.
        StandIn s = new StandIn(tmp, "{nerf_creepers: false, creeper_yield: 25, nerf_ghasts: false, nerf_tnt: {depth: 100, yield: 40}}");
        assertEquals(0.25F, s.explode(s.spawn(Creeper.class, 64)).getYield(), 0);
        assertEquals(0.4F, s.explode(s.spawn(TNTPrimed.class, 64)).getYield(), 0);
        // With nerf_ghasts false and no fireball yield set, the fireball keeps the event's own 0.3
        // and goes through.
        EntityExplodeEvent fireball = s.explode(s.spawn(Fireball.class, 64));
        assertEquals(0.3F, fireball.getYield(), 0);
        assertFalse(fireball.isCancelled());
    }

    @Test
    public void worldNotNerfedIsLeftAlone() throws Exception {
        // Only nether is nerfed, and the creeper explodes in world.
        StandIn s = new StandIn(tmp, "{nerfed_worlds: [nether], creeper_yield: 25}");
        EntityExplodeEvent event = s.explode(s.spawn(Creeper.class, 64));
        assertFalse(event.isCancelled());
        // The yield stays at explode's 0.3 instead of creeper_yield's 0.25, and no power-0
        // explosion is requested.
        assertEquals(0.3F, event.getYield(), 0);
        assertTrue(s.world.getRequests().isEmpty());
    }

    @Test
    public void hangingIsKeptFromNerfedEntitiesAndExplosionsButNotFromPlayers() throws Exception {
        // An empty config protects hanging entities from creepers and from explosions with no
        // named entity, but not from players.
        StandIn s = new StandIn(tmp, "{}");
        Painting painting = s.spawn(Painting.class, 64);
        assertTrue(s.call(new HangingBreakByEntityEvent(painting, s.spawn(Creeper.class, 64))).isCancelled());
        assertFalse(s.call(new HangingBreakByEntityEvent(painting, s.spawn(Player.class, 64))).isCancelled());
        assertTrue(s.call(new HangingBreakEvent(painting, HangingBreakEvent.RemoveCause.EXPLOSION)).isCancelled());
        // Setting topainting: true in the lightning section is what lets the explosion-caused
        // break through here.
        StandIn t = new StandIn(tmp, "{nerf_lightning: {entitydamage: {topainting: true}}}");
        assertFalse(t.call(new HangingBreakEvent(t.spawn(Painting.class, 64), HangingBreakEvent.RemoveCause.EXPLOSION)).isCancelled());
    }

    @Test
    public void ownHarmlessExplosionKeepsDropsButOtherExplosionsDoNot() throws Exception {
        // A dirt stack lies one block from where the creeper spawns.
        StandIn s = new StandIn(tmp, "{}");
        Location beside = new Location(s.world, 1, 64, 0);
        s.world.dropItemNaturally(beside, new ItemStack(Material.DIRT.getId(), 1, (short) 0));
        // The listener's power-0 request leaves the stack in place.
        assertTrue(s.explode(s.spawn(Creeper.class, 64)).isCancelled());
        assertEquals(List.of("1 x DIRT"), s.items());
        // A power-4 explosion at the same spot removes the stack. This shows that the world's
        // explosions do destroy items, while the listener's request does not.
        s.world.createExplosion(beside, 4.0F);
        assertEquals(List.of(), s.items());
    }

    @Test
    public void damageIsStoppedWhereTheSectionForbidsItFromItsDepthUp() throws Exception {
        // Damage is stopped at or above depth 60 against players, drops and items, while paintings
        // are allowed. The victim's own height is what is compared, as the player at 50 shows.
        StandIn s = new StandIn(tmp, "{nerf_creeper: {entitydamage: {depth: 60, toplayer: false, todrops: false, toitem: false, topainting: true}}}");
        Creeper creeper = s.spawn(Creeper.class, 64);
        assertTrue(damageCancelled(s, creeper, s.spawn(Player.class, 64)));
        assertFalse(damageCancelled(s, creeper, s.spawn(Player.class, 50)));
        // A plain living entity is not protected by this section.
        assertFalse(damageCancelled(s, creeper, s.spawn(LivingEntity.class, 64)));
        assertTrue(damageCancelled(s, creeper, s.world.dropItemNaturally(creeper.getLocation(), new ItemStack(3, 1, (short) 0))));
        assertFalse(damageCancelled(s, creeper, s.spawn(Painting.class, 64)));
        // A primed TNT is protected as well under these settings.
        assertTrue(damageCancelled(s, creeper, s.spawn(TNTPrimed.class, 64)));
        // Damage to a painting with no entity behind it, caused by BLOCK_EXPLOSION, is cancelled
        // even with topainting true.
        assertTrue(s.call(new EntityDamageEvent(s.spawn(Painting.class, 64), DamageCause.BLOCK_EXPLOSION, 4)).isCancelled());
    }

    @Test
    public void eachDamagerReadsItsOwnSection() throws Exception {
        // Fireball and WitherSkull both read nerf_fireball, so each section is tested against
        // every damager, including a second class that shares it.
        List<Object[]> damagers = List.of(new Object[] {"nerf_creeper", Creeper.class}, new Object[] {"nerf_tnt", TNTPrimed.class},
                new Object[] {"nerf_fireball", Fireball.class}, new Object[] {"nerf_fireball", WitherSkull.class},
                new Object[] {"nerf_wither", Wither.class}, new Object[] {"nerf_lightning", LightningStrike.class});
        for (Object[] damager : damagers) {
            // Only the current damager's section forbids damage to mobs.
            StandIn s = new StandIn(tmp, "{" + damager[0] + ": {entitydamage: {tomob: false}}}");
            for (Object[] other : damagers) {
                // A fresh mob is spawned each round, so no earlier event affects the next one.
                LivingEntity mob = s.spawn(LivingEntity.class, 64);
                // The == compares the String literals by reference. Identical literals are
                // interned, so the two nerf_fireball entries count as one section, and Fireball
                // and WitherSkull are expected to be cancelled together.
                assertEquals(damager[0] + " / " + other[1], other[0] == damager[0],
                        damageCancelled(s, s.spawn((Class<? extends Entity>) other[1], 64), mob));
            }
        }
    }

    @Test
    public void primedExplosionGetsItsSectionsFire() throws Exception {
        // Fire is set in the TNT and wither sections only.
        StandIn s = new StandIn(tmp, "{nerf_tnt: {fire: true}, nerf_wither: {fire: true}}");
        // The listener overwrites the fire flag in both directions: creeper and fireball lose the
        // true they came with, while TNT and wither gain true.
        assertFalse(s.call(new ExplosionPrimeEvent(s.spawn(Creeper.class, 64), true)).getFire());
        assertTrue(s.call(new ExplosionPrimeEvent(s.spawn(TNTPrimed.class, 64), false)).getFire());
        assertFalse(s.call(new ExplosionPrimeEvent(s.spawn(Fireball.class, 64), true)).getFire());
        assertTrue(s.call(new ExplosionPrimeEvent(s.spawn(Wither.class, 64), false)).getFire());
    }

    @Test
    public void witherAndDragonKeepBlocksWhereDestroyblocksIsFalse() throws Exception {
        // With an empty config, both the wither and the dragon are kept from turning stone to air.
        StandIn s = new StandIn(tmp, "{}");
        Block stone = s.block(1, 64, Material.STONE, 0);
        assertTrue(s.call(new EntityChangeBlockEvent(s.spawn(Wither.class, 64), stone, Material.AIR)).isCancelled());
        assertTrue(s.call(new EntityChangeBlockEvent(s.spawn(EnderDragon.class, 64), stone, Material.AIR)).isCancelled());
    }

    @Test
    public void witherAndDragonBlockChangesFollowTheirLists() throws Exception {
        // Both may destroy blocks. The wither's list is a whitelist and the dragon's is a
        // blacklist, each with the same single entry.
        StandIn s = new StandIn(tmp, "{nerf_wither: {destroyblocks: true, whitelist: true, blocklist: '1'},"
                + " nerf_dragon: {destroyblocks: true, blocklist: '1'}}");
        Block stone = s.block(1, 64, Material.STONE, 0), dirt = s.block(2, 64, Material.DIRT, 0);
        Wither wither = s.spawn(Wither.class, 64);
        EnderDragon dragon = s.spawn(EnderDragon.class, 64);
        // The wither may change only the listed stone, and the dragon may change everything but
        // it.
        assertFalse(s.call(new EntityChangeBlockEvent(wither, stone, Material.AIR)).isCancelled());
        assertTrue(s.call(new EntityChangeBlockEvent(wither, dirt, Material.AIR)).isCancelled());
        assertTrue(s.call(new EntityChangeBlockEvent(dragon, stone, Material.AIR)).isCancelled());
        assertFalse(s.call(new EntityChangeBlockEvent(dragon, dirt, Material.AIR)).isCancelled());
    }

    @Test
    public void bedInTheNetherIsRefusedWithAMessage() throws Exception {
        // The player stands in nether, and the bed block beside it is placed with setType alone.
        StandIn s = new StandIn(tmp, "{}");
        Player player = s.nether.spawn(new Location(s.nether, 0, 64, 0), Player.class);
        Block bed = s.nether.getBlockAt(1, 64, 0);
        bed.setType(Material.BED_BLOCK);
        assertTrue(s.call(new PlayerBedEnterEvent(player)).isCancelled());
        // Entering a bed and right-clicking one are both refused, and each refusal sends one
        // message, two in all.
        assertTrue(s.call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, bed)).isCancelled());
        assertEquals(2, player.getMessages().size());
        // Only the end of the message is fixed; whatever comes before the plug-in name is not
        // checked.
        assertTrue(player.getMessages().get(0).endsWith("SolraNo\u00a7e Beds in nether are not allowed"));
        // A player in world may enter a bed, and nerf_beds false lifts the refusal in nether too.
        assertFalse(s.call(new PlayerBedEnterEvent(s.spawn(Player.class, 64))).isCancelled());
        StandIn t = new StandIn(tmp, "{nerf_beds: false}");
        assertFalse(t.call(new PlayerBedEnterEvent(t.nether.spawn(new Location(t.nether, 0, 64, 0), Player.class))).isCancelled());
    }

    @Test
    public void explosionSoundAsksForTheSoundAndParticlesByStrength() throws Exception {
        // Power 4 over two blocks gives the sound, hugeexplosion, then an explode and a smoke
        // particle per block. Power 1 with no blocks gives the sound and largeexplode only.
        StandIn s = new StandIn(tmp, "{}");
        Location loc = new Location(s.world, 0, 64, 0);
        // Each call gets its own explosionEffects built on the loaded plug-in.
        new explosionEffects(s.plugin).explosionSound(loc, 4.0F, List.of(s.block(1, 64, Material.DIRT, 0), s.block(2, 64, Material.DIRT, 0)));
        new explosionEffects(s.plugin).explosionSound(loc, 1.0F, List.of());
        assertEquals(List.of("makeSound random.explode", "addParticle hugeexplosion", "addParticle explode", "addParticle smoke",
                "addParticle explode", "addParticle smoke", "makeSound random.explode", "addParticle largeexplode"), s.world.getRequests());
    }
}
