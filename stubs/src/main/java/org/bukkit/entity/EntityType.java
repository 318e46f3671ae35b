/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.entity;

public enum EntityType {
    CREEPER(Creeper.class), DROPPED_ITEM(Item.class), ENDER_DRAGON(EnderDragon.class), FIREBALL(Fireball.class),
    LIGHTNING(LightningStrike.class), PAINTING(Painting.class), PLAYER(Player.class), PRIMED_TNT(TNTPrimed.class),
    /**
     * No class for SMALL_FIREBALL, so getType never returns it.
     */
    SMALL_FIREBALL(null), WITHER(Wither.class), WITHER_SKULL(WitherSkull.class), UNKNOWN(null);

    final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }
}
