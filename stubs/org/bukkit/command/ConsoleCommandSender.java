// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** The server console: holds every permission and keeps what it is told. */
public class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Stand-in helper: every line the console received. */
    public List<String> getMessages() { return messages; }

    @Override
    public boolean isOp() { return true; }

    @Override
    public boolean hasPermission(String name) { return true; }
}
