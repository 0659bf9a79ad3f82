// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private boolean cancelled;
    private final int rawSlot;
    private final ClickType click;
    private ItemStack cursor;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public ItemStack getCurrentItem() {
        return rawSlot < 0 ? null : getView().getItem(rawSlot);
    }

    public void setCurrentItem(ItemStack item) {
        getView().setItem(rawSlot, item);
    }

    /**
     * Cursor is a field of this stub, null until setCursor; Bukkit's getCursor and setCursor work
     * on the view's cursor.
     */
    public ItemStack getCursor() {
        return cursor;
    }

    public void setCursor(ItemStack cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
