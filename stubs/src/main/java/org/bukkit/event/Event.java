/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.event;

/** Every event the plug-in handles can be cancelled. */
public class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
