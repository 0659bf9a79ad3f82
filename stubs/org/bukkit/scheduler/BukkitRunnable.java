// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A task that can cancel itself; each instance can be scheduled once. */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        checkNotScheduled();
        return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        checkNotScheduled();
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }

    private void checkNotScheduled() {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
    }
}
