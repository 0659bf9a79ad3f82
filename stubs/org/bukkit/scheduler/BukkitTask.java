// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    boolean isCancelled();

    void cancel();
}
