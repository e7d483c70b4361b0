// Stand-in for Bukkit's BukkitRunnable: a task run on the stand-in server's tick clock.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
    private long wait, period;

    /** Runs after delay ticks, then every period ticks. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.wait = delay;
        this.period = period;
        // Scheduling twice adds the task twice; Bukkit throws instead.
        Bukkit.getServer().tasks.add(this);
        return this;
    }

    /** Called by the server once a tick. */
    public void tick() {
        if (wait-- > 0) return;
        wait = period - 1;
        run();
    }

    @Override public void cancel() { Bukkit.getServer().tasks.remove(this); }
}
