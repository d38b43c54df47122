package net.minecraft;

/** Stand-in for Minecraft's CrossbowItem (class_1764). */
public class class_1764 extends class_1792 {
    public class_1764(String path) { super(path); }
}
