// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean isOp();

    void setOp(boolean value);

    boolean hasPermission(String name);

    Server getServer();
}
