package net.minecraft;

/** Stand-in for Minecraft's TextRenderer (class_327): a monospace font, 6 px a character, 9 px a line. */
public class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9;

    public int method_1727(String text) { return text.length() * CHAR_WIDTH; }
}
