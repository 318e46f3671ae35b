/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit;

public enum ChatColor {
    GREEN('a'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
