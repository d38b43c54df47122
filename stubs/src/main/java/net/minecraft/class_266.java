package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ScoreboardObjective (class_266): a title and its scores. */
public class class_266 {
    private final class_2561 displayName;
    public final List<class_9011> scores = new ArrayList<>();

    public class_266(String displayName) { this.displayName = class_2561.method_43470(displayName); }

    public class_2561 method_1114() { return displayName; }
}
