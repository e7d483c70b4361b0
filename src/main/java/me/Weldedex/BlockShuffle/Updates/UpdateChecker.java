package me.Weldedex.BlockShuffle.Updates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.bukkit.plugin.java.JavaPlugin;

// Asks SpigotMC's update API, or the address in -DBlockShuffle.updateUrl, for the newest version.
public class UpdateChecker {

    private final JavaPlugin plugin;
    private final int resourceId;

    public UpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    // True when the published version is not this one.
    public boolean checkForUpdates() throws IOException {
        // The resource id is appended straight to either base, so an override must end where the
        // id belongs, as a folder URI does.
        URL url = new URL(System.getProperty("BlockShuffle.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
            // Only the first reply line is compared, exactly; an empty reply gives null, which
            // never equals the version.
            return !plugin.getDescription().getVersion().equals(reader.readLine());
        }
    }
}
