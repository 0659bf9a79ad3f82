// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, GRASS_BLOCK, STICK, ARROW, TIPPED_ARROW, BOW, BARRIER, BEACON, CHEST, CLOCK, COMPASS, MAP, PAPER,
    NAME_TAG, WRITABLE_BOOK, ENCHANTED_BOOK, SNOWBALL, STRING, TRIPWIRE, TNT, TNT_MINECART,
    BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, GREEN_WOOL, RED_WOOL, RED_DYE,
    WHITE_BED, RED_BED, BREWING_STAND, GLOWSTONE, GLOWSTONE_DUST, RESPAWN_ANCHOR, CRAFTER,
    END_PORTAL_FRAME, END_CRYSTAL, ENDER_EYE, ENDER_PEARL, NETHER_BRICK, NETHER_STAR, ECHO_SHARD, PLAYER_HEAD,
    EMERALD, DIAMOND, GOLD_INGOT, NETHERITE_INGOT, HEAVY_CORE, BREEZE_ROD, MACE, TRIDENT, SHIELD,
    WIND_CHARGE, TOTEM_OF_UNDYING, BREAD, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE,
    POTION, SPLASH_POTION, LINGERING_POTION,
    WOODEN_AXE, STONE_AXE, IRON_AXE, GOLDEN_AXE, DIAMOND_AXE, NETHERITE_AXE,
    IRON_SWORD, DIAMOND_SWORD, NETHERITE_SWORD, NETHERITE_PICKAXE, NETHERITE_SHOVEL, NETHERITE_HOE,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_BOOTS,
    NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS;

    public boolean isAir() {
        return this == AIR;
    }

    /** Accepts "diamond", "DIAMOND" or "minecraft:diamond"; null when nothing matches. */
    public static Material matchMaterial(String name) {
        // A null name gives null in this stub, unlike Bukkit, which throws
        // IllegalArgumentException.
        if (name == null) return null;
        // Bukkit also collapses runs of whitespace and drops other non-word characters, while this
        // stub changes single spaces only.
        String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (key.startsWith("MINECRAFT:")) key = key.substring("MINECRAFT:".length());
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
