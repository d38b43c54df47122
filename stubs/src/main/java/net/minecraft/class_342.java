package net.minecraft;

import java.util.function.BiFunction;

/** Stand-in for Minecraft's TextFieldWidget (class_342): text, length limit, focus, typing. */
public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;

    private String text = "";
    private int maxLength = 32;
    private BiFunction<String, Integer, class_5481> renderTextProvider =
            (text, offset) -> class_5481.method_30747(text, class_2583.field_24360);

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) text = text.substring(0, maxLength);
    }

    /** setText */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getText */
    public String method_1882() { return text; }

    /** setRenderTextProvider */
    public void method_1854(BiFunction<String, Integer, class_5481> provider) { this.renderTextProvider = provider; }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || chr < ' ') return false;
        // Typed characters always go to the end here and backspace always cuts the last one; the
        // game's text field edits at a movable cursor and also handles arrow, delete and selection
        // keys.
        if (text.length() < maxLength) text += chr;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || keyCode != KEY_BACKSPACE) return false;
        if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
        return true;
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        ctx.method_25294(x, y, x + method_25368(), y + method_25364(), method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        ctx.method_25294(x + 1, y + 1, x + method_25368() - 1, y + method_25364() - 1, 0xFF000000);
        String shown = renderTextProvider.apply(text, 0).text + (method_25370() ? "_" : "");
        if (!shown.isEmpty()) ctx.text(shown, x + 4, y + (method_25364() - 8) / 2, 0xFFE0E0E0);
    }
}
