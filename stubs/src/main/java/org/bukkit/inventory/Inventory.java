/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<ItemStack> items = new ArrayList<ItemStack>();

    /**
     * Appends only; Bukkit merges stacks into slots.
     */
    public void addItem(ItemStack item) {
        items.add(item);
    }

    public ItemStack[] getContents() {
        return items.toArray(new ItemStack[0]);
    }

    public void clear() {
        items.clear();
    }
}
