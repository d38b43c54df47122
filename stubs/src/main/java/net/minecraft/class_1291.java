package net.minecraft;

/** Stand-in for Minecraft's StatusEffect (class_1291). */
public record class_1291(class_2561 method_5560) {
}
