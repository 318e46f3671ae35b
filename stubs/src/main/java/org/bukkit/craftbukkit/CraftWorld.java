/* Stand-in for the server's world, which no registry serves: it holds blocks and entities, and
 * records what it is asked for (explosions, effects, sounds, particles) where a caller can read it. */
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.WorldServer;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;

public class CraftWorld implements World {
    private final Server server;
    private final String name;
    private final Environment environment;
    private final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();
    private final List<Entity> entities = new ArrayList<Entity>();
    private final List<String> requests = new ArrayList<String>();
    private final WorldServer handle = new WorldServer(this);

    public CraftWorld(Server server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public WorldServer getHandle() { return handle; }
    public List<Entity> getEntities() { return entities; }

    /** What this world was asked for, in order, one line a request. */
    public List<String> getRequests() { return requests; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public int getBlockTypeIdAt(int x, int y, int z) {
        return getBlockAt(x, y, z).getTypeId();
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // Drops at the exact location, where the server shifts the item by a small random offset.
        Item drop = spawn(location, Item.class);
        drop.setItemStack(item);
        return drop;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot spawn " + type, e);
        }
    }

    public void createExplosion(Location location, float power) {
        createExplosion(location, power, false);
    }

    /**
     * Fires an explosion event with no entity and a block-explosion damage event for each entity
     * within 4 blocks; an item whose damage is not cancelled leaves the world. Breaks no block.
     */
    public void createExplosion(Location location, float power, boolean setFire) {
        requests.add("createExplosion " + power + " " + setFire);
        server.getPluginManager().callEvent(new EntityExplodeEvent(null, location, new ArrayList<Block>(), 1.0F));
        for (Entity entity : new ArrayList<Entity>(entities)) {
            // Reach is a fixed 4 blocks whatever the power, where the game's reach is twice the
            // power.
            if (entity.getLocation().distance(location) > 4)
                continue;
            EntityDamageByBlockEvent damage = new EntityDamageByBlockEvent(entity, DamageCause.BLOCK_EXPLOSION, Math.round(power * 2));
            server.getPluginManager().callEvent(damage);
            if (!damage.isCancelled() && entity instanceof Item)
                entities.remove(entity);
        }
    }

    public void playEffect(Location location, Effect effect, int data, int radius) {
        // Only recorded: unlike the server, no effect reaches any player.
        requests.add("playEffect " + effect + " " + data);
    }
}
