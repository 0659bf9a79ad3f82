// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS, HIDE_ADDITIONAL_TOOLTIP }
