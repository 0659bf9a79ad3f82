// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT;

    public boolean isLeftClick() {
        return this == LEFT || this == SHIFT_LEFT;
    }

    public boolean isRightClick() {
        return this == RIGHT;
    }

    public boolean isShiftClick() {
        return this == SHIFT_LEFT;
    }
}
