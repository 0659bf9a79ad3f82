/*
 * Drives the smpsettings main menu as an operator. Each test opens the 54-slot window, clicks
 * slots, and checks config.yml on disk, world state, chat replies, and the rebuilt window. Setting
 * clicks are saved before any tick passes, but the refreshed window needs a tick, so ticks(1)
 * comes before item names are read. A right click on a cooldown button opens a duration window,
 * and its slot 18 takes a custom time typed in chat.
 */
package me.elvevan.smputils.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Difficulty;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

class SMPSettingsMenuTest extends PluginTest {

    private Object saved(String key) {
        // Reads config.yml from disk on every call, so a check passes only if the plugin actually
        // saved the value.
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml")).get(key);
    }

    private String name(int slot) {
        // Display names carry color codes, and the tests use §a versus §c to tell whether a
        // setting is on or off.
        return op.getOpenInventory().getItem(slot).getItemMeta().getDisplayName();
    }

    private void openMenu() {
        run(op, "smpsettings");
    }

    @Test
    void operatorsGetTheMenuOthersAreRefused() {
        openMenu();
        assertEquals("SMP Settings", openTitle(op));
        assertEquals(54, op.getOpenInventory().getTopInventory().getSize());

        Player guest = server.addPlayer("Guest");
        run(guest, "smpsettings");
        assertEquals("§cYou must be an operator to use this command.", lastMessage(guest));
        // Guest is not op, so it is refused and no window opens.
        assertEquals("Crafting", openTitle(guest));

        server.dispatchCommand(server.getConsoleSender(), "smpsettings");
        // The console gets exactly one message, the same refusal.
        assertEquals(List.of("§cYou must be an operator to use this command."), server.getConsoleSender().getMessages());
    }

    @Test
    void leftClickOnPvPFlipsSavedKeyAndReopensShowingNewState() {
        openMenu();
        assertEquals("§a§lPvP", name(12));

        // The click is cancelled and the cursor stays empty, so the button item cannot be taken
        // out of the menu.
        assertTrue(click(op, 12, ClickType.LEFT).isCancelled());
        assertEquals(false, saved("pvp-enabled"));
        assertEquals(null, op.getItemOnCursor());
        ticks(1);
        assertEquals("§c§lPvP", name(12));

        // A right click on PvP leaves the saved value unchanged.
        click(op, 12, ClickType.RIGHT);
        assertEquals(false, saved("pvp-enabled"));
    }

    @Test
    void portalBansReportAccessClosedAndOpened() {
        openMenu();
        click(op, 23, ClickType.LEFT);
        assertEquals("§cEND access closed.", lastMessage(op));
        assertEquals(true, saved("end-disabled"));
        // The tick lets the menu rebuild, so the next click lands on the refreshed window.
        ticks(1);
        click(op, 23, ClickType.LEFT);
        assertEquals("§aEND access opened.", lastMessage(op));
        click(op, 24, ClickType.LEFT);
        assertEquals("§cNETHER access closed.", lastMessage(op));
        assertEquals(true, saved("nether-disabled"));
    }

    @Test
    void minimapToggleSendsTellrawAndHealthDisplayAddsScoreboard() {
        openMenu();
        // The unhandled-command log is cleared so that only the commands caused by the next click
        // are checked.
        server.getUnhandledCommands().clear();
        click(op, 38, ClickType.LEFT);
        ticks(1);
        assertEquals(true, saved("minimap-disabled"));
        assertTrue(server.getUnhandledCommands().contains("tellraw Admin {\"text\":\"§n§o§m§i§n§i§m§a§p\"}"));
        assertTrue(server.getUnhandledCommands().contains("tellraw Admin {\"text\":\"§r§e§s§e§t§x§a§e§r§e§o\"}"));

        server.getUnhandledCommands().clear();
        // Turning health display on issues three scoreboard commands, in this order: create an
        // objective on health, set its display name, and show it below names.
        click(op, 20, ClickType.LEFT);
        assertEquals(true, saved("health-display"));
        assertEquals(List.of(
                "minecraft:scoreboard objectives add smputilsHP health",
                "minecraft:scoreboard objectives modify smputilsHP displayname {\"text\":\"❤\",\"color\":\"red\"}",
                "minecraft:scoreboard objectives setdisplay below_name smputilsHP"), server.getUnhandledCommands());
    }

    @Test
    void tridentCustomTimeIsTakenFromChatAndBadInputIsAskedAgain() {
        openMenu();
        click(op, 40, ClickType.RIGHT);
        ticks(1);
        assertEquals("Set Cooldown Duration", openTitle(op));
        click(op, 18, ClickType.LEFT);
        assertEquals("Crafting", openTitle(op));
        assertEquals("§eType a custom duration in chat (e.g. §f30§e, §f5m§e, §f2h§e, §f1d§e):", lastMessage(op));

        // Invalid text is rejected and the prompt stays active, and the saved value remains 15.
        op.chat("abc");
        ticks(1);
        assertEquals("§cInvalid time. Use a number, optionally followed by s/m/h/d.", lastMessage(op));
        assertEquals(15, saved("trident-cooldown-seconds"));

        op.chat("2m");
        ticks(1);
        // "2m" becomes 2 × 60 = 120 seconds, and the duration window reopens.
        assertEquals(120, saved("trident-cooldown-seconds"));
        assertEquals("§aTrident Cooldown set to §e120 seconds", lastMessage(op));
        assertEquals("Set Cooldown Duration", openTitle(op));
        // The typed lines never come back as chat messages, so they are consumed by the prompt.
        assertFalse(op.getMessages().stream().anyMatch(m -> m.contains("abc") || m.contains("2m")));

        // After a valid answer the prompt is finished, so a later "5m" is not saved.
        op.chat("5m");
        assertEquals(120, saved("trident-cooldown-seconds"));
    }

    @Test
    void customTimeAcceptsSecondsMinutesHoursAndDays() {
        openMenu();
        click(op, 39, ClickType.RIGHT);
        ticks(1);
        // A bare number means seconds. The suffixes s, m, h and d multiply by 1, 60, 3600 and
        // 86400, so "5m" gives 300 and "2h" gives 7200. "0" is refused, which leaves 86400 in
        // place and ends with the invalid-time message.
        String[][] cases = {{"30", "30"}, {"30s", "30"}, {"5m", "300"}, {"2h", "7200"}, {"1d", "86400"}, {"0", "86400"}};
        for (String[] c : cases) {
            // Slot 18 is clicked again in each round to start a new prompt.
            click(op, 18, ClickType.LEFT);
            op.chat(c[0]);
            ticks(1);
            assertEquals(Integer.parseInt(c[1]), saved("enchanted-apple-cooldown-time"), c[0]);
        }
        assertEquals("§cInvalid time. Use a number, optionally followed by s/m/h/d.", lastMessage(op));
    }

    @Test
    void cooldownButtonLeftTogglesAndClockSetsSeconds() {
        openMenu();
        click(op, 42, ClickType.LEFT);
        assertEquals(true, saved("windcharge-cooldown"));
        ticks(1);
        assertEquals("§a§lWind Charge Cooldown", name(42));

        // The preset window marks the current 2 seconds with ▶. Choosing the 10-second preset at
        // slot 16 saves it and returns to the main menu after a tick.
        click(op, 42, ClickType.RIGHT);
        ticks(1);
        assertEquals("§a▶ 2 seconds", name(11));
        assertEquals("§710 seconds", name(16));
        click(op, 16, ClickType.LEFT);
        assertEquals(10, saved("windcharge-cooldown-seconds"));
        assertEquals("§aWind Charge Cooldown duration set to §e10 seconds", lastMessage(op));
        ticks(1);
        assertEquals("SMP Settings", openTitle(op));

        // Turning the cooldown off also clears an active 100-tick wind charge cooldown on the
        // player.
        op.setCooldown(Material.WIND_CHARGE, 100);
        click(op, 42, ClickType.LEFT);
        assertEquals(false, saved("windcharge-cooldown"));
        assertEquals(0, op.getCooldown(Material.WIND_CHARGE));
    }

    @Test
    void cyclersChangeFirstWorldArrowsNotifyAndCloseCloses() {
        openMenu();
        // Difficulty cycles one step per click, here to HARD and then wrapping around to PEACEFUL.
        click(op, 33, ClickType.LEFT);
        assertEquals(Difficulty.HARD, world.getDifficulty());
        ticks(1);
        click(op, 33, ClickType.LEFT);
        assertEquals(Difficulty.PEACEFUL, world.getDifficulty());
        ticks(1);

        // Weather cycles through rain, thunder and clear. After the fourth click brings rain back,
        // the storm has ended within 6000 ticks.
        click(op, 34, ClickType.LEFT);
        assertTrue(world.hasStorm() && !world.isThundering());
        ticks(1);
        click(op, 34, ClickType.LEFT);
        assertTrue(world.hasStorm() && world.isThundering());
        ticks(1);
        click(op, 34, ClickType.LEFT);
        assertFalse(world.hasStorm() || world.isThundering());
        ticks(1);
        click(op, 34, ClickType.LEFT);
        ticks(6000);
        assertFalse(world.hasStorm());

        openMenu();
        // The arrows at 50 and 48 only print a notice, and slot 49 closes the menu.
        assertEquals(Material.ARROW, op.getOpenInventory().getItem(50).getType());
        click(op, 50, ClickType.LEFT);
        assertEquals("§eFuture feature: Multiple pages coming soon!", lastMessage(op));
        click(op, 48, ClickType.LEFT);
        assertEquals(2, op.getMessages().stream().filter(m -> m.contains("Future feature")).count());
        click(op, 49, ClickType.LEFT);
        assertEquals("Crafting", openTitle(op));
    }
}
