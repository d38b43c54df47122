/*
 * A four-step first-run wizard that asks for the Groq API key, the form of address and the
 * proactive-alerts switch, then shows a summary and writes the answers to Config. Answers live in
 * screen fields between steps. captureStep copies the current text field before the step changes,
 * and buildStep clears the widgets and recreates the ones for the new step. finish saves the
 * config, marks setup as completed and switches to the parent screen.
 */
package com.galvavo.config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Czteroetapowy kreator pierwszego uruchomienia:
 *  1. klucz API Groq
 *  2. jak zwracać się do gracza
 *  3. proaktywne alerty (przełącznik)
 *  4. podsumowanie
 */
@Environment(EnvType.CLIENT)
public class SetupWizardScreen extends class_437 {

    private static final int CYAN = 0xFF00AAAA;
    private static final int HEADER_COLOR = 0xFF55FFFF;
    private static final int BG_PANEL = 0x44000000;

    /**
     * The screen shown when the wizard closes; it may be null, as it is when GalvavoClient opens
     * the wizard.
     */
    private final class_437 parent;
    /**
     * Runs from 0 to LAST_STEP and picks the widgets in buildStep, the field read in captureStep
     * and the texts drawn in render.
     */
    private int step = 0;
    private static final int LAST_STEP = 3;

    /**
     * The text field of steps 0 and 1. Steps 2 and 3 leave the old one in place, and captureStep
     * ignores it there because it also checks the step.
     */
    private class_342 input;
    /**
     * A one-element array so the button lambda can change the flag. The same array object is
     * handed to MaskedTextField.applyMask, and as a field it keeps its state when the user moves
     * between steps.
     */
    private final boolean[] masked = {true};
    private String apiKey = "";
    /**
     * A default that init overwrites with the value from the config.
     */
    private String userName = "Szefie";
    private boolean proactiveAlerts = true;

    public SetupWizardScreen(class_437 parent) {
        super(class_2561.method_43470("GALVAVO - Pierwsze uruchomienie"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Wczytaj bieżące wartości z configa (żeby kreator użył istniejących danych).
        // Only on the first init: a resize runs init again, and then the current input is kept.
        if (input == null) {
            Config cfg = Config.get();
            apiKey = cfg.groqApiKey;
            userName = cfg.userName;
            proactiveAlerts = cfg.proactiveAlerts;
        } else captureStep();
        buildStep();
    }

    private void buildStep() {
        // Removes the widgets of the previous build, so that buttons and fields do not stack up on
        // each step change.
        method_37067();
        int cx = this.field_22789 / 2;
        int fw = 260;
        int fx = cx - fw / 2;
        // render repeats this same layout math, so the panel and texts line up with these widgets.
        int y = this.field_22790 / 2 - 10;

        switch (step) {
            case 0 -> {
                input = new class_342(this.field_22793, fx, y, fw - 60, 18, class_2561.method_43470("Klucz API Groq"));
                // Raises the input limit to 512 characters for the key.
                input.method_1880(512);
                input.method_1852(apiKey);
                MaskedTextField.applyMask(input, masked);
                method_37063(input);
                // The button names the action it will do next, and its lambda flips the flag and
                // relabels itself.
                method_37063(class_4185.method_46430(
                        class_2561.method_43470(masked[0] ? "Pokaz" : "Ukryj"),
                        btn -> { masked[0] = !masked[0]; btn.method_25355(class_2561.method_43470(masked[0] ? "Pokaz" : "Ukryj")); }
                ).method_46434(fx + fw - 55, y, 55, 18).method_46431());
            }
            case 1 -> {
                input = new class_342(this.field_22793, fx, y, fw, 18, class_2561.method_43470("Imie"));
                input.method_1852(userName);
                method_37063(input);
            }
            // The toggle writes proactiveAlerts directly through its callback, so captureStep has
            // nothing to do on this step.
            case 2 -> method_37063(new ToggleSwitch(fx, y, fw, "Proaktywne alerty o zagrozeniach", proactiveAlerts,
                    v -> proactiveAlerts = v));
            default -> { /* step 3: tylko podsumowanie */ }
        }

        // Nawigacja.
        int navY = this.field_22790 - 40;
        if (step > 0) {
            method_37063(class_4185.method_46430(class_2561.method_43470("Wstecz"), btn -> {
                // The capture runs before the decrement, so the text is stored under the step it
                // belongs to.
                captureStep(); step--; buildStep();
            }).method_46434(cx - 160, navY, 120, 20).method_46431());
        }
        String nextLabel = (step == LAST_STEP) ? "Zakoncz" : "Dalej";
        method_37063(class_4185.method_46430(class_2561.method_43470(nextLabel), btn -> {
            captureStep();
            // On the last step the button calls finish instead of moving forward.
            if (step >= LAST_STEP) finish();
            else { step++; buildStep(); }
        }).method_46434(cx + 40, navY, 120, 20).method_46431());
    }

    private void captureStep() {
        // Values are trimmed, so "  abc " is stored as "abc".
        if (step == 0 && input != null) apiKey = input.method_1882().trim();
        else if (step == 1 && input != null) userName = input.method_1882().trim();
    }

    private void finish() {
        Config cfg = Config.get();
        cfg.groqApiKey = apiKey;
        // A blank or whitespace-only name falls back to the default form of address.
        cfg.userName = userName.isBlank() ? "Szefie" : userName;
        cfg.proactiveAlerts = proactiveAlerts;
        // Setting this stops GalvavoClient from opening the wizard again on later runs.
        cfg.setupCompleted = true;
        cfg.save();
        // Only switches screens when the client reference is set, passing the stored parent, which
        // is null when the wizard is opened from the client tick.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // super draws the background and the widgets first; a second background pass would cover
        // the panel and texts below.
        super.method_25394(ctx, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;
        int fw = 260;
        int fx = cx - fw / 2;
        int y = this.field_22790 / 2 - 10;

        // Podkładka pod panel.
        int panelY = y - 30;
        int panelH = 90;
        // The panel is 90 px tall on the steps with an input field, 70 px on the toggle step and
        // 50 px on the summary.
        if (step == 2) panelH = 70;
        if (step == 3) panelH = 50;
        // The panel reaches 4 px beyond the 260 px field area on each side.
        ctx.method_25294(fx - 4, panelY, fx + fw + 4, panelY + panelH, BG_PANEL);

        // Numer bieżącego kroku.
        String stepTitle = switch (step) {
            case 0 -> "Krok 1 z 4";
            case 1 -> "Krok 2 z 4";
            case 2 -> "Krok 3 z 4";
            default -> "Krok 4 z 4";
        };
        ctx.method_27534(this.field_22793, class_2561.method_43470(stepTitle), cx, panelY + 4, HEADER_COLOR);

        // Nagłówek kroku.
        String prompt = switch (step) {
            case 0 -> "Wklej swoj klucz API Groq";
            case 1 -> "Jak mam sie do Ciebie zwracac?";
            case 2 -> "Czy GALVAVO ma sam ostrzegac o zagrozeniach?";
            case 3 -> "Gotowe! Reszte ustawisz klawiszem K.";
            default -> "";
        };
        ctx.method_27534(this.field_22793, class_2561.method_43470(prompt), cx, panelY + 20, 0xFFFFFFFF);

        // Wskaźnik kropek kroków.
        StringBuilder dots = new StringBuilder();
        // At step 1 this builds "[ ][o][ ][ ]", one mark per step from 0 to LAST_STEP.
        for (int i = 0; i <= LAST_STEP; i++) {
            dots.append(i == step ? "[o]" : "[ ]");
        }
        // The marks sit 14 px above the panel's bottom edge, so they follow the height chosen for
        // each step.
        ctx.method_27534(this.field_22793, class_2561.method_43470(dots.toString()), cx, panelY + panelH - 14, 0xFFAAAAAA);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
