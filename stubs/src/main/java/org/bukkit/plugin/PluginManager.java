// Stand-in for Bukkit's plug-in manager: loads, enables and disables plug-ins and calls their event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    public final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

    /** Enables the main class that plugin.yml names in a jar or classes folder, with data folder folder/name. */
    public JavaPlugin loadPlugin(File file, File folder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.description = description;
        plugin.dataFolder = new File(folder, description.getName());
        plugins.add(plugin);
        // Enables at once; in Bukkit, loadPlugin only loads and enablePlugin enables.
        plugin.onEnable();
        return plugin;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.put(listener, plugin); }

    /**
     * Skips onDisable, which Bukkit calls when disabling.
     */
    public void disablePlugin(JavaPlugin plugin) {
        plugins.remove(plugin);
        listeners.values().removeIf(plugin::equals);
    }

    public void callEvent(Object event) throws Exception {
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
            }
        }
    }
}
