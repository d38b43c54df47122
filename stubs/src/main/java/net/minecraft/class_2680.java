package net.minecraft;

/** Stand-in for Minecraft's BlockState (class_2680). */
public record class_2680(class_2248 method_26204) {
}
