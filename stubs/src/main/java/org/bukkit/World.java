/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    /**
     * Only two environments are declared here, while the real Bukkit enum has more, such as
     * THE_END.
     */
    enum Environment { NORMAL, NETHER }

    String getName();
    Environment getEnvironment();
    Block getBlockAt(int x, int y, int z);
    int getBlockTypeIdAt(int x, int y, int z);
    Item dropItemNaturally(Location location, ItemStack item);
    <T extends Entity> T spawn(Location location, Class<T> type);
    void createExplosion(Location location, float power);
    void createExplosion(Location location, float power, boolean setFire);
    void playEffect(Location location, Effect effect, int data, int radius);
}
