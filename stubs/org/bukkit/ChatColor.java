// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    private static final Pattern CODES = Pattern.compile("(?i)§[0-9A-FK-ORX]");

    private ChatColor() {}

    /** Removes every § formatting code; null stays null. */
    public static String stripColor(String input) {
        return input == null ? null : CODES.matcher(input).replaceAll("");
    }
}
