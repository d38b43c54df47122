/*
 * Renders the HUD through TestGame and checks both the drawn strings and pixels. The loading
 * overlay marks finished, current and pending steps. setPanelInfo turns bracket tags into a side
 * panel's title, info rows, item and schematic. Setting the mute flag shows [MUTE] on the next
 * frame.
 */
package com.galvavo.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvavo.TestGame;
import com.galvavo.config.Config;
import com.galvavo.core.GalvavoClient;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

class HudControllerTest {

    @Test
    void loadingOverlayMarksTheStepInProgress() throws Exception {
        TestGame game = TestGame.start();
        GalvavoClient.hud().startLoading();
        // After 1.2 s the first step is done, the second is in progress and the third is waiting,
        // marked by the prefixes OK, -> and three spaces.
        Thread.sleep(1200);
        List<String> frame = game.frame();
        assertTrue(frame.contains("OK Syntezator mowy"), frame::toString);
        assertTrue(frame.contains("-> Silnik AI"), frame::toString);
        assertTrue(frame.contains("   Rozpoznawanie mowy"), frame::toString);
    }

    @Test
    void hudShowsReplyPanelItemAndMute() throws Exception {
        TestGame game = TestGame.start();
        HudController hud = GalvavoClient.hud();
        hud.showMessage("Masz 3 diamenty.");
        // PANEL_INFO splits at its first colon into a label and a value drawn separately;
        // PANEL_ITEM yields an id line and a caption.
        hud.setPanelInfo("Oto co wiem [PANEL][PANEL_TITLE:Diament][PANEL_INFO:Cena: 5 emeraldow][PANEL_ITEM:minecraft:diamond:Diament]");
        hud.orb().showItemByName("minecraft:diamond_sword", 3000);
        List<String> frame = game.frame();
        assertTrue(frame.containsAll(List.of("Masz 3 diamenty.", ">>> Diament <<<", "Cena:", "5 emeraldow",
                "[minecraft:diamond]", "Diament", "[minecraft:diamond_sword]")), frame::toString);
        assertFalse(frame.contains("[MUTE]"));

        // The flag is read at render time, so no call is needed for it to show.
        Config.get().muted = true;
        assertTrue(game.frame().contains("[MUTE]"));
    }

    @Test
    void schematicWithLegendStaysInsideThePanelFrame() throws Exception {
        TestGame game = TestGame.start();
        // A schematic containing a backslash-n sequence, followed by a horizontal rule.
        GalvavoClient.hud().setPanelInfo("[PANEL][PANEL_SCHEM:##\\n##][PANEL_HR]");
        BufferedImage image = game.image();
        int legendBottom = 0, line = 0, frameBottom = 0;
        // Scans the top 200 rows for the last pixel of each color: legend grey at x=12, rule and
        // cyan frame at x=150.
        for (int y = 0; y < 200; y++) {
            if (image.getRGB(12, y) == 0xFF777777) legendBottom = y;
            if (image.getRGB(150, y) == 0xFF557788) line = y;
            if (image.getRGB(150, y) == 0xFF00CCCC) frameBottom = y;
        }
        // The legend must end more than one pixel above the rule, and the rule must lie above the
        // bottom of the frame.
        assertTrue(legendBottom + 1 < line && line < frameBottom, legendBottom + " " + line + " " + frameBottom);
    }
}
