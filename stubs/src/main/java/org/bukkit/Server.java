// Stand-in for a Minecraft server: one world of blocks, the online players, a tick clock, plug-ins
// and a console that reads lines from standard input.
package org.bukkit;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    public final Map<Block, Material> world = new HashMap<>();
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    /** What the console showed, colour codes left out. */
    public final List<String> console = new ArrayList<>();
    public final CommandSender consoleSender = message -> {
        console.add(message.replaceAll("\u00a7.", ""));
        System.out.println(console.get(console.size() - 1));
    };
    private final PluginManager pluginManager = new PluginManager();

    /**
     * Each new Server replaces the one Bukkit hands out, unlike Bukkit, where setting the server a
     * second time throws.
     */
    public Server() { Bukkit.server = this; }
    public PluginManager getPluginManager() { return pluginManager; }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (BukkitRunnable task : new ArrayList<>(tasks)) task.tick();
        }
    }

    /** Runs a console line: a plug-in's command, or join NAME, quit NAME, setblock X Y Z MATERIAL, move NAME X Y Z. */
    public void run(String line) throws Exception {
        String[] words = line.trim().split(" +");
        Player player = words.length > 1 ? players.get(words[1]) : null;
        switch (words[0]) {
            case "join":
                players.put(words[1], new Player(words[1]));
                return;
            case "quit":
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(words[1]);
                return;
            case "setblock":
                world.put(at(words, 1).getBlock(), Material.valueOf(words[4]));
                return;
            case "move":
                Location to = at(words, 2);
                pluginManager.callEvent(new PlayerMoveEvent(player, player.location, to));
                player.location = to;
                return;
        }
        for (JavaPlugin plugin : pluginManager.plugins) {
            if (plugin.getDescription().getCommands().containsKey(words[0])) {
                // Ignores onCommand's result, unlike Bukkit, which sends the command's usage text
                // when it returns false.
                plugin.onCommand(consoleSender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        consoleSender.sendMessage("Unknown command.");
    }

    private static Location at(String[] words, int i) {
        return new Location(Integer.parseInt(words[i]), Integer.parseInt(words[i + 1]), Integer.parseInt(words[i + 2]));
    }

    /** Loads ./plugins/*.jar, then ticks 20 times a second and runs each line of standard input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        File folder = new File("plugins");
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) server.pluginManager.loadPlugin(jar, folder);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add));
        reader.start();
        while (reader.isAlive() || !lines.isEmpty()) {
            Thread.sleep(50);
            try {
                for (String line; (line = lines.poll()) != null; ) server.run(line);
                server.tick(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
