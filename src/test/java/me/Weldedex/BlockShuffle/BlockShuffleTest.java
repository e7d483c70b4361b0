package me.Weldedex.BlockShuffle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.Arrays;
import java.util.regex.*;

import org.bukkit.Server;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// Loads the plug-in from target/classes into the stand-in server as its console main does, and
// drives it with console lines and ticks (20 a second).
class BlockShuffleTest {

    @TempDir
    File dir;
    private Server server;

    @BeforeEach
    void load() throws Exception {
        load("1.0");
    }

    // A fresh server whose update API publishes the given version, or answers nothing for null.
    private void load(String published) throws Exception {
        Files.write(dir.toPath().resolve("81598"), String.valueOf(published).getBytes());
        System.setProperty("BlockShuffle.updateUrl", dir.toURI() + (published == null ? "none/" : ""));
        server = new Server();
        server.getPluginManager().loadPlugin(new File("target/classes"), dir);
    }

    private void run(String... lines) throws Exception {
        for (String line : lines) {
            server.run(line);
        }
    }

    // How many console lines start with the text.
    private long said(String text) {
        return server.console.stream().filter(line -> line.startsWith(text)).count();
    }

    // The block a player was last told to find, checking its "a" or "an" on the way.
    private String blockOf(String name) {
        String block = null;
        for (String line : server.console) {
            Matcher m = Pattern.compile("\\[" + name + "\\] You must find and stand on (an?) (.+)\\.").matcher(line);
            if (m.matches()) {
                block = m.group(2).replace(' ', '_');
                assertEquals("AEIOU".indexOf(block.charAt(0)) >= 0 ? "an" : "a", m.group(1), line);
            }
        }
        return block;
    }

    @Test
    void startUpChecksForUpdates() throws Exception {
        assertEquals(1, said("  No new version available. You are using the latest version."));
        load("1.1");
        assertEquals(1, said("  A new version is available. Download at: https://www.spigotmc.org/resources/81598/"));
        load(null);
        assertEquals(1, said("Could not proceed update-checking, plugin disabled!"));
        run("blockshuffle start");
        assertEquals("Unknown command.", server.console.get(server.console.size() - 1));
    }

    @Test
    void startGivesEveryoneABlockForAConfiguredRound() throws Exception {
        run("join Alex", "join Bea", "blockshuffle start");
        assertEquals(1, said("Block Shuffle started."));
        server.tick(1);
        String blocks = new String(Files.readAllBytes(Paths.get("src/main/resources/blocks.txt")));
        assertTrue(blocks.contains(blockOf("Alex") + "\n") && blocks.contains(blockOf("Bea") + "\n"));
        // config.yml's General.Timer is 300 seconds
        server.tick(300 * 20 - 1);
        assertEquals(0, said("Alex failed"));
        server.tick(1);
        assertEquals(1, said("Alex failed to find their block!"));
        run("blockshuffle start");
        assertEquals(1, said("Block Shuffle is already started."));
    }

    @Test
    void startWithSecondsCountsDownAndFailsTheRest() throws Exception {
        run("blockshuffle start abc");
        assertEquals(1, said("abc must be an integer."));
        run("join Alex", "join Bea", "blockshuffle start 12");
        assertEquals(1, said("Block Shuffle started (12)."));
        server.tick(1 + 11 * 20);
        assertEquals(0, said("You have 11"));
        for (int n = 10; n > 1; n--) {
            assertEquals(1, said("You have " + n + " seconds to stand on your block!"));
        }
        assertEquals(1, said("You have 1 second to stand on your block!"));
        assertEquals(0, said("Alex failed"));
        server.tick(20);
        assertEquals(2, said("Alex failed to find their block!") + said("Bea failed to find their block!"));
        server.tick(20);
        assertEquals(2, said("[Alex] You must find"));
    }

    @Test
    void standingOnTheBlockFindsItOnce() throws Exception {
        run("join Alex", "blockshuffle start 30");
        server.tick(1);
        String block = blockOf("Alex");
        // a move within the same block is skipped, even onto the right block
        run("setblock 0 -1 0 " + block, "move Alex 0 0 0");
        assertEquals(0, said("Alex found"));
        run("setblock 3 -1 0 " + block, "move Alex 3 0 0", "move Alex 0 0 0");
        assertEquals(1, said("Alex found their block!"));
        // the last player is done: the timer resets and blocks are handed out again
        server.tick(40);
        assertEquals(2, said("[Alex] You must find"));
    }

    @Test
    void pauseFreezesTheCountdown() throws Exception {
        run("join Alex", "blockshuffle start 12");
        server.tick(21);
        run("blockshuffle pause");
        assertEquals(1, said("Block Shuffle is now paused."));
        server.tick(100);
        assertEquals(0, said("You have"));
        run("blockshuffle pause");
        assertEquals(1, said("Block Shuffle is now unpaused."));
        server.tick(20);
        assertEquals(1, said("You have 10 seconds"));
        assertEquals(1, said("You have"));
    }

    @Test
    void stopEndsTheGameAndStartWorksAgain() throws Exception {
        run("join Alex", "blockshuffle start 12");
        server.tick(1);
        run("blockshuffle stop");
        assertEquals(1, said("Block Shuffle stopped."));
        server.tick(20 * 20);
        assertEquals(0, said("You have"));
        run("blockshuffle start 12");
        assertEquals(2, said("Block Shuffle started (12)."));
        server.tick(1);
        assertEquals(2, said("[Alex] You must find"));
    }

    @Test
    void aPlayerWhoQuitsIsNotFailed() throws Exception {
        run("join Alex", "join Bea", "blockshuffle start 5");
        server.tick(1);
        run("quit Bea");
        server.tick(5 * 20);
        assertEquals(1, said("Alex failed to find their block!"));
        assertEquals(0, said("Bea failed"));
    }

    @Test
    void otherUsageIsExplained() throws Exception {
        for (String line : new String[] {"blockshuffle", "blockshuffle jump", "blockshuffle pause now"}) {
            server.console.clear();
            run(line);
            assertEquals(Arrays.asList("Invalid usage. Please use:", "/blockshuffle start", "/blockshuffle stop", "/blockshuffle pause"), server.console.subList(0, 4), line);
        }
    }
}
