/*
 * Covers claiming kits from the viewer GUI, its preview screen and the claim command. The viewer
 * lists kits as named items. A right click opens a preview whose paper at slot 49 claims the kit,
 * while a left click claims at once. Claims are gated by a permission node, a one-time flag and a
 * per-player cooldown, and each refusal leaves the inventory empty.
 */
package me.elvevan.smputils.kits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class KitViewerTest extends PluginTest {

    private Kit kit(String name) {
        KitManager.get().createKit(name);
        Kit kit = KitManager.get().getKit(name);
        kit.setItem(0, new ItemStack(Material.BREAD, 3));
        kit.setItem(100, new ItemStack(Material.DIAMOND_HELMET));
        return kit;
    }

    /**
     * Reads the lore of slot 49 in the open view, the preview's claim paper, which lists why a
     * claim would be refused.
     */
    private List<String> paperLore(Player player) {
        return player.getOpenInventory().getItem(49).getItemMeta().getLore();
    }

    @Test
    void viewerRightClickPreviewsAndPaperOrLeftClickClaims() {
        kit("Starter");
        run(op, "smpkits view");
        assertEquals("Kit Viewer", openTitle(op));
        assertEquals("§eStarter", op.getOpenInventory().getItem(0).getItemMeta().getDisplayName());

        click(op, 0, ClickType.RIGHT);
        assertEquals("Kit Preview", openTitle(op));
        assertEquals(new ItemStack(Material.BREAD, 3), op.getOpenInventory().getItem(0));
        // The preview uses the editor's layout, with helmet key 100 at slot 36, and gives nothing
        // to the player.
        assertEquals(Material.DIAMOND_HELMET, op.getOpenInventory().getItem(36).getType());
        assertNull(op.getInventory().getItem(0));

        click(op, 49, ClickType.LEFT);
        assertEquals("§aYou have claimed the §eStarter §akit!", lastMessage(op));
        assertEquals("Crafting", openTitle(op));
        assertEquals(new ItemStack(Material.BREAD, 3), op.getInventory().getItem(0));
        assertEquals(Material.DIAMOND_HELMET, op.getInventory().getHelmet().getType());

        op.getInventory().clear();
        run(op, "smpkits view");
        click(op, 0, ClickType.LEFT);
        assertEquals(new ItemStack(Material.BREAD, 3), op.getInventory().getItem(0));
    }

    @Test
    void permissionRequiredKitNeedsItsNode() {
        kit("Starter").setRequiresPermission(true);
        Player bob = server.addPlayer("Bob");
        run(bob, "smpkits view");
        click(bob, 0, ClickType.LEFT);
        assertEquals("§cYou do not have permission to claim this kit.", lastMessage(bob));
        assertNull(bob.getInventory().getItem(0));

        click(bob, 0, ClickType.RIGHT);
        assertTrue(paperLore(bob).contains("§c✗ Missing required permission"));
        // With the node missing, the paper does nothing and the preview stays open.
        click(bob, 49, ClickType.LEFT);
        assertEquals("Kit Preview", openTitle(bob));
        assertNull(bob.getInventory().getItem(0));

        // The node is smputils.kit. followed by the lower-cased kit name.
        bob.addPermission("smputils.kit.starter");
        run(bob, "smpkits view");
        click(bob, 0, ClickType.LEFT);
        assertEquals("§aYou have claimed the §eStarter §akit!", lastMessage(bob));
    }

    @Test
    void oneTimeAndCooldownKitsRefuseASecondClaim() {
        kit("Once").setOneTimeUse(true);
        kit("Timed").setCooldown(300);
        Player bob = server.addPlayer("Bob");

        run(bob, "smpkits claim Once");
        bob.getInventory().clear();
        run(bob, "smpkits claim Once");
        assertEquals("§cYou have already claimed this one-time kit!", lastMessage(bob));
        assertNull(bob.getInventory().getItem(0));
        run(bob, "smpkits claim Timed");

        bob.getInventory().clear();
        run(bob, "smpkits view");
        // The viewer's order of the two kits is not fixed here, so the slot of Timed is found by
        // its display name.
        int timed = "§eTimed".equals(bob.getOpenInventory().getItem(0).getItemMeta().getDisplayName()) ? 0 : 1;
        click(bob, timed, ClickType.LEFT);
        String wait = lastMessage(bob);
        // The pattern accepts either 5m or 4m as the time left of the 300-second cooldown.
        assertTrue(wait.matches("§cYou must wait [45]m before claiming this kit again!"), wait);
        assertNull(bob.getInventory().getItem(0));

        click(bob, timed, ClickType.RIGHT);
        // While the kit is cooling down, the paper drops its claim prompt and shows the time left.
        assertFalse(paperLore(bob).contains("§eClick this item to claim"));
        assertTrue(paperLore(bob).stream().anyMatch(line -> line.matches("§cCooldown: [45]m")));

        // Cooldowns are per player, so the operator, who has not claimed Timed, still gets it.
        run(op, "smpkits claim Timed");
        assertEquals("§aYou have claimed the §eTimed §akit!", lastMessage(op));
    }
}
