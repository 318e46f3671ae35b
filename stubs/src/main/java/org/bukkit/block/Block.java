/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** One place in a world: a type id and a data value, air until set; a chest keeps its inventory. */
public class Block {
    private final World world;
    private final int x, y, z;
    private int typeId;
    private byte data;
    final Inventory inventory = new Inventory();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public int getTypeId() { return typeId; }
    public byte getData() { return data; }

    public Material getType() {
        return Material.getMaterial(typeId);
    }

    public void setTypeId(int id) {
        typeId = id;
        data = 0;
    }

    public void setType(Material type) {
        setTypeId(type.getId());
    }

    public void setData(byte value) {
        data = value;
    }

    public boolean isEmpty() {
        return typeId == 0;
    }

    /** Water and lava, still or flowing: ids 8 to 11. */
    public boolean isLiquid() {
        return typeId >= 8 && typeId <= 11;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** @return one item of the block's own type, none for air */
    public Collection<ItemStack> getDrops() {
        // Always one item of the block's own id and data, where the server applies the game's drop
        // rules, so stone gives stone here rather than cobblestone.
        Collection<ItemStack> drops = new ArrayList<ItemStack>();
        if (typeId != 0)
            drops.add(new ItemStack(typeId, 1, data));
        return drops;
    }

    public BlockState getState() {
        return typeId == Material.CHEST.getId() ? new Chest(this) : new BlockState(this);
    }
}
