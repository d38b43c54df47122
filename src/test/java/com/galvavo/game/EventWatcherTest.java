/*
 * Checks proactive alerts: low health, hunger and a new hostile mob noticed on ticks become chat
 * requests to a local Groq server, spaced by a five-second cooldown. One game is shared by the
 * ordered tests, so the second test first waits out the cooldown the first one left running.
 * awaitEvent reads the last message of the latest request to see which event was reported.
 */
package com.galvavo.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvavo.TestGame;
import com.galvavo.config.Config;
import com.galvavo.core.GalvavoClient;

import net.minecraft.class_1588;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.services.GroqServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EventWatcherTest {
    private static GroqServer groq;
    private static TestGame game;

    @BeforeAll
    static void playing() throws Exception {
        groq = GroqServer.start(0);
        System.setProperty("galvavo.groqUrl", groq.url());
        game = TestGame.start();
        Config cfg = Config.get();
        cfg.setupCompleted = true;
        cfg.groqApiKey = "gsk_test";
        // A five-second cooldown keeps the waits short; the 5100 ms sleeps clear it.
        cfg.alertCooldownSeconds = 5;
        // Ticks at normal stats before any test changes them.
        game.tick(20);
    }

    /** Waits for the stand-in Groq server to receive a request whose last message holds the text. */
    private static void awaitEvent(String text) throws InterruptedException {
        String last = "";
        // Polls every 50 ms, up to 100 times (about 5 s), skipping rounds before any request has
        // arrived.
        for (int i = 0; i < 100 && !last.contains(text); i++) {
            Thread.sleep(50);
            if (groq.lastChatRequest() == null) continue;
            var messages = groq.lastChatRequest().getAsJsonArray("messages");
            last = messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
        }
        assertTrue(last.contains(text), last);
    }

    @Test
    @Order(1)
    void alertBlockedByCooldownIsGivenOnceItPasses() throws Exception {
        // Health and food drop together, but only the health alert goes out; the hunger alert
        // waits for the cooldown and goes out on ticks after it passes.
        game.player.health = 4;
        game.player.food = 2;
        game.tick(20);
        awaitEvent("Krytycznie niskie zdrowie");
        Thread.sleep(5100);
        game.tick(20);
        awaitEvent("Niski poziom glodu");
    }

    @Test
    @Order(2)
    void newHostileMobIsCommentedShownAndSpoken() throws Exception {
        Thread.sleep(5100);
        // A zombie at (6, 64, 0) appears, and the next ticks report it, show the reply on the HUD
        // and start speaking it.
        game.world.entities.add(new class_1588("Zombie", 6, 64, 0));
        game.tick(20);
        awaitEvent("Uwaga, w poblizu pojawil sie Zombie.");
        assertTrue(game.waitFor("pojawil sie Zombi"));
        assertTrue(GalvavoClient.tts().isSpeaking());
    }
}
