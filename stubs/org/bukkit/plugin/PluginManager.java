// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads plugins from plugin.yml on the class path, enables and disables them, and delivers events:
 * every @EventHandler method (any return type) whose parameter accepts the event runs, in priority
 * order and then registration order, skipping cancelled events where ignoreCancelled is set.
 */
public class PluginManager {
    private final Server server;
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {}

    /** Stand-in helper: reads plugin.yml from the class path, makes the main class and its commands. */
    public Plugin loadPlugin(File pluginsFolder) {
        try (InputStream stream = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (stream == null) throw new IllegalStateException("No plugin.yml on the class path");
            PluginDescriptionFile description = new PluginDescriptionFile(stream);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(server, description, new File(pluginsFolder, description.getName()));
            for (PluginCommand command : plugin.getCommands()) {
                server.getCommandMap().register(description.getName(), command);
            }
            return plugin;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plugin", e);
        }
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Runs onDisable, then drops the plugin's tasks and listeners. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        ((JavaPlugin) plugin).setEnabled(false);
        server.getScheduler().cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin == plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                if (annotation == null || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
    }

    public void callEvent(Event event) {
        List<Handler> matching = handlers.stream()
                .filter(h -> h.method.getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(h -> h.annotation.priority()))
                .toList();
        for (Handler handler : matching) {
            if (handler.annotation.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass " + event.getEventName() + " to "
                        + handler.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
