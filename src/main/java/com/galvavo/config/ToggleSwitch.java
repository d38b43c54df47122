/*
 * A widget that holds an on/off flag, flips it on each click and reports the new value to an
 * optional callback. It draws its label at the left and a 40 by 16 capsule with a square knob at
 * the right edge. The height is fixed at 18, and only the width comes from the caller.
 */
package com.galvavo.config;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

/**
 * Stylowany przełącznik ON/OFF (kapsuła z kołkiem).
 */
@Environment(EnvType.CLIENT)
public class ToggleSwitch extends class_339 {

    /**
     * W and H size the capsule, not the whole widget.
     */
    private static final int W = 40;
    private static final int H = 16;

    private boolean state;
    private final Consumer<Boolean> onChange;
    private final String label;

    public ToggleSwitch(int x, int y, int width, String label, boolean initialState, Consumer<Boolean> onChange) {
        super(x, y, width, 18, class_2561.method_43470(label));
        this.label = label;
        this.state = initialState;
        this.onChange = onChange;
    }

    public boolean isOn() { return state; }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // The flag is flipped first, so the callback receives the new state.
        state = !state;
        if (onChange != null) onChange.accept(state);
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        class_310 mc = class_310.method_1551();
        boolean hovered = mouseX >= this.method_46426() && mouseX <= this.method_46426() + this.method_25368()
                && mouseY >= this.method_46427() && mouseY <= this.method_46427() + this.method_25364();

        // Etykieta.
        int labelColor = this.field_22763 ? (hovered ? 0xFFFFFFFF : 0xFFCCCCCC) : 0xFF666666;
        ctx.method_51439(mc.field_1772, class_2561.method_43470(label), this.method_46426() + 2, this.method_46427() + 2, labelColor, false);

        // Kapsuła przełącznika i kołek.
        int sx = this.method_46426() + this.method_25368() - W - 2;
        int sy = this.method_46427() + 1;
        int track = state ? (hovered ? 0xFF33CCCC : 0xFF00AAAA) : 0xFF444444;
        ctx.method_25294(sx, sy, sx + W, sy + H, track);
        int knobSize = 12; // kołek kwadratowy
        // The 12 px knob keeps a 2 px margin, so it sits at sx+26 when on and at sx+2 when off.
        int knobX = state ? sx + W - knobSize - 2 : sx + 2;
        int knobY = sy + 2;
        int knobColor = state ? 0xFFFFFFFF : (hovered ? 0xFFDDDDDD : 0xFFAAAAAA);
        ctx.method_25294(knobX, knobY, knobX + knobSize, knobY + knobSize, knobColor);
    }

    @Override
    protected void method_47399(class_6382 builder) {}
}
