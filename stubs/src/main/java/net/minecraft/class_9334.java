package net.minecraft;

/** Stand-in for Minecraft's DataComponentTypes (class_9334): only the food component. */
public final class class_9334 {
    public static final class_9331<class_1792> field_50075 = new class_9331<>();

    private class_9334() {}
}
