// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/** A bar shown to its players; progress runs from 0 to 1 and anything else is refused. */
public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private double progress = 1.0;

    public double getProgress() { return progress; }

    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("A bar's progress is from 0 to 1, not " + progress);
        this.progress = progress;
    }

    public void addPlayer(Player player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removeAll() {
        players.clear();
    }

    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }
}
