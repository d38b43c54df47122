package net.minecraft;

/** Stand-in for Minecraft's ShovelItem (class_1821). */
public class class_1821 extends class_1792 {
    public class_1821(String path) { super(path); }
}
