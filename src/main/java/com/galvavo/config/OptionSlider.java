/*
 * A numeric slider that stores its position as a fraction from 0 to 1 in the inherited field and
 * maps it to the range min..max when the value is needed. The constructor normalizes the starting
 * value. The overridden hooks rebuild the "label: value" text and pass the scaled value to the
 * callback. Rendering draws the widget's own track, fill and handle, with the text placed below
 * the widget.
 */
package com.galvavo.config;

import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_357;

/**
 * Stylowany, wyłącznie suwak liczbowy (z wartością w etykiecie).
 */
@Environment(EnvType.CLIENT)
public class OptionSlider extends class_357 {

    // Kolory suwaka.
    private static final int TRACK_COLOR    = 0xFF444444;
    private static final int FILL_COLOR     = 0xFF00AAAA;
    private static final int FILL_HOVER     = 0xFF33CCCC;
    private static final int LABEL_COLOR    = 0xFFCCCCCC;

    private final double min;
    private final double max;
    private final String label;
    private final boolean integer;
    private final Consumer<Double> onChange;

    public OptionSlider(int x, int y, int width, int height, String label, double min, double max, double current, boolean integer, Consumer<Double> onChange) {
        // toNormalized has to be static because it runs inside the super call, before any field of
        // this object is set.
        super(x, y, width, height, class_2561.method_43470(label), toNormalized(current, min, max));
        this.min = min;
        this.max = max;
        this.label = label;
        this.integer = integer;
        this.onChange = onChange;
        // The text given to super is the bare label, so this call replaces it with the label and
        // the starting value.
        method_25346();
    }

    private static double toNormalized(double v, double min, double max) {
        // An empty or inverted range maps to 0, so the division below never divides by zero.
        if (max <= min) return 0.0;
        // For example, min 0, max 10 and current 2.5 give 0.25, and any value outside the range is
        // clamped to 0 or 1.
        return Math.max(0.0, Math.min(1.0, (v - min) / (max - min)));
    }

    /** Rzeczywista wartość (po skalowaniu i ewent. przycięciu do liczby całkowitej). */
    public double getRealValue() {
        // Pole field_22753 przechowuje znormalizowaną wartość 0..1.
        double v = min + this.field_22753 * (max - min);
        // In integer mode a position of 0.25 in the range 0..10 gives 2.5, and Math.round turns
        // that into 3.
        return integer ? Math.round(v) : v;
    }

    @Override
    protected void method_25346() {
        double v = getRealValue();
        // Locale.US keeps a dot as the decimal separator, so the text reads "3" in integer mode
        // and "2.50" otherwise.
        String shown = integer ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
        method_25355(class_2561.method_43470(label + ": " + shown));
    }

    @Override
    protected void method_25344() {
        // A null callback is allowed, and then a value change updates only the text.
        if (onChange != null) onChange.accept(getRealValue());
    }

    @Override
    public void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        class_310 mc = class_310.method_1551();
        int cx = method_46426(), cy = method_46427(), cw = method_25368(), ch = method_25364();
        boolean hovered = mouseX >= cx && mouseX <= cx + cw && mouseY >= cy && mouseY <= cy + ch;

        // The handle is 8 px wide and starts 4 px in, so with a width of 200 and a value of 0.5 it
        // spans cx+100 to cx+108.
        int handlePos = (int)(this.field_22753 * (cw - 8));
        int fillEnd = cx + 4 + handlePos;

        // Tło / wypełnienie / uchwyt (kostka).
        ctx.method_25294(cx, cy + ch/2 - 2, cx + cw, cy + ch/2 + 2, TRACK_COLOR);
        // At 0 the fill is skipped, and hovering changes only the fill color.
        if (this.field_22753 > 0) ctx.method_25294(cx, cy + ch/2 - 2, fillEnd, cy + ch/2 + 2, hovered ? FILL_HOVER : FILL_COLOR);
        ctx.method_25294(cx + 4 + handlePos, cy + 1, cx + 4 + handlePos + 8, cy + ch - 1, 0xFFFFFFFF);

        // Etykieta z wartością pod suwakiem.
        ctx.method_27535(mc.field_1772, method_25369(), cx, cy + ch + 1, LABEL_COLOR);
    }
}
