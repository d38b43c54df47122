package net.minecraft;

/** Stand-in for Minecraft's HoeItem (class_1794). */
public class class_1794 extends class_1792 {
    public class_1794(String path) { super(path); }
}
