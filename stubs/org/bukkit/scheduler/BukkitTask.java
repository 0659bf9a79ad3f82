// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {
    int getTaskId();

    Plugin getOwner();

    boolean isCancelled();

    void cancel();
}
