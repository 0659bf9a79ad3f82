// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class EntityShootBowEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    /**
     * Only the consumable has a getter here; Bukkit also exposes bow, projectile, hand, force and
     * consumeItem, letting handlers replace the projectile.
     */
    private final ItemStack bow;
    private final ItemStack consumable;
    private final Entity projectile;
    private final EquipmentSlot hand;
    private final float force;
    private final boolean consumeItem;

    public EntityShootBowEvent(LivingEntity shooter, ItemStack bow, ItemStack consumable, Entity projectile,
                               EquipmentSlot hand, float force, boolean consumeItem) {
        super(shooter);
        this.bow = bow;
        this.consumable = consumable;
        this.projectile = projectile;
        this.hand = hand;
        this.force = force;
        this.consumeItem = consumeItem;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public ItemStack getConsumable() {
        return consumable;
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
