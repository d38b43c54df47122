package net.minecraft;

/** Stand-in for Minecraft's Block (class_2248): a block with its display name. */
public class class_2248 {
    private final String name;

    public class_2248(String name) { this.name = name; }

    public class_2561 method_9518() { return class_2561.method_43470(name); }
}
