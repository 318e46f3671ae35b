/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    /** @return the entity's type, null for an explosion with no entity */
    public EntityType getEntityType() {
        return entity == null ? null : entity.getType();
    }
}
