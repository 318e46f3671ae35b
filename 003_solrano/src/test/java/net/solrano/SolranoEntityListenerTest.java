/*
 * Checks a config of flat keys (nerf_depth, block_whitelist, creeper_list, tnt_list) against
 * Solrano's explosion listener. Nerfed explosions are cancelled with a smoke effect, while listed
 * ones break chosen blocks and ask the world for a new explosion. KeepDrops is registered
 * alongside the plug-in so that drops survive that new explosion. The last tests call the static
 * smoke and sound helpers and test BlockId equality directly.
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
import org.bukkit.entity.Item;
import org.bukkit.entity.Painting;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SolranoEntityListenerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nerfedExplosionIsCancelledWithSmoke() throws Exception {
        // nerf_depth 60 applies to creepers and TNT, while the fireball at 10 is cancelled anyway.
        StandIn s = new StandIn(tmp, "{nerf_depth: 60}");
        Block dirt = s.block(1, 64, Material.DIRT, 0);
        assertTrue(s.explode(s.spawn(Creeper.class, 64), dirt).isCancelled());
        assertTrue(s.explode(s.spawn(TNTPrimed.class, 60), dirt).isCancelled());
        assertTrue(s.explode(s.spawn(Fireball.class, 10), dirt).isCancelled());
        // TNT at 10 is below the depth and passes. Each of the three cancelled explosions asks for
        // smoke with data 3.
        assertFalse(s.explode(s.spawn(TNTPrimed.class, 10), dirt).isCancelled());
        assertEquals(Material.DIRT, dirt.getType());
        assertEquals(List.of("playEffect SMOKE 3", "playEffect SMOKE 3", "playEffect SMOKE 3"), s.world.getRequests());
    }

    /** Keeps drops from the explosion the listener asks for again, as another plug-in might. */
    public static class KeepDrops implements Listener {
        @EventHandler
        public void keep(EntityDamageByBlockEvent event) {
            // Only items hurt by a block are kept, and the check runs for every block-caused
            // damage.
            event.setCancelled(event.getEntity() instanceof Item);
        }
    }

    @Test
    public void listedExplosionBreaksChosenBlocksAndIsAskedAgain() throws Exception {
        // Both nerfs are off, creeper yield is 100, and both lists are in whitelist mode.
        StandIn s = new StandIn(tmp, "{nerf_creepers: false, nerf_tnt: false, creeper_yield: 100, block_whitelist: true,"
                + " creeper_list: '3,4:2,54', tnt_list: '1'}");
        // It is registered under the plug-in so it runs in the same event calls.
        s.server.getPluginManager().registerEvents(new KeepDrops(), s.plugin);
        Block dirt = s.block(1, 64, Material.DIRT, 0), cobble2 = s.block(2, 64, Material.COBBLESTONE, 2),
                cobble1 = s.block(3, 64, Material.COBBLESTONE, 1), chest = s.block(-2, 64, Material.CHEST, 0);
        Chest state = (Chest) chest.getState();
        state.getInventory().addItem(new ItemStack(Material.STONE.getId(), 5, (short) 0));
        Creeper powered = s.spawn(Creeper.class, 64);
        powered.setPowered(true);
        // cobble1, with data 1, is the only one of these blocks left standing; the others match
        // creeper_list.
        assertTrue(s.explode(s.spawn(Creeper.class, 64), dirt, cobble2, cobble1, chest).isCancelled());
        assertTrue(s.explode(powered).isCancelled());
        // TNT's list has only 1, so cobble1 stays.
        assertTrue(s.explode(s.spawn(TNTPrimed.class, 64), cobble1).isCancelled());
        assertEquals(List.of(Material.AIR, Material.AIR, Material.COBBLESTONE, Material.AIR),
                List.of(dirt.getType(), cobble2.getType(), cobble1.getType(), chest.getType()));
        assertEquals(List.of("1 x DIRT", "1 x COBBLESTONE:2", "1 x CHEST", "5 x STONE"), s.items());
        assertEquals(0, state.getInventory().getContents().length);
        // One new explosion is requested per source, with power 3 for a creeper, 6 for a powered
        // one and 4 for TNT, none of them setting fire.
        assertEquals(List.of("createExplosion 3.0 false", "createExplosion 6.0 false", "createExplosion 4.0 false"), s.world.getRequests());
    }

    @Test
    public void unlistedCreeperExplosionGetsCreeperYield() throws Exception {
        StandIn s = new StandIn(tmp, "{nerf_creepers: false, creeper_yield: 40}");
        // 40 percent gives 0.4.
        assertEquals(0.4F, s.explode(s.spawn(Creeper.class, 64)).getYield(), 0);
    }

    @Test
    public void paintingIsKeptFromCreepersFromNerfDepthUp() throws Exception {
        // Painting protection follows nerf_depth: the damage is cancelled at 64 and allowed at 50.
        StandIn s = new StandIn(tmp, "{nerf_depth: 60}");
        Creeper creeper = s.spawn(Creeper.class, 64);
        assertTrue(s.call(new EntityDamageByEntityEvent(creeper, s.spawn(Painting.class, 64), DamageCause.ENTITY_EXPLOSION, 4)).isCancelled());
        assertFalse(s.call(new EntityDamageByEntityEvent(creeper, s.spawn(Painting.class, 50), DamageCause.ENTITY_EXPLOSION, 4)).isCancelled());
    }

    @Test
    public void explosionSmokeAndSoundAskTheWorld() throws Exception {
        StandIn s = new StandIn(tmp, "{}");
        // Both helpers are static; smoke is requested with data 3, then the sound.
        SolranoEntityListener.explosionSmoke(new Location(s.world, 0, 64, 0));
        explosionEffects.explosionSound(new Location(s.world, 0, 64, 0));
        assertEquals(List.of("playEffect SMOKE 3", "makeSound random.explode"), s.world.getRequests());
    }

    @Test
    public void blockIdEqualityIgnoresOrder() {
        // equals gives the same answer both ways, and '4:2' parsed from text differs from data 0.
        assertEquals(new BlockId(4, (byte) 2).equals(new BlockId(4)), new BlockId(4).equals(new BlockId(4, (byte) 2)));
        assertFalse(new BlockId(4, (byte) 0).equals(new BlockId("4:2")));
    }
}
