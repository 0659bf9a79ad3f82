// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    private final String usage;
    private final List<String> aliases;

    protected Command(String name, String usage, List<String> aliases) {
        this.name = name;
        this.usage = usage;
        this.aliases = List.copyOf(aliases);
    }

    public String getName() { return name; }

    public String getUsage() { return usage; }

    public List<String> getAliases() { return aliases; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
