/*
 * Stops end crystal and respawn anchor combat outside the Nether while the "cpvp-ban" setting is
 * on. Charged anchors clicked there are removed, crystal explosions are cancelled, and anchor
 * block explosions lose their block list. Each such blast spot stays in trackedExplosions for
 * three ticks. While it is there, onExplosionDamage cancels explosion damage to any entity within
 * 15 blocks of it, and that short-lived set is the only state the handlers share.
 */
package me.elvevan.smputils.listeners;

import java.util.HashSet;
import java.util.Set;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.type.RespawnAnchor;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.WindCharge;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class CPVPBanListener implements Listener {

    private final Set<Location> trackedExplosions = new HashSet<>();

    /**
     * Read from the live config on each event, so turning the setting on or off applies to the
     * next event.
     */
    private boolean enabled() {
        return SMPUtils.get().getConfig().getBoolean("cpvp-ban");
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onRespawnAnchorClick(PlayerInteractEvent e) {
        if (!enabled()) return;
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (e.getClickedBlock() == null) return;
        if (e.getClickedBlock().getType() != Material.RESPAWN_ANCHOR) return;

        World.Environment env = e.getClickedBlock().getWorld().getEnvironment();
        // In the Nether a charged anchor sets a spawn point rather than exploding, so clicks there
        // are left alone.
        if (env == World.Environment.NETHER) return;

        ItemStack hand = e.getItem();
        RespawnAnchor anchor = (RespawnAnchor) e.getClickedBlock().getBlockData();
        // Glowstone in hand charges the anchor instead of detonating it, so that click passes
        // unless the anchor is full and the click would detonate it after all.
        if (hand != null && hand.getType() == Material.GLOWSTONE && anchor.getCharges() < anchor.getMaximumCharges()) return;

        // An empty anchor cannot explode. A charged one has its click cancelled and is replaced
        // with air, so it cannot be clicked again.
        if (anchor.getCharges() > 0) {
            e.setCancelled(true);
            e.getClickedBlock().setType(Material.AIR);
            e.getPlayer().sendMessage("§cRespawn anchors cannot be detonated here!");
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onEndCrystalExplode(EntityExplodeEvent e) {
        if (!enabled()) return;
        if (!(e.getEntity() instanceof EnderCrystal)) return;

        // Recording the spot lets onExplosionDamage cancel explosion damage reported near it over
        // the next three ticks.
        e.blockList().clear();
        e.setCancelled(true);
        trackLocation(e.getLocation());
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockExplosion(BlockExplodeEvent e) {
        if (!enabled()) return;

        BlockState state = e.getExplodedBlockState();
        if (state == null) return;

        // The anchor event itself stays uncancelled. Only terrain loss is stopped here, and damage
        // to entities is left to the tracked spot.
        if (state.getType() == Material.RESPAWN_ANCHOR) {
            e.blockList().clear();
            trackLocation(state.getLocation());
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onEndCrystalDamage(EntityDamageByEntityEvent e) {
        if (!enabled()) return;
        if (e.getDamager() instanceof EnderCrystal) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onExplosionDamage(EntityDamageEvent e) {
        if (!enabled()) return;

        EntityDamageEvent.DamageCause cause = e.getCause();
        if (cause != EntityDamageEvent.DamageCause.BLOCK_EXPLOSION
                && cause != EntityDamageEvent.DamageCause.ENTITY_EXPLOSION) return;

        // Wind charge bursts also report explosion damage, but they are exempt even near tracked
        // spots.
        if (e instanceof EntityDamageByEntityEvent edbe) {
            if (edbe.getDamager() instanceof WindCharge) return;
        }

        Location loc = e.getEntity().getLocation();
        // Squared distances avoid a square root. An entity 10 blocks off on both x and z is at
        // 200, within 225 and protected; at 12 and 12 it is at 288 and takes the damage.
        double ANCHOR_RADIUS_SQ = 15.0 * 15.0;

        for (Location tracked : trackedExplosions) {
            // distanceSquared throws for Locations in different worlds, so the world check must
            // come first.
            if (tracked.getWorld() == loc.getWorld() && tracked.distanceSquared(loc) <= ANCHOR_RADIUS_SQ) {
                e.setCancelled(true);
                return;
            }
        }
    }

    private void trackLocation(Location loc) {
        trackedExplosions.add(loc);
        // Each entry is removed 3 ticks later by removing the same Location object.
        SMPUtils.get().getServer().getScheduler().runTaskLater(SMPUtils.get(), () -> trackedExplosions.remove(loc), 3L);
    }
}
