/*
 * Builds one server with two worlds and a temporary plugins folder, writes the test's YAML as the
 * plug-in's config file, and loads the plug-in. Tests then use the helpers to place blocks, spawn
 * entities, fire events and list dropped items.
 */
package net.solrano;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.junit.rules.TemporaryFolder;

/** The part under test, loaded from its target/classes and enabled on the stand-in server with a test's config.yml; every part's tests use it. */
class StandIn {
    final Server server = new Server();
    /**
     * spawn and block always use world; tests that need nether reach it directly.
     */
    final CraftWorld world = server.addWorld("world", World.Environment.NORMAL);
    final CraftWorld nether = server.addWorld("nether", World.Environment.NETHER);
    final Solrano plugin;

    StandIn(TemporaryFolder tmp, String config) throws Exception {
        File plugins = tmp.newFolder();
        // The SolraNo folder has to exist first, since Files.writeString creates the file but not
        // missing parent folders.
        new File(plugins, "SolraNo").mkdir();
        Files.writeString(new File(plugins, "SolraNo/config.yml").toPath(), config);
        plugin = (Solrano) server.loadPlugin(new File("target/classes"), plugins);
    }

    <T extends Event> T call(T event) {
        // The same event object is returned after every listener has run, so tests read its final
        // state.
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** The entity's explosion of these blocks, at yield 0.3, through the plug-in manager. */
    EntityExplodeEvent explode(Entity entity, Block... blocks) {
        // The blocks are copied into a resizable ArrayList, because a list from Arrays.asList
        // throws on any remove or clear a listener makes.
        return call(new EntityExplodeEvent(entity, entity.getLocation(), new ArrayList<Block>(Arrays.asList(blocks)), 0.3F));
    }

    <T extends Entity> T spawn(Class<T> type, double y) {
        // Entities always sit at x 0, z 0, so only their height varies.
        return world.spawn(new Location(world, 0, y, 0), type);
    }

    /**
     * All placed blocks lie on z 0 in world.
     */
    Block block(int x, int y, Material type, int data) {
        Block block = world.getBlockAt(x, y, 0);
        block.setType(type);
        block.setData((byte) data);
        return block;
    }

    /** The stacks lying in the world, as "amount x TYPE". */
    List<String> items() {
        List<String> items = new ArrayList<String>();
        for (Entity entity : world.getEntities())
            if (entity instanceof Item)
                items.add(((Item) entity).getItemStack().toString());
        return items;
    }
}
