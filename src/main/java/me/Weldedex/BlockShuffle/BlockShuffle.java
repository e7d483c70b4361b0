/*
 * Runs a Block Shuffle game: once started, a repeating one-second task gives every online player a
 * random block from the bundled list, and a player finishes by stepping onto a block of that type.
 * The start, pause and stop commands control that task. The move and quit listeners remove entries
 * from the shared map of player targets. A round ends when the map empties or the countdown
 * reaches zero, and the next tick deals new blocks.
 */
package me.Weldedex.BlockShuffle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import me.Weldedex.BlockShuffle.Updates.UpdateChecker;
import me.Weldedex.BlockShuffle.Utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BlockShuffle extends JavaPlugin implements CommandExecutor, Listener {

    private static final int DELAY = 300;
    /**
     * Handle to the repeating round task; null whenever no game is running, which the start
     * command checks so it can refuse a second start.
     */
    private BukkitTask task;
    /**
     * Read on each tick; while true, the task returns before touching the timer, so the countdown
     * freezes. The pause command toggles it even when no task exists.
     */
    private boolean paused;

    /**
     * Candidate blocks, one per line of blocks.txt, filled once in onEnable.
     */
    private List<Material> materials;
    /**
     * Target block for each player who has not yet finished the current round; an empty map means
     * the round is over.
     */
    private Map<UUID, Material> materialMap;

    private Random random;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        materials = new ArrayList<>();
        materialMap = new HashMap<>();

        random = new Random();

        getServer().getPluginManager().registerEvents(this, this);

        try {
            // Each line must be an exact Material constant name; Material.valueOf throws
            // IllegalArgumentException for any other text, including a blank line, and the
            // IOException handler does not catch it.
            final InputStream is = BlockShuffle.class.getResourceAsStream("/blocks.txt");
            final InputStreamReader isr = new InputStreamReader(is);
            final BufferedReader br = new BufferedReader(isr);
            String line;

            while ((line = br.readLine()) != null) {
                materials.add(Material.valueOf(line));
            }
            br.close();
            isr.close();
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Updates and messages in console when the plugin starts
        try {
            Bukkit.getConsoleSender().sendMessage(Utils.color(""));
            Bukkit.getConsoleSender().sendMessage(Utils.color("  &a==================="));
            Bukkit.getConsoleSender().sendMessage(Utils.color("  &a|  &a &eBlockShuffle&a   |"));
            Bukkit.getConsoleSender().sendMessage(Utils.color("  &a==================="));
            Bukkit.getConsoleSender().sendMessage(Utils.color(""));
            Bukkit.getConsoleSender().sendMessage(Utils.color("  &aChecking for updates..."));

            UpdateChecker updater = new UpdateChecker(this, 81598); // Check for updates [resource id = 81598]

            if (updater.checkForUpdates()) {
                Bukkit.getConsoleSender().sendMessage(Utils.color("  &cA new version is available. Download at: &ahttps://www.spigotmc.org/resources/81598/"));
                Bukkit.getConsoleSender().sendMessage(Utils.color("  &eCurrent version: " + ChatColor.GREEN + getDescription().getVersion()));
                Bukkit.getConsoleSender().sendMessage(Utils.color(""));
                Bukkit.getConsoleSender().sendMessage(Utils.color("  &a==================="));
                Bukkit.getConsoleSender().sendMessage(Utils.color("  &a|  &a &eBlockShuffle&a   |"));
                Bukkit.getConsoleSender().sendMessage(Utils.color("  &a==================="));
                Bukkit.getConsoleSender().sendMessage(Utils.color(""));
            } else {
                Bukkit.getConsoleSender().sendMessage(Utils.color("  &aNo new version available. You are using the latest version."));
                Bukkit.getConsoleSender().sendMessage(Utils.color("  &eCurrent version: " + ChatColor.GREEN + getDescription().getVersion()));
                Bukkit.getConsoleSender().sendMessage(Utils.color(""));
                Bukkit.getConsoleSender().sendMessage(Utils.color("  &a==================="));
                Bukkit.getConsoleSender().sendMessage(Utils.color("  &a|  &a &eBlockShuffle&a   |"));
                Bukkit.getConsoleSender().sendMessage(Utils.color("  &a==================="));
                Bukkit.getConsoleSender().sendMessage(Utils.color(""));
            }
        } catch (Exception e) {
            // Error if it can't proceed with update-checking
            Bukkit.getConsoleSender().sendMessage(Utils.color("&cCould not proceed update-checking, plugin disabled!"));
            Bukkit.getPluginManager().disablePlugin(this);
        }
    }

    private void start() {
        // Takes the round length in seconds from the General.Timer config value.
        start(getConfig().getInt("General.Timer"));
    }

    private void start(int time) {
        paused = false;
        // Runs every 20 ticks with no initial delay, so each run is one second of the round.
        task = new BukkitRunnable() {

            // Seconds left in the round; it equals time only on a round's first tick, which is
            // when blocks are dealt. With time 3, ticks see 3, 2 and 1 (each announced), then 0
            // fails the remaining players and resets to 3, and the following tick deals new
            // blocks.
            int timer = time;

            @Override
            public void run() {
                if (paused) {
                    return;
                }

                // map out a block for all players
                if (timer == time) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        pickBlock(player);
                    }
                }

                // if everyone finished, reset timer
                if (materialMap.isEmpty()) {
                    // Resetting here makes the next tick equal time again, so a fresh round is
                    // dealt one second later; with no players online this repeats every second.
                    timer = time;
                    return;
                }

                // tick for each participating player & broadcast time left to everyone
                if (timer <= 10 && timer > 0) {
                    Bukkit.broadcastMessage(Utils.color("&c&lYou have &6" + timer + (timer == 1 ? "&c&l second" : "&c&l seconds") + " to stand on your block!"));
                }

                if (timer <= 0) {
                    // fail everyone yet to finish
                    for (UUID uuid : materialMap.keySet()) {
                        // Entries are not removed here; the next deal overwrites each online
                        // player's entry through put.
                        Bukkit.broadcastMessage(Utils.color("&6&l" + Bukkit.getPlayer(uuid).getName() + " &cfailed to find their block!"));
                    }
                    timer = time;
                } else {
                    timer--;
                }
            }
        }.runTaskTimer(this, 0L, 20L);
    }

    /**
     * Clears materialMap, so no block is found once stopped.
     */
    private void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        paused = false;
        materialMap.clear();
    }

    private boolean checkPlayer(Player player, Location location) {
        // Compares the block under the destination with the player's target. A player with no
        // entry gets null from the map, which no block type equals, so finished players never
        // match again.
        return location.getBlock().getRelative(BlockFace.DOWN).getType() == materialMap.get(player.getUniqueId());
    }

    /**
     * Picks uniformly from materials; an empty list makes Random.nextInt throw
     * IllegalArgumentException. The name is shown with spaces for underscores, and the article
     * follows its first letter, so ACACIA_LOG becomes "an ACACIA LOG". The put replaces any
     * earlier target for the player.
     */
    private void pickBlock(Player player) {
        // get random block picked out
        Material material = materials.get(random.nextInt(materials.size()));
        // tell player what the block is
        String name = material.name().toUpperCase().replace("_", " ");
        boolean vowel = "AEIOU".indexOf(name.charAt(0)) != -1;
        player.sendMessage(Utils.color("&aYou must find and stand on " + (vowel ? "an " : "a ") + "&c&l" + name + "."));
        materialMap.put(player.getUniqueId(), material);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("blockshuffle")) {
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("start")) {
                    if (task != null) {
                        sender.sendMessage(Utils.color("&aBlock Shuffle is already started."));
                        // Returning false makes Bukkit also print the command's usage text from
                        // plugin.yml.
                        return false;
                    }

                    start();
                    sender.sendMessage(Utils.color("&aBlock Shuffle started."));
                    return true;
                } else if (args[0].equalsIgnoreCase("pause")) {
                    paused = !paused;
                    sender.sendMessage(Utils.color("&aBlock Shuffle is now " + (paused ? "paused." : "unpaused.")));
                    return true;
                } else if (args[0].equalsIgnoreCase("stop")) {
                    stop();
                    sender.sendMessage(Utils.color("&cBlock Shuffle stopped."));
                    return true;
                }
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("start")) {
                    if (task != null) {
                        sender.sendMessage(Utils.color("&aBlock Shuffle is already started."));
                        return false;
                    }

                    try {
                        // A zero or negative time makes each tick deal blocks and then fail them
                        // at once, because timer is already <= 0 right after the deal.
                        int time = Integer.parseInt(args[1]);
                        start(time);
                        sender.sendMessage(Utils.color("&aBlock Shuffle started (" + time + ")."));
                        return true;
                    } catch (NumberFormatException ex) {
                        sender.sendMessage(Utils.color("&c" + args[1] + " must be an integer."));
                        return true;
                    }
                }
            }

            // Reached for a wrong argument count or an unknown subcommand; the two-argument start
            // with a time is not listed.
            sender.sendMessage(Utils.color("&cInvalid usage. Please use:"));
            sender.sendMessage(Utils.color("&c/blockshuffle start"));
            sender.sendMessage(Utils.color("&c/blockshuffle stop"));
            sender.sendMessage(Utils.color("&c/blockshuffle pause"));
            return false;
        }
        return false;
    }

    @EventHandler
    public void onPlayerQuitEvent(PlayerQuitEvent event) {
        // remove player from handing
        // therefore if last player quits
        // the repeating task will regenerate
        materialMap.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerMoveEvent(PlayerMoveEvent event) {
        // quick comparison, a move within the same block returns at once
        if (event.getFrom().getBlock().equals(event.getTo().getBlock())) {
            return;
        }

        
        Player player = event.getPlayer();

        // Fires only when the player crosses into a new block, so a player already standing on the
        // target when it is dealt must move off and back on.
        if (checkPlayer(player, event.getTo())) {
            Bukkit.broadcastMessage(Utils.color("&6&l" + player.getName() + " &afound their block!"));
            // Removing the entry stops later moves from announcing again, and it lets the tick see
            // an empty map once every player has finished.
            materialMap.remove(player.getUniqueId());
        }
    }
}
