/*
 * Runs a ritual as a visible countdown. The crafted item is dropped two blocks above the player,
 * frozen and unpickable, with its chunk force-loaded. A boss bar, a broadcast and a sound alert
 * the players online at that moment. A repeating task then runs once a second: it pins the item in
 * place, updates its name and the bar, and draws a turning particle ring. When the count reaches
 * zero the item is released to fall and be picked up; if the item dies first, the task only cleans
 * up.
 */
package me.elvevan.smputils.rituals;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class RitualUtil {

	public static void startRitual(Player player, ItemStack item, int seconds) {

		World world = player.getWorld();

		Location center = player.getLocation().clone().add(0, 2, 0);

		// Turns the enum name into title case, so NETHERITE_SWORD becomes Netherite Sword.
		String rawName = item.getType().name().toLowerCase().replace("_", " ");
		String[] words = rawName.split(" ");
		StringBuilder nameBuilder = new StringBuilder();

		for (String word : words)
			nameBuilder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
		String itemDisplayName = nameBuilder.toString().trim();

		// The arithmetic shift floors toward negative numbers, so block X 37 gives chunk 2 and
		// block X -1 gives chunk -1.
		int chunkX = center.getBlockX() >> 4;
		int chunkZ = center.getBlockZ() >> 4;
		world.setChunkForceLoaded(chunkX, chunkZ, true);

		Item floating = world.dropItem(center, item);

		floating.setGravity(false);
		floating.setPickupDelay(Integer.MAX_VALUE);
		floating.setUnlimitedLifetime(true);
		floating.setGlowing(true);
		floating.setVelocity(new Vector(0, 0, 0));
		floating.setCustomNameVisible(true);

		BossBar bar = Bukkit.createBossBar(
				"§5" + itemDisplayName + " §6"
						+ center.getBlockX() + " "
						+ center.getBlockY() + " "
						+ center.getBlockZ() + " §7("
						+ world.getName() + ")",
				BarColor.PURPLE,
				BarStyle.SOLID,
				new BarFlag[0]
		);

		Bukkit.getOnlinePlayers().forEach(bar::addPlayer);

		// ───────── START ANNOUNCE ─────────

		Bukkit.broadcastMessage(
				"§5[RITUAL] §d" + player.getName()
						+ " §7started a ritual at §f"
						+ center.getBlockX() + " "
						+ center.getBlockY() + " "
						+ center.getBlockZ()
						+ " §8(" + world.getName() + ")"
		);

		Bukkit.getOnlinePlayers().forEach(p ->
				p.playSound(
						p.getLocation(),
						Sound.ENTITY_WITHER_SPAWN,
						SoundCategory.MASTER,
						1f,
						1f
				)
		);

		new BukkitRunnable() {

			// Starts one above seconds because the first run, which has no delay, decrements
			// before displaying. With seconds at 3, the runs show 3, 2 and 1, and the fourth run
			// finishes three seconds in.
			int timeLeft = seconds + 1;
			double angle = 0;

			@Override
			public void run() {

				// If the item was removed early, the task releases the chunk and the bar and stops
				// without finishing.
				if (floating.isDead()) {
					world.setChunkForceLoaded(chunkX, chunkZ, false);
					bar.removeAll();
					cancel();
					return;
				}

				timeLeft--;

				// ───────── FINISH ─────────

				if (timeLeft <= 0) {

					floating.setGravity(true);
					floating.setPickupDelay(0);
					floating.setUnlimitedLifetime(false);
					floating.setGlowing(false);
					floating.setCustomNameVisible(false);
					floating.setCustomName(null);

					world.setChunkForceLoaded(chunkX, chunkZ, false);
					bar.removeAll();

					cancel();
					return;
				}

				// ───────── FLOAT ─────────

				floating.teleport(center);
				floating.setVelocity(new Vector(0, 0, 0));

				floating.setPickupDelay(Integer.MAX_VALUE);
				floating.setUnlimitedLifetime(true);
				// Resetting the age on each run, together with unlimited lifetime, keeps the item
				// from despawning while it floats.
				floating.setTicksLived(1);

				floating.setCustomName("§5" + itemDisplayName + " §6" + timeLeft + "s");

				// With 60 seconds and 30 left, the bar shows 0.5.
				bar.setProgress(Math.max(0, (double) timeLeft / seconds));

				// The ring turns by pi/20 per run, making a full turn every 40 seconds.
				angle += Math.PI / 20;

				double radius = 2.0;

				Particle.DustOptions darkPurple = new Particle.DustOptions(Color.fromRGB(80, 0, 120), 1.2f);
				Particle.DustOptions black = new Particle.DustOptions(Color.fromRGB(10, 0, 20), 1.0f);

				int points = 64;

				for (int i = 0; i < points; i++) {

					double theta = angle + (2 * Math.PI / points) * i;

					double x = Math.cos(theta) * radius;
					double z = Math.sin(theta) * radius;

					Location ringLoc = center.clone().add(x, 0, z);

					world.spawnParticle(
							Particle.DUST,
							ringLoc,
							3,
							0.05, 0, 0.05,
							0,
							i % 3 == 0 ? black : darkPurple
					);
				}
			}

		}.runTaskTimer(SMPUtils.get(), 0L, 20L);
	}
}
