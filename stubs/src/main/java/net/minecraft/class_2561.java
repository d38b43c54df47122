package net.minecraft;

/** Stand-in for Minecraft's Text (class_2561): a plain literal text. */
public class class_2561 {
    private final String text;

    protected class_2561(String text) { this.text = text; }

    public static class_2561 method_43470(String text) { return new class_2561(text); }

    public String getString() { return text; }

    /** The debug form, as the game prints a text object. */
    @Override
    public String toString() { return "literal{" + text + "}"; }
}
