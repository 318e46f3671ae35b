/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class ExplosionPrimeEvent extends EntityEvent {
    /**
     * No radius, unlike Bukkit's getRadius and setRadius.
     */
    private boolean fire;

    public ExplosionPrimeEvent(Entity entity, boolean fire) {
        super(entity);
        this.fire = fire;
    }

    public boolean getFire() { return fire; }
    public void setFire(boolean fire) { this.fire = fire; }
}
