// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Commands by name, alias and "prefix:name". */
public class SimpleCommandMap {
    private final Map<String, Command> known = new HashMap<>();

    public void register(String fallbackPrefix, Command command) {
        for (String label : concat(command.getName(), command.getAliases())) {
            known.putIfAbsent(label.toLowerCase(Locale.ROOT), command);
            known.putIfAbsent(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + label.toLowerCase(Locale.ROOT), command);
        }
    }

    public Command getCommand(String name) {
        return known.get(name.toLowerCase(Locale.ROOT));
    }

    /** False when no registered command has the line's first word. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = getCommand(words[0]);
        if (command == null) return false;
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** Completions for the last word of a partly typed line, e.g. "smpkits cr". */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        Command command = getCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private static List<String> concat(String name, List<String> aliases) {
        List<String> labels = new java.util.ArrayList<>(aliases);
        labels.add(0, name);
        return labels;
    }
}
