/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.entity;

public class TNTPrimed extends Entity {
    private int fuseTicks;

    public int getFuseTicks() {
        return fuseTicks;
    }

    public void setFuseTicks(int ticks) {
        fuseTicks = ticks;
    }
}
