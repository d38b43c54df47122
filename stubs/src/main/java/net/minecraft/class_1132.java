package net.minecraft;

/** Stand-in for Minecraft's IntegratedServer (class_1132): the singleplayer world's save data. */
public class class_1132 {
    private final class_5219 saveProperties;

    public class_1132(String levelName) { this.saveProperties = new class_5219(levelName); }

    public class_5219 method_27728() { return saveProperties; }
}
