package net.minecraft;

/** Stand-in for Minecraft's HungerManager (class_1702). */
public record class_1702(int method_7586, float method_7589) {
}
