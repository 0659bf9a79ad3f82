// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event;

/** Handler priorities, in call order. */
public enum EventPriority {
    NORMAL, HIGH, HIGHEST, MONITOR
}
