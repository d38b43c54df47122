package net.minecraft;

import java.util.Locale;

/** Stand-in for Minecraft's GameMode (class_1934). */
public enum class_1934 {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String method_8381() { return name().toLowerCase(Locale.ROOT); }
}
