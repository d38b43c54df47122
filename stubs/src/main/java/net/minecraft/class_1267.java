package net.minecraft;

/** Stand-in for Minecraft's Difficulty (class_1267). */
public enum class_1267 {
    PEACEFUL("Peaceful"), EASY("Easy"), NORMAL("Normal"), HARD("Hard");

    private final String displayName;

    class_1267(String displayName) { this.displayName = displayName; }

    /**
     * Literal English here, not translatable text.
     */
    public class_2561 method_5460() { return class_2561.method_43470(displayName); }
}
