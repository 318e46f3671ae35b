/*
 * Starts the plug-in with flat config keys while a Handler collects every message on the static
 * Solrano.log. It then checks the fields read at start-up, the rewritten config file, the log
 * lines, one cancelled explosion and the STOPPED line from onDisable.
 */
package net.solrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.entity.Creeper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SolranoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startReadsTheConfigRegistersTheListenerAndLogs() throws Exception {
        List<String> logged = new ArrayList<String>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        // The handler is attached before StandIn so the start-up lines are caught. It is removed
        // in finally because the logger is static and shared by every test.
        Solrano.log.addHandler(handler);
        try {
            StandIn s = new StandIn(tmp, "{nerf_creepers: false, nerf_tnt: false, nerf_ghasts: false, creeper_yield: 150,"
                    + " nerf_depth: 12, block_whitelist: true, creeper_list: '1,4:2,x', tnt_list: 46, nerfed_worlds: []}");
            Solrano plugin = s.plugin;
            // creeper_yield 150 is read back as 100.
            assertEquals(List.of(false, false, false, true), List.of(plugin.nerfCreeper, plugin.nerfTNT, plugin.nerfGhast, plugin.blockWhitelist));
            assertEquals(List.of(100, 12), List.of(plugin.creeperYield, plugin.nerfDepth));
            // The entry 'x' becomes 0 rather than being dropped, which is why the log line counts
            // three entries.
            assertEquals("[1, 4:2, 0]", plugin.CreeperList.toString());
            // An empty nerfed_worlds is filled with both worlds and written back to the config
            // file.
            assertEquals(List.of("world", "nether"), plugin.nerfedWorlds);
            // The temporary root holds only the plugins folder StandIn made, so its first entry is
            // that folder.
            String saved = Files.readString(new File(tmp.getRoot().listFiles()[0], "SolraNo/config.yml").toPath());
            assertTrue(saved, saved.contains("nerfed_worlds:\n- world\n- nether"));
            assertTrue(logged.contains("SolraNo v3.1.1 creeper_list[3]: 1,4:2,0,"));
            assertTrue(logged.contains("SolraNo v3.1.1 tnt_list[1]: 46,"));
            assertTrue(logged.contains("SolraNo v3.1.1 - STARTED"));
            Creeper creeper = s.spawn(Creeper.class, 64);
            assertTrue(s.explode(creeper).isCancelled());
            plugin.onDisable();
            // STOPPED is the last message logged.
            assertEquals("SolraNo v3.1.1 - STOPPED", logged.get(logged.size() - 1));
        } finally {
            Solrano.log.removeHandler(handler);
        }
    }
}
