/* Stand-in for the server's start, which no registry serves: it plays the server's part for one
 * plug-in jar, lets a creeper explode beside a few blocks and a chest, and prints what came of it. */
package org.bukkit.craftbukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main {
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar stubs/target/stubs.jar PLUGIN.jar");
            System.exit(2);
        }
        File jar = new File(args[0]).getAbsoluteFile();
        Server server = new Server();
        CraftWorld world = server.addWorld("world", World.Environment.NORMAL);
        server.addWorld("nether", World.Environment.NETHER);
        JavaPlugin plugin = server.loadPlugin(jar, jar.getParentFile());

        List<Block> blocks = new ArrayList<Block>();
        Material[] types = {Material.DIRT, Material.COBBLESTONE, Material.STONE, Material.TNT, Material.CHEST};
        for (int i = 0; i < types.length; i++) {
            Block block = world.getBlockAt(i - 2, 64, 1);
            block.setType(types[i]);
            blocks.add(block);
        }
        Chest chest = (Chest) blocks.get(4).getState();
        chest.getInventory().addItem(new ItemStack(Material.DIRT.getId(), 5, (short) 0));
        Creeper creeper = world.spawn(new Location(world, 0, 64, 0), Creeper.class);

        ExplosionPrimeEvent prime = new ExplosionPrimeEvent(creeper, false);
        server.getPluginManager().callEvent(prime);
        // The explosion goes ahead even when the prime event is cancelled, where the server then
        // calls it off; the prime event's fire is only printed, and no fire is set.
        EntityExplodeEvent explosion = new EntityExplodeEvent(creeper, creeper.getLocation(), new ArrayList<Block>(blocks), 0.3F);
        server.getPluginManager().callEvent(explosion);
        if (!explosion.isCancelled()) // the server breaks what the explosion still holds
            for (Block block : explosion.blockList())
                block.setType(Material.AIR);

        System.out.println("creeper explosion in '" + world.getName() + "': " + (explosion.isCancelled() ? "cancelled" : "went ahead")
                + ", fire " + prime.getFire() + ", yield " + explosion.getYield());
        List<String> left = new ArrayList<String>();
        for (Block block : blocks)
            if (!block.isEmpty())
                left.add(String.valueOf(block.getType()));
        System.out.println("blocks left: " + left + (chest.getBlock().getType() == Material.CHEST
                ? ", chest holds " + chest.getInventory().getContents().length + " stacks" : ""));
        List<String> entities = new ArrayList<String>();
        for (Entity entity : world.getEntities())
            if (entity != creeper)
                entities.add(entity instanceof org.bukkit.entity.Item ? "item " + ((org.bukkit.entity.Item) entity).getItemStack() : entity.getType().toString());
        System.out.println("items dropped and entities spawned: " + entities);
        System.out.println("the world was asked for: " + world.getRequests());
        plugin.onDisable();
    }
}
