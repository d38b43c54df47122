/*
 * Drives ConfigScreen through TestGame, which opens it with the config key and clicks widgets by
 * their labels. Setup marks setup as completed and clears ttsVoice, so the voice button starts at
 * AUTO. The tests check that saving writes the changes from every tab, that Cancel discards
 * changes and returns to the parent screen, and that the voice test saves the chosen voice at
 * once.
 */
package com.galvavo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvavo.TestGame;
import com.galvavo.audio.TtsPlayer;
import com.galvavo.ui.GalvavoConsoleScreen;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    private TestGame game;

    @BeforeEach
    void openSettings() throws Exception {
        game = TestGame.start();
        Config.get().setupCompleted = true;
        Config.get().ttsVoice = "";
        Config.get().save();
        game.press("key.galvavo.config");
        assertInstanceOf(ConfigScreen.class, game.client.field_1755);
    }

    private static String firstVoice() {
        String entry = TtsPlayer.listVoices().getFirst();
        // The voice name is everything before the first pipe.
        return entry.substring(0, entry.indexOf('|'));
    }

    @Test
    void settingsChangedOnEveryTabAreSavedAndModMenuOpensThem() {
        game.click("Model AI");
        // One click moves the model button on to llama-3.1-8b-instant.
        assertTrue(game.frame().contains("Model AI: llama-3.1-8b-instant"));
        game.click("Alerty proaktywne");
        game.click("Glos + Orb");
        // One click on the AUTO voice button picks the first listed voice.
        game.click("Glos: AUTO");
        game.click("Tempo mowy");
        game.click("Alerty");
        game.click("Obrazenia");
        game.click("Zapisz i zamknij");

        // Saving closes the screen with no parent to return to, and the reloaded file holds each
        // change.
        assertNull(game.client.field_1755);
        Config.load();
        assertEquals("llama-3.1-8b-instant", Config.get().groqChatModel);
        assertFalse(Config.get().proactiveAlerts);
        assertEquals(firstVoice(), Config.get().ttsVoice);
        assertEquals(0, Config.get().ttsRate);
        assertTrue(Config.get().alertOnDamage);

        class_437 parent = new GalvavoConsoleScreen(null);
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        // The Mod Menu entrypoint builds the settings screen over a given parent, and Cancel must
        // return to that very instance.
        game.client.method_1507(modMenu.getModConfigScreenFactory().create(parent));
        game.click("Anuluj");
        assertSame(parent, game.client.field_1755);
    }

    @Test
    void voiceTestSavesAndUsesTheValuesOnTheScreen() {
        game.click("Glos + Orb");
        game.click("Glos: AUTO");
        game.click("Testuj glos");
        assertTrue(game.frame().contains("Odtwarzam probke glosu..."));
        // The voice test writes the chosen voice to disk before playing, so the reload still finds
        // it.
        assertEquals(firstVoice(), Config.get().ttsVoice);
        Config.load();
        assertEquals(firstVoice(), Config.get().ttsVoice);
        game.click("Anuluj");
    }

    @Test
    void typedTextSurvivesScrollingAndCancelDropsIt() {
        // The window becomes 300 pixels high before the name is typed and the view is scrolled by
        // three notches.
        game.client.field_1755.method_25423(game.client, 854, 300);
        game.click("Imie");
        game.type("Ola");
        game.client.field_1755.method_25401(0, 0, 0, -3);
        // Typing adds to the default Szefie, and the text stays after scrolling.
        assertTrue(game.frame().contains("SzefieOla"));
        game.click("Alerty");
        game.click("Anuluj");
        // Cancel after switching tabs leaves the saved name unchanged.
        assertEquals("Szefie", Config.get().userName);
    }
}
