/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.entity;

public class Creeper extends LivingEntity {
    private boolean powered;

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean value) {
        powered = value;
    }
}
