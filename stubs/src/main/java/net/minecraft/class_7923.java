package net.minecraft;

/** Stand-in for Minecraft's Registries (class_7923): an item registry holding a few vanilla items. */
public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60656("air"));

    static {
        // Only these items are registered, so any other vanilla id, which the game's registry
        // holds, gives air here.
        for (class_1792 item : new class_1792[] {
            new class_1792("air"), new class_1792("diamond"), new class_1792("iron_ingot"), new class_1792("stick"),
            new class_1829("diamond_sword"), new class_1829("iron_sword"), new class_1810("diamond_pickaxe"),
            new class_1743("iron_axe"), new class_1821("iron_shovel"), new class_1794("iron_hoe"),
            new class_1753("bow"), new class_1764("crossbow"), new class_1792("arrow"),
            new class_1738("iron_helmet"), new class_1738("iron_chestplate"), new class_1738("iron_boots"),
            new class_1792("bread", true), new class_1792("apple", true), new class_1792("cooked_beef", true),
            new class_1747("oak_planks"), new class_1747("cobblestone"), new class_1747("torch"),
            new class_1747("crafting_table"), new class_1812("potion"), new class_1779("experience_bottle"),
        }) {
            field_41178.register(item.id, item);
        }
    }

    private class_7923() {}
}
