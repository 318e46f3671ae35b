/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.event.painting;

import org.bukkit.entity.Painting;
import org.bukkit.event.Event;

public class PaintingBreakEvent extends Event {
    public enum RemoveCause { ENTITY }

    private final Painting painting;
    private final RemoveCause cause;

    public PaintingBreakEvent(Painting painting, RemoveCause cause) {
        this.painting = painting;
        this.cause = cause;
    }

    public Painting getPainting() { return painting; }
    public RemoveCause getCause() { return cause; }
}
