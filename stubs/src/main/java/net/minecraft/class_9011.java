package net.minecraft;

/** Stand-in for Minecraft's ScoreboardEntry (class_9011): an owner and a value. */
public record class_9011(String owner, int comp_2128) {
    public class_2561 method_55387() { return class_2561.method_43470(owner); }
}
