package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter (class_9779). */
@FunctionalInterface
public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
