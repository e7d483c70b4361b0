// Stand-in for Bukkit's Player: what a player is sent shows on the console under the player's name.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    public Location location = new Location(0, 0, 0);

    public Player(String name) { this.name = name; }
    public String getName() { return name; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
    @Override public void sendMessage(String message) { Bukkit.getConsoleSender().sendMessage("[" + name + "] " + message); }
}
