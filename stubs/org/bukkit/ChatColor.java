// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {}

    /** Drops each § and the one character after it; null stays null. */
    public static String stripColor(String input) {
        if (input == null) return null;
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '§') i++;
            else plain.append(input.charAt(i));
        }
        return plain.toString();
    }
}
