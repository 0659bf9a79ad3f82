// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** What plugin.yml declares: name, main class and commands with their usage and aliases. */
public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yaml = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        name = String.valueOf(yaml.get("name"));
        main = String.valueOf(yaml.get("main"));
        if (yaml.get("commands") instanceof Map<?, ?> declared) {
            declared.forEach((command, details) -> commands.put(command.toString(),
                    details instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of()));
        }
    }

    public String getName() { return name; }

    public String getMain() { return main; }

    public Map<String, Map<String, Object>> getCommands() { return commands; }

    /** Aliases may be written as one word or a list. */
    public static List<String> aliasesOf(Map<String, Object> command) {
        Object aliases = command.get("aliases");
        if (aliases instanceof List<?> list) return list.stream().map(Object::toString).toList();
        return aliases == null ? List.of() : List.of(aliases.toString());
    }
}
