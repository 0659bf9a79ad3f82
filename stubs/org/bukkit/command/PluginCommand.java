// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * A command declared in plugin.yml. When the executor returns false the usage line is sent. Tab
 * completion asks the set completer, else the executor when it is a TabCompleter.
 */
public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, List<String> aliases, Plugin owner) {
        super(name, usage, aliases);
        this.owner = owner;
    }

    public CommandExecutor getExecutor() { return executor; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !owner.isEnabled()) return false;
        boolean success = executor.onCommand(sender, this, label, args);
        if (!success && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
        return success;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter source = completer != null ? completer
                : executor instanceof TabCompleter tab ? tab : null;
        List<String> result = source == null ? null : source.onTabComplete(sender, this, alias, args);
        return result == null ? new ArrayList<>() : result;
    }
}
