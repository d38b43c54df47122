package net.minecraft;

/** Stand-in for Minecraft's NarrationMessageBuilder (class_6382): narration is not used here. */
public interface class_6382 {
}
