package net.minecraft;

/** Stand-in for Minecraft's KeyBinding (class_304): counts the presses the host adds. */
public class class_304 {
    public final String translationKey;
    public final int code;
    public final String category;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
    }

    /** A key press, as the game registers it. */
    public synchronized void press() { timesPressed++; }

    /** wasPressed: takes one queued press. */
    public synchronized boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
