// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/**
 * Tasks run only as the server is ticked. A delay of d runs a task on the d-th tick from now (at
 * least the next one); a repeating task then runs every period ticks until cancelled.
 */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    public void runTaskTimer(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period) {
        scheduleConsumer(plugin, task, delay, Math.max(1, period));
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.owner == plugin).forEach(Task::cancel);
    }

    /** Stand-in helper: ticks passed since the server started. */
    public long getCurrentTick() {
        return currentTick;
    }

    /** Stand-in helper: advances one tick and runs every task due; tasks added meanwhile wait a tick. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(t -> !t.cancelled && t.nextRun <= currentTick).toList();
        for (Task task : due) {
            if (task.cancelled) continue;
            try {
                task.body.run();
            } catch (RuntimeException e) {
                Logger.getLogger("Minecraft").log(Level.WARNING, "Task #" + task.id + " threw an exception", e);
            }
            if (task.period > 0) task.nextRun = currentTick + task.period;
            else task.cancelled = true;
        }
        tasks.removeIf(t -> t.cancelled);
    }

    private Task schedule(Plugin plugin, Runnable body, long delay, long period) {
        Task task = new Task(nextId++, plugin, currentTick + Math.max(0, delay), period);
        task.body = body;
        tasks.add(task);
        return task;
    }

    private void scheduleConsumer(Plugin plugin, Consumer<? super BukkitTask> body, long delay, long period) {
        Task task = schedule(plugin, null, delay, period);
        task.body = () -> body.accept(task);
    }

    private static final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final long period;
        private long nextRun;
        private Runnable body;
        private boolean cancelled;

        private Task(int id, Plugin owner, long nextRun, long period) {
            this.id = id;
            this.owner = owner;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public int getTaskId() { return id; }

        @Override
        public boolean isCancelled() { return cancelled; }

        @Override
        public void cancel() { cancelled = true; }
    }
}
