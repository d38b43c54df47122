package net.minecraft;

/** Stand-in for Minecraft's BowItem (class_1753). */
public class class_1753 extends class_1792 {
    public class_1753(String path) { super(path); }
}
