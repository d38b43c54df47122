package net.minecraft;

/** Stand-in for Minecraft's ScoreboardDisplaySlot (class_8646): only the sidebar. */
public enum class_8646 {
    field_45157
}
