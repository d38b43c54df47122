package net.minecraft;

/** Stand-in for Minecraft's ComponentType (class_9331): the key of an item stack component. */
public final class class_9331<T> {
}
