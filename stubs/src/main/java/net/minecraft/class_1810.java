package net.minecraft;

/** Stand-in for Minecraft's PickaxeItem (class_1810). */
public class class_1810 extends class_1792 {
    public class_1810(String path) { super(path); }
}
