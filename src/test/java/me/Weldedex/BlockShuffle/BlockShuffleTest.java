/*
 * Drives the plug-in end to end through a scripted server. Each test loads it fresh, feeds console
 * lines such as join, move or blockshuffle commands, advances the tick clock and counts what the
 * console printed. The update check is pointed at a file in the temporary folder, so start-up sees
 * whatever version a test publishes.
 */
package me.Weldedex.BlockShuffle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.Arrays;
import java.util.regex.*;

import org.bukkit.Server;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// Loads the plug-in into the stand-in server as its console main does; 20 ticks are a second.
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
        // The checker appends the resource id to the property's text, so this file is what it
        // reads, provided 81598 is the id the plug-in checks with. For null the file holds "null"
        // but is never reached.
        Files.write(dir.toPath().resolve("81598"), String.valueOf(published).getBytes());
        // dir.toURI() ends in a slash for an existing folder. The extra none/ makes the path lead
        // nowhere, so reading fails with an IOException.
        System.setProperty("BlockShuffle.updateUrl", dir.toURI() + (published == null ? "none/" : ""));
        server = new Server();
        // The plug-in's data folder is placed under the temporary folder, so no config is kept
        // from one test to the next.
        server.getPluginManager().loadPlugin(new File("target/classes"), dir);
    }

    private void run(String... lines) throws Exception {
        for (String line : lines) {
            server.run(line);
        }
    }

    // How many console lines start with the text.
    private long said(String text) {
        // Player messages start with "[name] ", so plain text matches only lines sent to the
        // console itself, with colour codes already stripped.
        return server.console.stream().filter(line -> line.startsWith(text)).count();
    }

    // The block a player was last told to find, checking its "a" or "an" on the way.
    private String blockOf(String name) {
        String block = null;
        // The shown name is the Material constant with spaces for underscores; for example "an
        // IRON ORE" gives IRON_ORE, which setblock can then use.
        Pattern told = Pattern.compile("\\[" + name + "\\] You must find and stand on (an?) (.+)\\.");
        for (String line : server.console) {
            Matcher m = told.matcher(line);
            if (m.matches()) {
                block = m.group(2).replace(' ', '_');
                // Only upper-case vowels count: IRON_ORE needs "an", STONE needs "a".
                assertEquals("AEIOU".indexOf(block.charAt(0)) >= 0 ? "an" : "a", m.group(1));
            }
        }
        return block;
    }

    @Test
    void startUpChecksForUpdates() throws Exception {
        // The default load publishes 1.0, so this holds only while plugin.yml's version is 1.0.
        assertEquals(1, said("  No new version available."));
        load("1.1");
        assertEquals(1, said("  A new version is available."));
        // A failed check disables the plug-in, which drops it from the plug-ins that take
        // commands, so start becomes an unknown command.
        load(null);
        assertEquals(1, said("Could not proceed update-checking, plugin disabled!"));
        run("blockshuffle start");
        assertEquals(1, said("Unknown command."));
    }

    @Test
    void startGivesEveryoneABlockForTheConfiguredRound() throws Exception {
        String blocks = new String(Files.readAllBytes(Paths.get("src/main/resources/blocks.txt")));
        run("join Alex", "join Bea", "join Cy", "join Di", "join Eve", "join Flo", "blockshuffle start");
        assertEquals(1, said("Block Shuffle started."));
        server.tick(1);
        for (String name : new String[] {"Alex", "Bea", "Cy", "Di", "Eve", "Flo"}) {
            // The trailing newline makes the name match a whole line of blocks.txt, not the start
            // of a longer name.
            assertTrue(blocks.contains(blockOf(name) + "\n"));
        }
        // The first pick came on tick 1; failure must land exactly 300 seconds after it, not a
        // tick earlier.
        server.tick(300 * 20 - 1); // General.Timer
        assertEquals(0, said("Alex failed"));
        server.tick(1);
        assertEquals(1, said("Alex failed to find their block!"));
        run("blockshuffle start");
        assertEquals(1, said("Block Shuffle is already started."));
    }

    @Test
    void startWithSecondsCountsDownAndFailsTheRest() throws Exception {
        // The bad number is rejected before anyone joins; only the start with 12 begins a game.
        run("blockshuffle start abc", "join Alex", "join Bea", "blockshuffle start 12");
        assertEquals(1, said("abc must be an integer."));
        assertEquals(1, said("Block Shuffle started (12)."));
        server.tick(1 + 11 * 20);
        assertEquals(10, said("You have "));
        assertEquals(1, said("You have 1 second to stand"));
        assertEquals(0, said("Alex failed"));
        server.tick(20);
        // Each of the two players fails exactly once when time runs out.
        assertEquals(2, said("Alex failed to find their block!") + said("Bea failed"));
        server.tick(20);
        assertEquals(2, said("[Alex] You must find"));
        // A negative length is still accepted, and within 21 ticks Alex is told two more blocks.
        run("blockshuffle stop", "blockshuffle start -1");
        server.tick(21);
        assertEquals(4, said("[Alex] You must find"));
    }

    @Test
    void standingOnTheBlockFindsItOnce() throws Exception {
        run("join Alex", "blockshuffle start 30");
        server.tick(1);
        String block = blockOf("Alex");
        // Moving within the same block position is not a step onto it, so nothing is found yet.
        run("setblock 0 -1 0 " + block, "move Alex 0 0 0"); // within the same block
        assertEquals(0, said("Alex found"));
        // Stepping back onto the same kind of block must not count a second find.
        run("setblock 3 -1 0 " + block, "move Alex 3 0 0", "move Alex 0 0 0");
        assertEquals(1, said("Alex found their block!"));
        // With the only player done, the next round comes within two seconds instead of at the end
        // of the 30.
        server.tick(40); // everyone is done: the timer resets and picks again
        assertEquals(2, said("[Alex] You must find"));
    }

    @Test
    void pauseFreezesTheCountdown() throws Exception {
        run("join Alex", "blockshuffle start 12");
        server.tick(21);
        run("blockshuffle pause");
        server.tick(100);
        assertEquals(0, said("You have"));
        run("blockshuffle pause");
        server.tick(20);
        assertEquals(1, said("You have"));
        // The count resumes at 10 seconds, so the 100 paused ticks were not taken off.
        assertEquals(1, said("You have 10 seconds"));
        assertEquals(2, said("Block Shuffle is now paused.") + said("Block Shuffle is now unpaused."));
    }

    @Test
    void stopEndsTheGameAndStartWorksAgain() throws Exception {
        run("join Alex", "blockshuffle start 12");
        server.tick(1);
        // The move after stop must not be reported as a find.
        run("blockshuffle stop", "setblock 3 -1 0 " + blockOf("Alex"), "move Alex 3 0 0");
        assertEquals(1, said("Block Shuffle stopped."));
        assertEquals(0, said("Alex found"));
        server.tick(20 * 20);
        assertEquals(0, said("You have"));
        run("blockshuffle start 12");
        server.tick(1);
        // A restart picks again; the pick from before the stop makes the count two.
        assertEquals(2, said("[Alex] You must find"));
    }

    @Test
    void aPlayerWhoQuitsIsNotFailed() throws Exception {
        run("join Alex", "join Bea", "blockshuffle start 5");
        server.tick(1);
        // Quitting fires PlayerQuitEvent while Bea is still in the player list.
        run("quit Bea");
        server.tick(5 * 20);
        assertEquals(1, said("Alex failed"));
        assertEquals(0, said("Bea failed"));
    }

    @Test
    void otherUsageIsExplained() throws Exception {
        for (String line : new String[] {"blockshuffle", "blockshuffle jump", "blockshuffle pause now"}) {
            // Clearing first makes the comparison cover exactly the lines this one command
            // printed.
            server.console.clear();
            run(line);
            assertEquals(Arrays.asList("Invalid usage. Please use:", "/blockshuffle start", "/blockshuffle stop", "/blockshuffle pause"), server.console);
        }
    }
}
