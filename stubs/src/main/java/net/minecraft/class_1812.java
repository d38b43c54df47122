package net.minecraft;

/** Stand-in for Minecraft's PotionItem (class_1812). */
public class class_1812 extends class_1792 {
    public class_1812(String path) { super(path); }
}
