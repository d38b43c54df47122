package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stand-in for Minecraft's DrawContext (class_332): draws one frame into an image and keeps the
 * strings drawn in it, in order, so a run can print or save what the player would see.
 */
public class class_332 {
    private final BufferedImage image;
    private final Graphics2D g;
    private final List<String> strings = new ArrayList<>();
    private static boolean glyphs = true;

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
    }

    public int method_51421() { return image.getWidth(); }
    public int method_51443() { return image.getHeight(); }

    /** The texts drawn into this frame, in drawing order. */
    public List<String> strings() { return strings; }

    public void save(Path file) throws IOException { ImageIO.write(image, "png", file.toFile()); }

    /** fill(x1, y1, x2, y2, argb) */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawText(renderer, text, x, y, color, shadow); returns the x after the text. */
    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        // The renderer and the shadow flag are ignored; the game draws a shadow when the flag is
        // true.
        return text(text.getString(), x, y, color);
    }

    /** drawTextWithShadow */
    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        text(text.getString(), x, y, color);
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        String s = text.getString();
        text(s, centerX - s.length() * class_327.CHAR_WIDTH / 2, y, color);
    }

    /** drawItem: a 16x16 box with the item's id. */
    public void method_51427(class_1799 stack, int x, int y) {
        method_25294(x, y, x + 16, y + 16, 0xFF8B6914);
        text("[" + stack.method_7909().id + "]", x, y + 4, 0xFFFFFFFF);
    }

    /** drawTexture(layers, texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight) */
    public void method_25302(Function<class_2960, class_1921> layers, class_2960 texture, int x, int y, int width,
                             int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Only the layer is built; the texture, u, v and region sizes are ignored and a flat box
        // is filled.
        layers.apply(texture);
        method_25294(x, y, x + width, y + height, 0xFFC69C6D);
    }

    int text(String s, int x, int y, int color) {
        strings.add(s);
        // As in the game, a colour without alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (glyphs) {
            try {
                g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
                g.setColor(new Color(color, true));
                g.drawString(s, x, y + 8);
            } catch (Throwable noFonts) {
                glyphs = false;
            }
        }
        return x + s.length() * class_327.CHAR_WIDTH;
    }
}
