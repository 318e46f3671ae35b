/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A chest's state: its inventory is the block's own. */
public class Chest extends BlockState implements ContainerBlock, InventoryHolder {
    Chest(Block block) {
        super(block);
    }

    @Override
    public Inventory getInventory() {
        return getBlock().inventory;
    }
}
