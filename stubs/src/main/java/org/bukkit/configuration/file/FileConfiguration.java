// Stand-in for Bukkit's FileConfiguration: a YAML file read by dotted paths.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private Object root;

    public FileConfiguration(File file) {
        if (!file.exists()) return;
        try (Reader reader = new FileReader(file)) {
            root = new Yaml().load(reader);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** The number at a path such as "General.Timer", or 0 when there is none. */
    public int getInt(String path) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
