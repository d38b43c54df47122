package net.minecraft;

/** Stand-in for Minecraft's Item (class_1792): an id, a display name and whether it is food. */
public class class_1792 {
    public final class_2960 id;
    final boolean food;

    public class_1792(String path) { this(path, false); }

    public class_1792(String path, boolean food) {
        this.id = class_2960.method_60656(path);
        this.food = food;
    }

    /** The English name: "diamond_sword" is "Diamond Sword". */
    String displayName() {
        // The game reads names from translations, not from the id.
        StringBuilder sb = new StringBuilder();
        for (String word : id.path().split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }
}
