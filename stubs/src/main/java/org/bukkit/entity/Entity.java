/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
    private Location location;

    public Location getLocation() {
        // Returns the stored object, not a fresh copy as Bukkit does.
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public EntityType getType() {
        for (EntityType type : EntityType.values())
            if (type.entityClass == getClass())
                return type;
        return EntityType.UNKNOWN;
    }

    @Override
    public String toString() {
        return getType() + " at " + location;
    }
}
