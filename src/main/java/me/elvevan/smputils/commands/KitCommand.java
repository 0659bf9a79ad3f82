/*
 * Dispatches the /smpkits subcommands. The lowercased first argument picks a branch. Each branch
 * checks permission or OP status, whether the sender is a player and whether a name argument is
 * present, then passes the work to KitManager for lookups, deletion and saving, or to the kit GUIs
 * for creating, claiming, viewing and editing. Every branch and every early exit returns true, so
 * Bukkit never shows the plugin.yml usage text, and all feedback is sent here as colour-coded
 * messages. Tab completion offers subcommand names for the first argument and existing kit names
 * for the second.
 */
package me.elvevan.smputils.commands;

import java.util.ArrayList;
import java.util.List;

import me.elvevan.smputils.kits.Kit;
import me.elvevan.smputils.kits.KitCommandGUI;
import me.elvevan.smputils.kits.KitEditorGUI;
import me.elvevan.smputils.kits.KitManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class KitCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // With no arguments only the help list is sent and no kit is looked up or changed.
        if (args.length == 0) {
            sender.sendMessage("§6§lKit Commands:");
            sender.sendMessage("§e/smpkits create <name> §7- Create a new kit (OP)");
            sender.sendMessage("§e/smpkits claim <name> §7- Claim a kit");
            sender.sendMessage("§e/smpkits view §7- View available kits");
            sender.sendMessage("§e/smpkits edit <name> §7- Edit a kit (OP)");
            sender.sendMessage("§e/smpkits list §7- List all kits (OP)");
            sender.sendMessage("§e/smpkits delete <name> §7- Delete a kit (OP)");
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, so CLAIM, Claim and claim all match. The
        // kit name in args[1] is passed on exactly as typed, and any arguments after the second
        // are ignored.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "create" -> {
                // Create checks permission first, then the argument count and a name clash, and
                // only then whether the sender is a player. The kit itself is built in the
                // creation GUI, not here.
                if (!sender.hasPermission("smputils.kit.create") && !sender.isOp()) {
                    sender.sendMessage("§cYou don't have permission to create kits!");
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage("§cUsage: /smpkits create <name>");
                    return true;
                }

                String kitName = args[1];
                // Rejecting an existing name here keeps the creation GUI from being opened for a
                // name KitManager already holds.
                if (KitManager.get().kitExists(kitName)) {
                    sender.sendMessage("§cA kit with that name already exists!");
                    return true;
                }

                if (!(sender instanceof Player creator)) {
                    sender.sendMessage("§cOnly players can create kits!");
                    return true;
                }

                KitEditorGUI.openKitCreation(creator, kitName);
            }
            case "claim" -> {
                // Claim needs no permission node. This branch only checks that the sender is a
                // player, a name was given and the kit exists before calling
                // KitCommandGUI.claimKit.
                if (!(sender instanceof Player player)) {
                    sender.sendMessage("§cOnly players can claim kits!");
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage("§cUsage: /smpkits claim <name>");
                    return true;
                }

                String claimName = args[1];

                if (!KitManager.get().kitExists(claimName)) {
                    player.sendMessage("§cKit not found! Use §e/smpkits view §cto see available kits.");
                    return true;
                }

                KitCommandGUI.claimKit(player, claimName);
            }
            case "view" -> {
                if (!(sender instanceof Player viewer)) {
                    sender.sendMessage("§cOnly players can view kits!");
                    return true;
                }

                KitCommandGUI.openKitsViewer(viewer);
            }
            case "edit" -> {
                // Edit uses the smputils.kit.edit node, the same one checked by delete and reload.
                if (!(sender.hasPermission("smputils.kit.edit") || sender.isOp())) {
                    sender.sendMessage("§cYou don't have permission to edit kits!");
                    return true;
                }
                if (!(sender instanceof Player editor)) {
                    sender.sendMessage("§cOnly players can edit kits!");
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage("§cUsage: /smpkits edit <name>");
                    return true;
                }

                String editName = args[1];

                if (!KitManager.get().kitExists(editName)) {
                    editor.sendMessage("§cKit not found! Use §e/smpkits list §cto see available kits.");
                    return true;
                }

                KitEditorGUI.openKitEditor(editor, editName);
            }
            case "list" -> {
                // List has no player check, so it can run from the console. Each line is the name
                // plus one tag per flag: a first-join kit with a 3600-second cooldown shows as the
                // name followed by [First Join] [Cooldown: 1h].
                if (!(sender.hasPermission("smputils.kit.list") || sender.isOp())) {
                    sender.sendMessage("§cYou don't have permission to list kits!");
                    return true;
                }

                List<Kit> kits = KitManager.get().getKits();
                if (kits.isEmpty()) {
                    sender.sendMessage("§7No kits have been created yet.");
                } else {
                    sender.sendMessage("§6=== Available Kits (" + kits.size() + ") ===");
                    for (Kit kit : kits) {
                        String status = "§e" + kit.getName();
                        if (kit.isFirstJoin()) status += " §a[First Join]";
                        if (kit.isOneTimeUse()) status += " §c[One Time]";
                        if (kit.getCooldown() > 0) status += " §7[Cooldown: " + formatTime(kit.getCooldown()) + "]";
                        sender.sendMessage(status);
                    }
                }
            }
            // The remove alias reaches this branch too. Tab completion suggests only delete, and
            // offers kit names only after claim, edit or delete.
            case "delete", "remove" -> {
                if (!(sender.hasPermission("smputils.kit.edit") || sender.isOp())) {
                    sender.sendMessage("§cYou don't have permission to delete kits!");
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage("§cUsage: /smpkits delete <name>");
                    return true;
                }

                String deleteName = args[1];
                // Existence is checked first, so an unknown name gets an error instead of a
                // deletion message.
                if (!KitManager.get().kitExists(deleteName)) {
                    sender.sendMessage("§cKit not found!");
                    return true;
                }

                KitManager.get().deleteKit(deleteName);
                sender.sendMessage("§cKit '" + deleteName + "' has been deleted!");
            }
            case "reload" -> {
                if (!(sender.hasPermission("smputils.kit.edit") || sender.isOp())) {
                    sender.sendMessage("§cYou don't have permission to reload kits!");
                    return true;
                }
                // Writes the current kits out through KitManager.saveKits and reports that they
                // were saved.
                KitManager.get().saveKits();
                sender.sendMessage("§aKits have been saved!");
            }
            default -> {
                sender.sendMessage("§cUnknown subcommand. Use: create, claim, view, edit, list, delete");
                sender.sendMessage("§cType §e/smpkits §cfor help");
            }
        }

        return true;
    }

    /**
     * Turns a cooldown in seconds into one whole unit, dropping the remainder. For example, 45
     * gives 45s, 90 gives 1m, 5400 gives 1h and 172800 gives 2d.
     */
    private String formatTime(int seconds) {
        if (seconds < 60) return seconds + "s";
        if (seconds < 3600) return (seconds / 60) + "m";
        if (seconds < 86400) return (seconds / 3600) + "h";
        return (seconds / 86400) + "d";
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            List<String> subCommands = new ArrayList<>();
            subCommands.add("create");
            subCommands.add("claim");
            subCommands.add("view");
            subCommands.add("edit");
            subCommands.add("list");
            subCommands.add("delete");
            subCommands.add("reload");

            for (String sub : subCommands) {
                // Matches by prefix on the lowercased input, so "c" yields create and claim, and
                // an empty argument yields all seven subcommands.
                if (sub.startsWith(args[0].toLowerCase())) {
                    completions.add(sub);
                }
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("claim") ||
                    args[0].equalsIgnoreCase("edit") ||
                    args[0].equalsIgnoreCase("delete")) {

                for (Kit kit : KitManager.get().getKits()) {
                    // Kit names match by prefix, ignoring case, but are suggested with their
                    // stored capitalisation.
                    if (kit.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
                        completions.add(kit.getName());
                    }
                }
            }
        }

        return completions;
    }
}
