/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByBlockEvent extends EntityDamageEvent {
    /**
     * Takes and keeps no damaging block.
     */
    public EntityDamageByBlockEvent(Entity damagee, DamageCause cause, int damage) {
        super(damagee, cause, damage);
    }
}
