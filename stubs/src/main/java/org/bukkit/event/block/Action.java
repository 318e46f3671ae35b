/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
