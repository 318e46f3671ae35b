/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface ContainerBlock {
    Inventory getInventory();
}
