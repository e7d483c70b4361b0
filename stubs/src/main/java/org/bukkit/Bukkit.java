// Stand-in for Bukkit's static entry point: hands each call to the running stand-in Server.
package org.bukkit;

import java.util.*;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    public static CommandSender getConsoleSender() { return server.consoleSender; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.players.values(); }

    public static Player getPlayer(UUID id) { return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null); }

    /**
     * Returns nothing, unlike Bukkit, which returns how many received the message.
     */
    public static void broadcastMessage(String message) {
        getConsoleSender().sendMessage(message);
        for (Player player : getOnlinePlayers()) player.sendMessage(message);
    }
}
