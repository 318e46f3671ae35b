/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent extends EntityEvent {
    public enum DamageCause { BLOCK_EXPLOSION, ENTITY_EXPLOSION }

    private final DamageCause cause;
    /**
     * Damage is fixed: no setter, unlike Bukkit's setDamage.
     */
    private final int damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, int damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() { return cause; }
    public int getDamage() { return damage; }
}
