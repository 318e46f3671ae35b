/* Stand-in for the server, which no registry serves: it holds the worlds and the plug-in manager,
 * and loads a plug-in from a jar or a classes folder by its plugin.yml. */
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CraftWorld addWorld(String name, World.Environment environment) {
        return new CraftWorld(this, name, environment);
    }

    /**
     * Loads the plug-in in a jar or classes folder, gives it this server, its description and the
     * data folder pluginsFolder/name, and enables it.
     */
    public JavaPlugin loadPlugin(File file, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null)
            throw new IllegalArgumentException(file + " holds no plugin.yml");
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(new Yaml().<Map<String, Object>>load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader.findResource("config.yml"));
        // Enables the plug-in at once and never calls onLoad, where Bukkit calls onLoad first and
        // enables later through the plug-in manager.
        plugin.onEnable();
        return plugin;
    }
}
