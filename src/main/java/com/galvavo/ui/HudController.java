/*
 * Drives the mod's HUD: tick advances the orb, expires the current message and, once the loading
 * period ends, speaks a one-time startup line, while render draws the loading overlay, the orb
 * placed from Config, the shortened message, a mute tag and the info panel. The state they share
 * is wall-clock timestamps in milliseconds, with loadingStartMs set by startLoading and
 * messageHideAtMs set by showMessage. The overlay appears only after startLoading has been called,
 * because a zero start time means no loading.
 */
package com.galvavo.ui;

import com.galvavo.config.Config;
import com.galvavo.core.GalvavoClient;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class HudController {

    private final GalvavoOrb orb;
    private final InfoPanel infoPanel = new InfoPanel();
    /**
     * An empty string means no message is shown; tick clears it once messageHideAtMs has passed.
     */
    private String currentMessage = "";
    private long messageHideAtMs = 0L;
    /**
     * Keeps the last five messages given to showMessage, oldest first.
     */
    private final Deque<String> recentLines = new ArrayDeque<>();

    /**
     * Zero means startLoading was never called, and isLoading and tick both treat that as not
     * loading.
     */
    private long loadingStartMs = 0L;
    private static final long LOADING_DURATION_MS = 3000L;
    private boolean loadingTtsPlayed = false;

    /**
     * Each row holds a label and a threshold written as an integer followed by "%";
     * renderLoadingOverlay strips the "%" and parses the rest, so any other format throws
     * NumberFormatException.
     */
    private static final String[][] LOADING_STEPS = {
        {"Modul konfiguracji", "0%"},
        {"Syntezator mowy",    "16%"},
        {"Silnik AI",          "33%"},
        {"Rozpoznawanie mowy", "50%"},
        {"System zdarzen",     "66%"},
        {"Interfejs HUD",      "83%"},
    };

    public HudController(GalvavoOrb orb) {
        this.orb = orb;
    }

    public void startLoading() {
        loadingStartMs = System.currentTimeMillis();
        loadingTtsPlayed = false;
    }

    public boolean isLoading() {
        if (loadingStartMs == 0L) return false;
        // Once tick has marked the load as finished, the overlay stays hidden even if
        // startLoading's timestamp would still allow it.
        if (loadingTtsPlayed) return false;
        long elapsed = System.currentTimeMillis() - loadingStartMs;
        return elapsed < LOADING_DURATION_MS;
    }

    public void tick(class_310 client) {
        orb.tick(client);
        if (!currentMessage.isEmpty() && System.currentTimeMillis() > messageHideAtMs)
            currentMessage = "";
        if (loadingStartMs > 0L && !loadingTtsPlayed) {
            long elapsed = System.currentTimeMillis() - loadingStartMs;
            if (elapsed >= LOADING_DURATION_MS) {
                // The flag is set before the mute and null checks, so when speech is skipped here
                // it is never retried.
                loadingTtsPlayed = true;
                if (!Config.get().muted && GalvavoClient.tts() != null)
                    GalvavoClient.tts().speak("GALVAVO wlaczony.");
            }
        }
    }

    public void showMessage(String message) {
        if (message == null || message.isBlank()) return;
        currentMessage = message;
        // A 20-character message stays for 4000 + 20 * 60 = 5200 ms.
        long duration = 4000L + message.length() * 60L;
        messageHideAtMs = System.currentTimeMillis() + duration;
        recentLines.addLast(message);
        while (recentLines.size() > 5) recentLines.removeFirst();
    }

    public void setPanelInfo(String info) { infoPanel.setFromTags(info); }
    public GalvavoOrb orb() { return orb; }
    public InfoPanel infoPanel() { return infoPanel; }

    public void render(class_332 ctx, float deltaTick) {
        class_310 client = class_310.method_1551();
        Config cfg = Config.get();
        int screenH = ctx.method_51443();
        int screenW = ctx.method_51421();

        if (isLoading()) {
            renderLoadingOverlay(ctx, client, screenW, screenH);
        }

        // With orbSize 20 the radius is 10, and anything below 12 is raised to 6; the centre sits
        // orbOffsetX + radius from the left and orbOffsetY + radius above the bottom, e.g. 240 -
        // 10 - 10 = 220.
        int baseRadius = Math.max(6, cfg.orbSize / 2);
        int centerX = cfg.orbOffsetX + baseRadius;
        int centerY  = screenH - cfg.orbOffsetY - baseRadius;
        // Muting dims the orb to a fixed 0.35 whatever orbIntensity is set to.
        float intensity = cfg.muted ? 0.35f : cfg.orbIntensity;
        orb.render(ctx, centerX, centerY, baseRadius, intensity, deltaTick);

        if (cfg.showText && !currentMessage.isEmpty() && client.field_1772 != null) {
            int textX = centerX + baseRadius + 8;
            int textY = centerY - client.field_1772.field_2000 / 2;
            String shown = currentMessage;
            int maxChars = 60;
            // A 75-character message is cut to its first 60 characters plus "...", 63 in total.
            if (shown.length() > maxChars) shown = shown.substring(0, maxChars) + "...";
            ctx.method_51439(client.field_1772,
                class_2561.method_43470(shown), textX, textY, 0xFFFFFFFF, true);
        }

        if (cfg.muted && client.field_1772 != null) {
            ctx.method_51439(client.field_1772,
                class_2561.method_43470("[MUTE]"),
                centerX - baseRadius,
                centerY + baseRadius + 4,
                0xFFFF5555, true);
        }

        infoPanel.render(ctx, deltaTick);
    }

    private void renderLoadingOverlay(class_332 ctx, class_310 client,
                                      int screenW, int screenH) {
        if (client.field_1772 == null) return;

        long elapsed = System.currentTimeMillis() - loadingStartMs;
        // Elapsed time is clamped so the bar never overfills; for example 1500 ms gives progress
        // 0.5 and pct 50.
        float progress = Math.min(1.0f, (float) elapsed / LOADING_DURATION_MS);
        int pct = (int)(progress * 100f);

        int boxW = 320;
        int boxH = 175;
        // The box is centred and raised 10 px, so on a screen 480 wide boxX is 80.
        int boxX = (screenW - boxW) / 2;
        int boxY = (screenH - boxH) / 2 - 10;

        ctx.method_25294(0, 0, screenW, screenH, 0x88000000);
        ctx.method_25294(boxX, boxY, boxX + boxW, boxY + boxH, 0xCC0A0A1A);
        ctx.method_25294(boxX, boxY, boxX + boxW, boxY + 1, 0xFF00AAAA);
        ctx.method_25294(boxX, boxY + boxH - 1, boxX + boxW, boxY + boxH, 0xFF00AAAA);

        int titleColor = 0xFF55FFFF;
        ctx.method_51439(client.field_1772,
            class_2561.method_43470("GALVAVO v1.0"),
            boxX + (boxW - client.field_1772.method_1727("GALVAVO v1.0")) / 2,
            boxY + 12, titleColor, true);

        // Pasek postępu
        int barX = boxX + 20;
        int barY = boxY + 36;
        // The bar is inset 20 px on each side, 280 px wide, so at progress 0.5 fillW is 140.
        int barW = boxW - 40;
        int barH = 12;
        ctx.method_25294(barX, barY, barX + barW, barY + barH, 0xFF1A1A2E);
        if (progress > 0f) {
            int fillW = (int)(barW * progress);
            ctx.method_25294(barX, barY, barX + fillW, barY + barH, 0xFF00AAAA);
        }
        String pctText = pct + "%";
        ctx.method_51439(client.field_1772,
            class_2561.method_43470(pctText),
            barX + barW + 8, barY + 1, 0xFF00AAAA, true);

        // System checklist
        int sysY = barY + barH + 10;
        // After this loop currentStep is the last step whose threshold has been reached, e.g. at
        // 40% it is index 2; that step is the one loading now, so it shows "->" before "OK".
        int currentStep = 0;
        for (int i = 0; i < LOADING_STEPS.length; i++) {
            int stepPct = Integer.parseInt(LOADING_STEPS[i][1].replace("%", ""));
            if (progress * 100f >= stepPct) currentStep = i;
        }
        // Because step 0 has threshold 0, one row is always marked active; rows below it show
        // "OK", rows above it are blank and grey, and each row sits one font height plus 2 px
        // below the last.
        for (int i = 0; i < LOADING_STEPS.length; i++) {
            int stepPct = Integer.parseInt(LOADING_STEPS[i][1].replace("%", ""));
            boolean done   = progress * 100f >= stepPct;
            boolean active = (i == currentStep);
            String prefix = active ? "->"
                          : done   ? "OK"
                          :          "  ";
            int color = active ? 0xFF55FFFF
                      : done   ? 0xFF55FF55
                      :          0xFF888888;
            ctx.method_51439(client.field_1772,
                class_2561.method_43470(prefix + " " + LOADING_STEPS[i][0]),
                barX + 4, sysY + i * (client.field_1772.field_2000 + 2), color, true);
        }
    }
}
