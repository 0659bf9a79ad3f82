// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit;

public class WorldBorder {
    private Location center;
    private double size = 6.0E7;
    private long transitionSeconds;

    public Location getCenter() {
        return center == null ? null : center.clone();
    }

    public void setCenter(Location location) {
        center = location.clone();
    }

    public double getSize() { return size; }

    /** Stand-in: the border takes its new size at once; the travel time is only kept. */
    public void setSize(double newSize, long seconds) {
        size = newSize;
        transitionSeconds = seconds;
    }

    /** Stand-in helper: the travel time of the last resize. */
    public long getTransitionSeconds() { return transitionSeconds; }
}
