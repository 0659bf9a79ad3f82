// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean isOp();

    boolean hasPermission(String name);
}
