/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.entity.EntityEvent;

public class HangingBreakEvent extends EntityEvent {
    public enum RemoveCause { ENTITY, EXPLOSION }

    private final RemoveCause cause;

    public HangingBreakEvent(Hanging hanging, RemoveCause cause) {
        super(hanging);
        this.cause = cause;
    }

    public RemoveCause getCause() {
        return cause;
    }
}
