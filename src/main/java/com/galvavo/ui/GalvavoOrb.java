package com.galvavo.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7923;

/**
 * The HUD orb shown while Galvavo is listening or speaking.
 *
 * Renders a filled circle (drawn as stacked one-pixel-high rects) with three behaviours:
 *
 *   1. Idle breath — base scale gently pulses between 96% and 104% on a sine.
 *   2. Speak reactivity — scale += 0.6 * speakAmplitude * intensity when audio is playing.
 *   3. Transient item display — when {@code showItem()} is called, the orb's center
 *      shows the item stack render for a given number of milliseconds, then
 *      returns to its empty state.
 *
 * All state lives on the client; nothing writes to NBT or networks.
 */
@Environment(EnvType.CLIENT)
public class GalvavoOrb {

    private float breathPhase = 0.0f;       // 0..2π
    private float speakAmplitude = 0.0f;    // 0..1, decays toward 0
    private float displayedScale = 1.0f;    // last computed scale, used for smoothing
    private class_1799 displayedItem = class_1799.field_8037;
    private long itemHideAtMs = 0;          // when the item display should vanish

    public void tick(class_310 client) {
        // breathing
        breathPhase += 0.05f;
        // Wrapping keeps the phase small so float precision in sin() does not degrade over long
        // sessions.
        if (breathPhase > 2 * Math.PI) breathPhase -= (float)(2 * Math.PI);

        // speak amplitude decay between pushes of new amplitudes
        speakAmplitude *= 0.90f;
        if (speakAmplitude < 0.001f) speakAmplitude = 0f;

        // hide item at expiry
        if (!displayedItem.method_7960() && System.currentTimeMillis() > itemHideAtMs) {
            displayedItem = class_1799.field_8037;
        }
    }

    /** Set the current speech amplitude, clamped to 0..1. */
    public void setSpeakAmplitude(float amplitude) {
        this.speakAmplitude = Math.max(0f, Math.min(1f, amplitude));
    }

    /** Show {@code stack} in the orb's center for {@code durationMs}, then auto-hide. */
    public void showItem(class_1799 stack, long durationMs) {
        if (stack == null || stack.method_7960()) return;
        this.displayedItem = stack;
        this.itemHideAtMs = System.currentTimeMillis() + durationMs;
    }

    /** Convenience — look up {@code itemId} in the registry and display it for {@code durationMs}. */
    public void showItemByName(String itemId, long durationMs) {
        try {
            class_2960 id = class_2960.method_12829(itemId);
            if (id == null) return;
            class_1792 item = class_7923.field_41178.method_63535(id);
            // The air item is rejected because it would render as an empty stack.
            if (item == null || item == class_1802.field_8162) return;
            showItem(new class_1799(item), durationMs);
        } catch (Exception ignored) {}
    }

    public void render(class_332 ctx, int centerX, int centerY, int baseRadius,
                       float intensity, float deltaTick) {
        float breath = 1.0f + 0.04f * (float) Math.sin(breathPhase);
        float speak  = 1.0f + 0.6f * speakAmplitude * intensity;
        float targetScale = breath * speak;

        // smooth toward target so we don't snap on amplitude changes
        displayedScale += (targetScale - displayedScale) * 0.3f;

        // Smoothing moves 30% of the remaining gap per frame, so it depends on frame rate rather
        // than ticks; from 1.0 toward 1.6 the scale reads 1.18, then 1.306. Radius is floored at 1
        // so the scanline loop always draws something.
        int radius = Math.round(baseRadius * displayedScale);
        if (radius < 1) radius = 1;

        // Glow runs 120..255 as amplitude goes 0..1; the min is only a guard, since amplitude is
        // clamped to 1 on entry and only decays afterwards.
        int glow = (int)(120 + 135 * speakAmplitude);
        glow = Math.min(255, glow);

        // Outer halo (slightly larger · dimmer · for soft edge simulation)
        int outerColor = ((int)(90 * intensity) << 24) | 0x00_33_00_00 | 0x00_00_CC_00 | 0x00_00_00_FF;
        drawCircle(ctx, centerX, centerY, radius + 6, outerColor);

        // Main body · cyan with green channel pulsing with speech
        int mainColor = (0xCC << 24) | 0x00_22_00_00 | (glow << 8) | 0xFF;
        drawCircle(ctx, centerX, centerY, radius, mainColor);

        // Inner pale core
        int coreColor = 0xFF_88_EE_FF;
        drawCircle(ctx, centerX, centerY, Math.max(1, radius / 3), coreColor);

        // Item in center
        if (!displayedItem.method_7960()) {
            // Item renders are 16x16, so offsetting by 8 centers the stack on the orb.
            int ix = centerX - 8;
            int iy = centerY - 8;
            ctx.method_51427(displayedItem, ix, iy);
        }
    }

    /** Fill an approximately-circular area by drawing horizontal scanlines. */
    private void drawCircle(class_332 ctx, int cx, int cy, int r, int argb) {
        for (int dy = -r; dy <= r; dy++) {
            // Doubles keep r * r - dy * dy from overflowing int; truncation trims each row inward,
            // so the edge is stair-stepped. Example r=5, dy=3 gives dx=4, a 9-pixel row.
            int dx = (int) Math.sqrt((double) r * r - (double) dy * dy);
            // The right and bottom bounds are exclusive, hence the +1 to include the column at cx
            // + dx.
            ctx.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, argb);
        }
    }
}
