/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.plugin;

import java.util.Map;

/** What a plug-in's plugin.yml says. */
public class PluginDescriptionFile {
    private final String name;
    private final String main;

    public PluginDescriptionFile(Map<String, Object> yml) {
        // Missing keys become "null" text; Bukkit throws instead.
        this.name = String.valueOf(yml.get("name"));
        this.main = String.valueOf(yml.get("main"));
    }

    public String getName() { return name; }
    public String getMain() { return main; }
}
