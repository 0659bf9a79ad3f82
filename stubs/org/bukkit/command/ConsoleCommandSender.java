// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

/** The server console: holds every permission and keeps what it is told. */
public class ConsoleCommandSender implements CommandSender {
    private final Server server;
    private final List<String> messages = new ArrayList<>();

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Stand-in helper: every line the console received. */
    public List<String> getMessages() { return messages; }

    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public boolean isOp() { return true; }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("The console is always an operator");
    }

    @Override
    public boolean hasPermission(String name) { return true; }

    @Override
    public Server getServer() { return server; }
}
