/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Bukkit's JavaPlugin is abstract and refuses construction outside its plug-in class loader; this
 * one is concrete.
 */
public class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private URL defaults;
    private FileConfiguration config;

    /** Called by the server when it loads the plug-in, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, URL defaults) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.defaults = defaults;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }

    /** The data folder's config.yml, falling back to the jar's config.yml for keys it lacks. */
    public FileConfiguration getConfig() {
        if (config == null)
            config = new FileConfiguration(new File(dataFolder, "config.yml"), defaults);
        return config;
    }

    public void saveConfig() {
        getConfig().save(new File(dataFolder, "config.yml"));
    }
}
