package net.minecraft;

/** Stand-in for Minecraft's SliderWidget (class_357): a value 0..1 set from where it is clicked. */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    /** updateMessage */
    protected abstract void method_25346();

    /** applyValue */
    protected abstract void method_25344();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // Only a click sets the value in this stub; the game's slider also follows dragging and
        // the left and right arrow keys.
        double value = Math.max(0.0, Math.min(1.0, (mouseX - (method_46426() + 4)) / (method_25368() - 8)));
        if (value != field_22753) {
            field_22753 = value;
            method_25344();
        }
        method_25346();
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        ctx.method_25294(x, y, x + method_25368(), y + method_25364(), 0xFF303030);
        int handle = x + (int) (field_22753 * (method_25368() - 8));
        ctx.method_25294(handle, y, handle + 8, y + method_25364(), 0xFFC0C0C0);
        ctx.method_27534(null, method_25369(), x + method_25368() / 2, y + (method_25364() - 8) / 2, 0xFFFFFFFF);
    }
}
