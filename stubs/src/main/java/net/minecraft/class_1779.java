package net.minecraft;

/** Stand-in for Minecraft's ExperienceBottleItem (class_1779). */
public class class_1779 extends class_1792 {
    public class_1779(String path) { super(path); }
}
