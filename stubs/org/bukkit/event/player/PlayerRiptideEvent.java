// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerRiptideEvent extends PlayerEvent {
    private final ItemStack item;

    public PlayerRiptideEvent(Player who, ItemStack item) {
        super(who);
        this.item = item;
    }
}
