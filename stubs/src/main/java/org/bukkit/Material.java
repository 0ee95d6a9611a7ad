// Stand-in for the Bukkit API enum org.bukkit.Material: a choice of materials with their legacy (1.8) numeric ids.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAPLING(6), BEDROCK(7), SAND(12), GRAVEL(13),
    GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), LOG(17), LEAVES(18), GLASS(20), WOOL(35), GOLD_BLOCK(41), IRON_BLOCK(42),
    TNT(46), BOOKSHELF(47), OBSIDIAN(49), TORCH(50), CHEST(54), DIAMOND_BLOCK(57), WORKBENCH(58), FURNACE(61),
    LEVER(69), STONE_BUTTON(77), ICE(79), CACTUS(81), JUKEBOX(84), PUMPKIN(86), NETHERRACK(87), GLOWSTONE(89),
    STAINED_GLASS(95), IRON_FENCE(101), THIN_GLASS(102), MELON_BLOCK(103), ENCHANTMENT_TABLE(116), ENDER_CHEST(130),
    EMERALD_BLOCK(133), BEACON(138), ANVIL(145), REDSTONE_BLOCK(152), HOPPER(154), QUARTZ_BLOCK(155),
    STAINED_CLAY(159), STAINED_GLASS_PANE(160), BARRIER(166), CARPET(171), COAL_BLOCK(173),
    IRON_SPADE(256), IRON_PICKAXE(257), IRON_AXE(258), FLINT_AND_STEEL(259), APPLE(260), BOW(261), ARROW(262),
    COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), IRON_SWORD(267), WOOD_SWORD(268), STONE_SWORD(272),
    DIAMOND_SWORD(276), DIAMOND_SPADE(277), DIAMOND_PICKAXE(278), DIAMOND_AXE(279), STICK(280), BOWL(281),
    GOLD_SWORD(283), STRING(287), FEATHER(288), SULPHUR(289), WHEAT(296), BREAD(297), FLINT(318), PAINTING(321),
    GOLDEN_APPLE(322), SIGN(323), BUCKET(325), WATER_BUCKET(326), LAVA_BUCKET(327), SADDLE(329), REDSTONE(331),
    SNOW_BALL(332), BOAT(333), LEATHER(334), CLAY_BALL(337), SUGAR_CANE(338), PAPER(339), BOOK(340),
    SLIME_BALL(341), EGG(344), COMPASS(345), FISHING_ROD(346), WATCH(347), GLOWSTONE_DUST(348), RAW_FISH(349),
    INK_SACK(351), BONE(352), SUGAR(353), CAKE(354), BED(355), COOKIE(357), MAP(358), SHEARS(359), MELON(360),
    ENDER_PEARL(368), BLAZE_ROD(369), GHAST_TEAR(370), GOLD_NUGGET(371), POTION(373), GLASS_BOTTLE(374),
    SPIDER_EYE(375), BLAZE_POWDER(377), MAGMA_CREAM(378), EYE_OF_ENDER(381), SPECKLED_MELON(382),
    MONSTER_EGG(383), EXP_BOTTLE(384), FIREBALL(385), BOOK_AND_QUILL(386), WRITTEN_BOOK(387), EMERALD(388),
    ITEM_FRAME(389), CARROT_ITEM(391), POTATO_ITEM(392), BAKED_POTATO(393), EMPTY_MAP(395), GOLDEN_CARROT(396),
    SKULL_ITEM(397), CARROT_STICK(398), NETHER_STAR(399), PUMPKIN_PIE(400), FIREWORK(401), ENCHANTED_BOOK(403),
    QUARTZ(406), NAME_TAG(421);

    private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();
    private static final Map<String, Material> BY_NAME = new HashMap<String, Material>();

    static {
        for (Material material : values()) {
            BY_ID.put(material.id, material);
            BY_NAME.put(material.name(), material);
        }
    }

    private final int id;

    Material(int id) {
        this.id = id;
    }

    @Deprecated
    public int getId() {
        return id;
    }

    /** The material with that legacy id, or null. */
    @Deprecated
    public static Material getMaterial(int id) {
        return BY_ID.get(id);
    }

    /** The material with exactly that name, or null. */
    public static Material getMaterial(String name) {
        return BY_NAME.get(name);
    }
}
