/*
 * Walks through the client in the order a player meets it, fixed by @Order, starting a fresh
 * TestGame in each test. A first launch writes defaults and hooks the chat events. The first-run
 * wizard saves key, name and alerts. The mute key toggles and saves muted. The console sends a
 * typed question to a local Groq server. Assertions read the saved JSON file directly, plus the
 * strings and pixels of the rendered frame.
 */
package com.galvavo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvavo.TestGame;
import com.galvavo.config.Config;
import com.galvavo.config.SetupWizardScreen;
import com.galvavo.game.ChatTracker;
import com.galvavo.ui.GalvavoConsoleScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.time.Instant;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import org.lwjgl.glfw.GLFW;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.services.GroqServer;

/** The start, the first-run wizard, the mute key and the console, in the order a player meets them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GalvavoClientTest {

    private static JsonObject saved(TestGame game) throws Exception {
        // Reads the file on disk rather than Config, so the assertions see what was actually
        // saved.
        return JsonParser.parseString(Files.readString(game.configFile())).getAsJsonObject();
    }

    @Test
    @Order(1)
    void startWritesDefaultsHooksEventsAndAnnouncesItself() throws Exception {
        TestGame game = TestGame.start();
        assertFalse(saved(game).get("setupCompleted").getAsBoolean());
        assertEquals("llama-3.3-70b-versatile", saved(game).get("groqChatModel").getAsString());
        assertTrue(game.frame().contains("GALVAVO v1.0"));

        // Game messages flagged true (the action bar) are not tracked; getRecent lists the rest in
        // arrival order, one dash-prefixed line each.
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470("Witaj na serwerze"), false);
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470("pasek akcji"), true);
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(class_2561.method_43470("<Ala> hej"), null, null, null, Instant.now());
        assertEquals("- Witaj na serwerze\n- <Ala> hej\n", ChatTracker.getRecent(10));

        // After about three seconds and a tick, the startup banner is gone and speech has started.
        Thread.sleep(3000);
        game.tick(1);
        assertFalse(game.frame().contains("GALVAVO v1.0"));
        assertTrue(GalvavoClient.tts().isSpeaking());
    }

    @Test
    @Order(2)
    void firstRunWizardSavesKeyNameAndAlerts() throws Exception {
        TestGame game = TestGame.start();
        game.tick(1);
        // setupCompleted is false, so the first tick opens the wizard.
        assertInstanceOf(SetupWizardScreen.class, game.client.field_1755);
        game.click("Klucz API Groq");
        game.type("gsk_abc");
        // The key field shows one asterisk per typed character ("gsk_abc" gives seven) plus a
        // cursor, until Pokaz reveals the text.
        assertTrue(game.frame().contains("*******_"));
        game.click("Pokaz");
        assertTrue(game.frame().contains("gsk_abc"));
        // Escape does not close the wizard.
        game.client.field_1755.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertInstanceOf(SetupWizardScreen.class, game.client.field_1755);
        game.click("Dalej");

        game.click("Imie");
        // One backspace per character of the default name empties the field.
        for (int i = 0; i < "Szefie".length(); i++) game.client.field_1755.method_25404(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        game.type("Ania");
        // A resize in the middle of the wizard must keep the typed name.
        game.client.field_1755.method_25423(game.client, 854, 400); // the window is resized
        game.click("Dalej");
        game.click("Proaktywne alerty");
        game.click("Dalej");
        // Three clicks on Dalej reach the last of four steps; Zakoncz closes the wizard and writes
        // every answer.
        assertTrue(game.frame().contains("Krok 4 z 4"));
        game.click("Zakoncz");

        assertNull(game.client.field_1755);
        JsonObject file = saved(game);
        assertTrue(file.get("setupCompleted").getAsBoolean());
        assertEquals("gsk_abc", file.get("groqApiKey").getAsString());
        assertEquals("Ania", file.get("userName").getAsString());
        assertFalse(file.get("proactiveAlerts").getAsBoolean());
    }

    @Test
    @Order(3)
    void muteKeyTogglesSavesStopsSpeechAndDimsTheOrb() throws Exception {
        TestGame game = TestGame.start();
        // Speech is started so the mute key can be seen to stop it.
        GalvavoClient.tts().speak("To jest dluzsze zdanie, ktore wycisza klawisz M.");
        game.press("key.galvavo.mute");
        // Muting is saved at once, stops speech, puts a status on the action bar and shows [MUTE];
        // a second press clears the flag, the status and the marker.
        assertTrue(saved(game).get("muted").getAsBoolean());
        assertFalse(GalvavoClient.tts().isSpeaking());
        assertEquals("GALVAVO: wyciszony", game.player.actionBar);
        assertTrue(game.frame().contains("[MUTE]"));

        game.press("key.galvavo.mute");
        assertFalse(Config.get().muted);
        assertEquals("GALVAVO: aktywny", game.player.actionBar);
        assertFalse(game.frame().contains("[MUTE]"));
    }

    @Test
    @Order(4)
    void consoleSendsTypedQuestionsAndShowsTheReply() throws Exception {
        // The URL property is set before the game starts, so the client talks to this server.
        GroqServer groq = GroqServer.start(0);
        System.setProperty("galvavo.groqUrl", groq.url());
        TestGame game = TestGame.start();
        game.press("key.galvavo.console");
        assertInstanceOf(GalvavoConsoleScreen.class, game.client.field_1755);
        // At 100 pixels high only three log lines fit.
        game.client.field_1755.method_25423(game.client, 854, 100); // a low window: three lines show

        // Enter on an empty input sends nothing: after the real question there is one "> " line
        // and one request.
        game.client.field_1755.method_25404(GLFW.GLFW_KEY_ENTER, 0, 0);
        game.type("Co mam w rece?");
        game.client.field_1755.method_25404(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertTrue(game.waitFor("Slysze: Co mam w rece?"));
        assertEquals(1, game.frame().stream().filter(s -> s.startsWith("> ")).count());
        assertEquals(1, groq.requests());
        // The input zone's accent line is not covered by a second background pass.
        assertEquals(0xFF00CCCC, game.image().getRGB(400, 100 - 36));
        // Wheel up scrolls back to the welcome line.
        assertFalse(game.frame().contains("  --- GALVAVO KONSOLA ---"));
        // A positive vertical amount scrolls toward older lines.
        game.client.field_1755.method_25401(0, 0, 0, 1);
        assertTrue(game.frame().contains("  --- GALVAVO KONSOLA ---"));

        // Escape closes the console, leaving no screen open.
        game.client.field_1755.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(game.client.field_1755);
        groq.stop();
    }
}
