// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {
    private final List<ItemStack> drops;
    private final int droppedExp;

    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops) {
        this(entity, drops, 0);
    }

    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops, int droppedExp) {
        super(entity);
        this.drops = drops;
        this.droppedExp = droppedExp;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
