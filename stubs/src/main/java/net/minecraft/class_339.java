package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget (class_339): position, size, message, active flag, clicks. */
public abstract class class_339 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean focused;
    public boolean field_22763 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }
    public void method_25365(boolean focused) { this.focused = focused; }
    public boolean method_25370() { return focused; }

    /** isMouseOver */
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** render */
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Draws straight away, without the game's visibility check or hover update.
        method_48579(ctx, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 ctx, int mouseX, int mouseY, float delta);

    /** onClick */
    public void method_25348(double mouseX, double mouseY) {}

    /** mouseClicked: an active widget under the pointer takes the click. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any mouse button counts here and no click sound plays, unlike the game, which takes only
        // the left button.
        if (!field_22763 || !method_25405(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    /** keyPressed */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }

    /** charTyped */
    public boolean method_25400(char chr, int modifiers) { return false; }

    protected void method_47399(class_6382 builder) {}
}
