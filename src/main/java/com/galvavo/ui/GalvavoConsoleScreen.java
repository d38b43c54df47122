package com.galvavo.ui;

import com.galvavo.core.GalvavoClient;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * GALVAVO Console — full chat with AI.
 * Text field at bottom, history above. Escape to close.
 */
@Environment(EnvType.CLIENT)
public class GalvavoConsoleScreen extends class_437 {

    private static final int BG = 0xCC0A0A1A;
    private static final int ACCENT = 0xFF00CCCC;
    private static final int TEXT_COLOR = 0xFFCCDDEE;
    private static final int USER_COLOR = 0xFF55FFFF;
    private static final int AI_COLOR = 0xFF88DD88;

    private final class_437 parent;
    private class_342 inputField;
    private final List<Line> lines = new ArrayList<>();
    private int scrollOffset = 0;

    /**
     * parent is the screen restored when this console closes.
     */
    public GalvavoConsoleScreen(class_437 parent) {
        super(class_2561.method_43470("GALVAVO - Konsola"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // A resize runs init again: the typed text is kept and the welcome is added only once.
        String typed = inputField != null ? inputField.method_1882() : "";
        // Input field at bottom
        inputField = new class_342(this.field_22793, 8, this.field_22790 - 28, this.field_22789 - 16, 20,
            class_2561.method_43470("Napisz do GALVAVO..."));
        // Input is capped at 256 characters.
        inputField.method_1880(256);
        inputField.method_1852(typed);
        inputField.method_25365(true);
        method_37063(inputField);

        // Welcome
        if (lines.isEmpty()) {
            addLine("--- GALVAVO KONSOLA ---", ACCENT, false);
            addLine("Pisz i nacisnij Enter. GALVAVO odpowie na pi\u015bmie.", TEXT_COLOR, false);
            addLine("", TEXT_COLOR, false);
        } else scrollOffset = maxScroll();

        // Focus input
        method_25395(inputField);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter is consumed even when the field is empty, so it never reaches the widget.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            String text = inputField.method_1882().trim();
            if (!text.isEmpty()) {
                sendToGalvavo(text);
                inputField.method_1852("");
            }
            return true;
        }
        // Closing goes through method_25419 so that the parent screen is restored.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // One wheel notch scrolls 12 px, which is one line; wheel up gives a positive amount and
        // moves toward older lines. The result is clamped to [0, content height minus the visible
        // area].
        scrollOffset -= (int) (verticalAmount * 12);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        return true;
    }

    private void sendToGalvavo(String text) {
        addLine("> " + text, USER_COLOR, true);

        if (GalvavoClient.chat() != null) {
            // The reply is handled on the client's executor, so lines is only changed on the
            // client thread that renders it.
            GalvavoClient.chat().askConsole(text).thenAcceptAsync(reply -> {
                if (reply != null && !reply.isBlank()) {
                    addLine(reply, AI_COLOR, false);
                } else {
                    addLine("(brak odpowiedzi)", 0xFFFF4444, false);
                }
            }, class_310.method_1551()::execute);
        } else {
            addLine("(GALVAVO nie jest gotowy)", 0xFFFF4444, false);
        }
    }

    /**
     * Every added line scrolls the view to the bottom.
     */
    private void addLine(String text, int color, boolean isUser) {
        // Split long lines into 80-character chunks
        if (text.length() > 80) {
            // Chunks are fixed at 80 characters, with no regard to words or pixel width, e.g. 200
            // characters give 80 + 80 + 40.
            for (int i = 0; i < text.length(); i += 80) {
                int end = Math.min(i + 80, text.length());
                lines.add(new Line(text.substring(i, end), color, isUser));
            }
        } else {
            lines.add(new Line(text, color, isUser));
        }
        scrollOffset = maxScroll();
    }

    /**
     * The offset that shows the last line. The visible text area is the screen height minus 60 px
     * reserved for the input zone, e.g. 50 lines on a 400 px screen give 600 - 340 = 260.
     */
    private int maxScroll() {
        return Math.max(0, lines.size() * 12 - (this.field_22790 - 60));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The base render draws the background and the input field first, so nothing below is
        // covered by a second background pass.
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Background panel
        ctx.method_25294(0, 0, this.field_22789, this.field_22790 - 36, BG);

        // Chat lines
        int y = 8 - scrollOffset;
        for (Line line : lines) {
            // Only lines between just above the top and the input zone are drawn; the rest are
            // skipped.
            if (y > -12 && y < this.field_22790 - 40) {
                // AI and system lines are indented by two spaces, while user lines already start
                // with "> ".
                String prefix = line.isUser ? "" : "  ";
                ctx.method_51439(this.field_22793, class_2561.method_43470(prefix + line.text), 10, y, line.color, false);
            }
            y += 12;
        }

        // Input field area
        ctx.method_25294(0, this.field_22790 - 36, this.field_22789, this.field_22790 - 35, ACCENT);
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }

    @Environment(EnvType.CLIENT)
    private record Line(String text, int color, boolean isUser) {}
}
