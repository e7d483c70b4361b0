// Stand-in for Bukkit's FileConfiguration: YAML read by dotted paths.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Object root;

    public FileConfiguration(Object root) { this.root = root; }

    /** The number at a path such as "General.Timer", or 0 when there is none. */
    public int getInt(String path) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        // No defaults from the jar here; Bukkit falls back to them.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
