package net.minecraft;

/** Stand-in for Minecraft's SkinTextures (class_8685): the skin texture id. */
public record class_8685(class_2960 comp_1626) {
}
