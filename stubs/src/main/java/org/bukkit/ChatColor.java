// Stand-in for Bukkit's ChatColor: the colour codes chat understands.
package org.bukkit;

public enum ChatColor {
    GREEN;

    @Override public String toString() { return "\u00a7a"; }

    public static String translateAlternateColorCodes(char code, String text) {
        // Lower-case codes only here; Bukkit also takes upper case.
        return text.replaceAll(code + "([0-9a-fk-or])", "\u00a7$1");
    }
}
