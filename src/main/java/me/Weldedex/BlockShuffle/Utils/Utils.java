/*
 * Converts ampersand color codes in chat text into Bukkit ChatColor formatting.
 */
package me.Weldedex.BlockShuffle.Utils;

import org.bukkit.ChatColor;

public class Utils {

	public static String color;

	public static String color(String string) {
		return ChatColor.translateAlternateColorCodes('&', string);
	}

}
