/*
 * Drives the smpkits command and its kit alias. The tests cover claiming, opening the creation
 * window, listing kits with their tags, and deleting from kits.yml. They also check permission and
 * sender refusals, usage and unknown-name replies, and tab completion. Kits are set up directly
 * through KitManager.get(), each holding one iron sword, before the command replies and inventory
 * results are checked.
 */
package me.elvevan.smputils.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import me.elvevan.smputils.PluginTest;
import me.elvevan.smputils.kits.KitManager;

import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class KitCommandTest extends PluginTest {

    private void kit(String name) {
        // The kit's slot 0 holds an iron sword, which a claim should place in slot 0 of the
        // player's inventory.
        KitManager.get().createKit(name);
        KitManager.get().getKit(name).setItem(0, new ItemStack(Material.IRON_SWORD));
    }

    private String console(String line) {
        ConsoleCommandSender console = server.getConsoleSender();
        server.dispatchCommand(console, line);
        // Returns the console's newest reply, and fails with IndexOutOfBoundsException if the
        // command sent nothing.
        return console.getMessages().get(console.getMessages().size() - 1);
    }

    @Test
    void claimThroughKitAliasGivesItems() {
        kit("Starter");
        Player bob = server.addPlayer("Bob");

        // Bob is not op and still claims the kit. "STARTER" finds "Starter" regardless of case,
        // and the reply uses the stored name.
        run(bob, "kit claim STARTER");

        assertEquals(Material.IRON_SWORD, bob.getInventory().getItem(0).getType());
        assertEquals("§aYou have claimed the §eStarter §akit!", lastMessage(bob));
    }

    @Test
    void createOpensCreationScreenUnlessNameTakenOrConsole() {
        kit("Starter");
        // Creating a kit opens a window titled with the new name.
        run(op, "smpkits create Warrior");
        assertEquals("Create Kit: Warrior", openTitle(op));
        // The window is closed first, so the "Crafting" title after the refused create shows that
        // no new window opened.
        op.closeInventory();
        // Name clashes ignore case, so "starter" is refused because "Starter" exists.
        run(op, "smpkits create starter");
        assertEquals("§cA kit with that name already exists!", lastMessage(op));
        assertEquals("Crafting", openTitle(op));
        assertEquals("§cOnly players can create kits!", console("smpkits create Other"));
    }

    @Test
    void listShowsTagsAndDeleteRemovesFromFile() {
        run(op, "smpkits list");
        assertEquals("§7No kits have been created yet.", lastMessage(op));
        kit("Starter");
        kit("Daily");
        kit("Once");
        KitManager.get().getKit("Starter").setFirstJoin(true);
        // A 90-second cooldown is listed as "1m", so the leftover 30 seconds do not show in the
        // tag.
        KitManager.get().getKit("Daily").setCooldown(90);
        KitManager.get().getKit("Once").setOneTimeUse(true);

        run(op, "smpkits list");
        // The last four lines are the header and the three kits. Kit order is not fixed, so the
        // lines are matched with contains.
        List<String> lines = op.getMessages().subList(op.getMessages().size() - 4, op.getMessages().size());
        assertEquals("§6=== Available Kits (3) ===", lines.get(0));
        assertTrue(lines.contains("§eStarter §a[First Join]"));
        assertTrue(lines.contains("§eDaily §7[Cooldown: 1m]"));
        assertTrue(lines.contains("§eOnce §c[One Time]"));

        // The console may delete kits. "daily" finds "Daily", and the reply echoes the name as
        // typed.
        assertEquals("§cKit 'daily' has been deleted!", console("smpkits delete daily"));
        // "remove" is accepted as another word for delete.
        run(op, "smpkits remove Once");
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "kits.yml"));
        // After both deletions, only Starter is left under the kits section of the saved file.
        assertEquals(java.util.Set.of("Starter"), saved.getConfigurationSection("kits").getKeys(false));
        assertFalse(KitManager.get().kitExists("Once"));
    }

    @Test
    void refusalsUsageAndUnknownNames() {
        kit("Starter");
        Player bob = server.addPlayer("Bob");
        // Bob is not op, so each admin subcommand gets its own refusal and Starter survives.
        String[][] denied = {
            {"smpkits create New", "§cYou don't have permission to create kits!"},
            {"smpkits edit Starter", "§cYou don't have permission to edit kits!"},
            {"smpkits list", "§cYou don't have permission to list kits!"},
            {"smpkits delete Starter", "§cYou don't have permission to delete kits!"},
            {"smpkits reload", "§cYou don't have permission to reload kits!"}};
        for (String[] c : denied) {
            run(bob, c[0]);
            assertEquals(c[1], lastMessage(bob), c[0]);
        }
        assertTrue(KitManager.get().kitExists("Starter"));

        // Claim, view and edit need a player, so the console is refused with a message for each
        // one.
        assertEquals("§cOnly players can claim kits!", console("smpkits claim Starter"));
        assertEquals("§cOnly players can view kits!", console("smpkits view"));
        assertEquals("§cOnly players can edit kits!", console("smpkits edit Starter"));

        // Run as op: missing names give a usage line, and unknown kits get replies that differ by
        // subcommand. An unknown word points to the help, and a bare smpkits prints help ending
        // with the delete line.
        String[][] replies = {
            {"smpkits create", "§cUsage: /smpkits create <name>"},
            {"smpkits claim", "§cUsage: /smpkits claim <name>"},
            {"smpkits edit", "§cUsage: /smpkits edit <name>"},
            {"smpkits delete", "§cUsage: /smpkits delete <name>"},
            {"smpkits claim Nope", "§cKit not found! Use §e/smpkits view §cto see available kits."},
            {"smpkits edit Nope", "§cKit not found! Use §e/smpkits list §cto see available kits."},
            {"smpkits delete Nope", "§cKit not found!"},
            {"smpkits fly", "§cType §e/smpkits §cfor help"},
            {"smpkits", "§e/smpkits delete <name> §7- Delete a kit (OP)"}};
        for (String[] c : replies) {
            run(op, c[0]);
            assertEquals(c[1], lastMessage(op), c[0]);
        }
        // None of these commands left a window open.
        assertEquals("Crafting", openTitle(op));
    }

    @Test
    void tabCompletesSubcommandsAndKitNamesAfterClaimEditDelete() {
        kit("Starter");
        kit("Stone");
        kit("Daily");
        var map = server.getCommandMap();
        // The prefix "C" matches regardless of case and yields create then claim, in that order.
        assertEquals(List.of("create", "claim"), map.tabComplete(op, "smpkits C"));
        // The kit alias completes like smpkits and gives seven suggestions for an empty argument.
        assertEquals(7, map.tabComplete(op, "kit ").size());
        // Kit names are offered after claim, edit, and DELETE in any case, and sorting removes the
        // dependence on order. "remove" gets no names even though it works as delete, and nothing
        // is offered after list or after a complete kit name.
        for (String sub : new String[] {"claim", "edit", "DELETE"}) {
            List<String> names = map.tabComplete(op, "smpkits " + sub + " st");
            assertEquals(List.of("Starter", "Stone"), names.stream().sorted().toList(), sub);
        }
        assertEquals(List.of(), map.tabComplete(op, "smpkits remove st"));
        assertEquals(List.of(), map.tabComplete(op, "smpkits list "));
        assertEquals(List.of(), map.tabComplete(op, "smpkits claim Starter "));
    }
}
