package net.minecraft;

/** Stand-in for Minecraft's OrderedText (class_5481): a styled string ready to draw. */
public final class class_5481 {
    final String text;

    private class_5481(String text) { this.text = text; }

    /**
     * The style is dropped; the game keeps it for drawing.
     */
    public static class_5481 method_30747(String text, class_2583 style) { return new class_5481(text); }
}
