/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
