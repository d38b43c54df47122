package net.minecraft;

/** Stand-in for Minecraft's Style (class_2583): only the empty style. */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583();
}
