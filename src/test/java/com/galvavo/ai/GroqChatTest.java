/*
 * Exercises GroqChat end to end against local Groq, wiki and Modrinth HTTP servers, whose
 * addresses reach the code through system properties. Each test asks through askConsole, waits on
 * the returned future, then drains queued client work so HUD updates land before the assertions
 * run. The server's last recorded chat request shows what prompt went out. Rendering the HUD into
 * a context that records strings shows what the player sees. Config lives in a fresh temporary
 * folder per test, so flags saved by one test, such as serverAsked, do not reach the next.
 */
package com.galvavo.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.galvavo.audio.TtsPlayer;
import com.galvavo.config.Config;
import com.galvavo.ui.GalvavoOrb;
import com.galvavo.ui.HudController;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.services.GroqServer;
import stubs.services.ModrinthServer;
import stubs.services.WikiServer;

class GroqChatTest {

    /**
     * Fresh for every test method, so Config.load starts each test from an empty settings folder.
     */
    @TempDir Path configDir;
    GroqServer groq;
    WikiServer wiki;
    ModrinthServer modrinth;
    class_310 client = class_310.method_1551();
    HudController hud = new HudController(new GalvavoOrb());
    /**
     * chat and hud share one HudController, so tags applied by the chat are visible in hudStrings.
     */
    GroqChat chat = new GroqChat(new TtsPlayer(hud.orb()), hud);

    @BeforeEach
    void setUp() throws Exception {
        // Set before Config.load so the load reads this test's folder.
        System.setProperty("stubs.configDir", configDir.toString());
        Config.load();
        Config.get().groqApiKey = "test-key";
        // Port 0 lets each server pick a free port; url() then reports the real address.
        groq = GroqServer.start(0);
        wiki = WikiServer.start(0);
        modrinth = ModrinthServer.start(0);
        System.setProperty("galvavo.groqUrl", groq.url());
        System.setProperty("galvavo.wikiUrl", wiki.url());
        System.setProperty("galvavo.modrinthUrl", modrinth.url());
        // A player and a world exist and the game is singleplayer, which is the state the snapshot
        // and the server question in the last test depend on.
        client.field_1724 = new class_746("Gracz");
        client.field_1687 = new class_638();
        client.singleplayer = true;
    }

    @AfterEach
    void tearDown() {
        groq.stop();
        wiki.stop();
        modrinth.stop();
    }

    /**
     * The ten-second get bounds a hung request; runTasks then executes work the chat queued for
     * the client thread, such as HUD updates, before the caller asserts.
     */
    private String console(String question) throws Exception {
        String reply = chat.askConsole(question).get(10, TimeUnit.SECONDS);
        client.runTasks();
        return reply;
    }

    private JsonArray sentMessages() { return groq.lastChatRequest().getAsJsonArray("messages"); }

    private String content(int i) {
        JsonArray m = sentMessages();
        // A negative index counts from the end: content(-1) is the last message, the question just
        // asked, and content(0) is the first, which carries the game snapshot.
        return m.get(i < 0 ? m.size() + i : i).getAsJsonObject().get("content").getAsString();
    }

    private List<String> hudStrings() {
        // The context is 854x480 and keeps every string drawn into it.
        class_332 ctx = new class_332(854, 480);
        hud.render(ctx, 0f);
        return ctx.strings();
    }

    @Test
    void consoleQuestionGoesOutWithSnapshotAndReplyComesBackWithTagsApplied() throws Exception {
        Config cfg = Config.get();
        // The reply comes back as "Slysze: " plus the question with its tags removed, while the
        // tags themselves fill the HUD panel and item display.
        String question = "Co to jest diament? [PANEL_TITLE:Diament] [PANEL_INFO:Twardosc:duza] [ITEM:minecraft:diamond]";

        assertEquals("Slysze: Co to jest diament?", console(question));

        JsonObject req = groq.lastChatRequest();
        // Model, temperature and token limit all come from Config.
        assertEquals(cfg.groqChatModel, req.get("model").getAsString());
        assertEquals(cfg.aiTemperature, req.get("temperature").getAsFloat());
        assertEquals(cfg.responseMaxTokens, req.get("max_tokens").getAsInt());
        assertTrue(content(0).contains("--- GRACZ ---"), content(0));
        // The question goes out verbatim, tags included.
        assertEquals(question, content(-1));
        List<String> drawn = hudStrings();
        assertTrue(drawn.contains(">>> Diament <<<"), drawn.toString());
        assertTrue(drawn.contains("duza"), drawn.toString());
        assertTrue(drawn.contains("Slysze: Co to jest diament?"), drawn.toString());
        assertTrue(drawn.stream().anyMatch(s -> s.contains("diamond")), drawn.toString());

        // A follow-up carries the previous exchange.
        console("A gdzie go znajde?");
        // Four messages: the snapshot message, the previous question, its reply and the new
        // question.
        assertEquals(4, sentMessages().size());
        assertEquals(question, content(1));
        assertEquals("A gdzie go znajde?", content(-1));
    }

    @Test
    void withoutKeyOrServerThePlayerGetsAPolishLine() throws Exception {
        // A key that is only a space counts as missing: a Polish line mentioning the key comes
        // back and no request reaches the server.
        Config.get().groqApiKey = " ";
        assertTrue(console("hej").contains("klucz"));
        assertEquals(0, groq.requests());

        Config.get().groqApiKey = "test-key";
        // Removing the API path leaves a URL the server answers with 404, and the status code is
        // reported.
        System.setProperty("galvavo.groqUrl", groq.url().replace("/openai/v1", ""));
        assertEquals("Groq odpowiedzial bledem HTTP 404.", console("hej"));

        // Stopping the server while its URL is still configured makes the connection fail, which
        // gives the no-connection line.
        String url = groq.url();
        groq.stop();
        System.setProperty("galvavo.groqUrl", url);
        assertEquals("Brak polaczenia z serwerem AI.", console("hej"));
    }

    @Test
    void wikiAndModrinthTagsAreLookedUpOnceWhileEnabled() throws Exception {
        // The reply echoes the WIKI tag, so the chat fetches the wiki page and asks Groq again
        // with the summary as the last message: two requests for one question.
        String reply = console("[WIKI:creeper]");
        assertEquals(2, groq.requests());
        assertTrue(content(0).contains("[WIKI:"), content(0));
        assertTrue(content(-1).contains("Creeper: The creeper is a hostile mob"), content(-1));
        // HTML markup from the wiki response is removed before it enters the prompt.
        assertFalse(content(-1).contains("<span"), content(-1));
        assertTrue(reply.contains("hostile mob"), reply);

        reply = console("[MODRINTH:shader]");
        assertEquals(4, groq.requests());
        String results = content(-1);
        // Each Modrinth hit is written as title, description and download count, with Iris Shaders
        // ahead of Complementary Shaders.
        assertTrue(results.contains("Iris Shaders: Shader pack loader that works with Sodium. (pobrania: 45000000)"), results);
        assertTrue(results.indexOf("Iris Shaders") < results.indexOf("Complementary Shaders"), results);

        // With the wiki disabled, the tag is neither looked up nor described in the first message:
        // one more request, and the wiki server's count stays at the single earlier lookup.
        Config.get().enableWiki = false;
        assertEquals("Slysze: hej", console("[WIKI:creeper] hej"));
        assertEquals(5, groq.requests());
        assertEquals(1, wiki.requests());
        assertFalse(content(0).contains("[WIKI:"), content(0));
    }

    @Test
    void inMultiplayerWithoutNotesTheServerIsAskedAboutOnce() throws Exception {
        // In multiplayer with no saved notes, the first prompt tells the AI to ask the player
        // about the server, and serverAsked is saved, as the reload proves.
        client.singleplayer = false;
        console("hej");
        assertTrue(content(0).contains("zapytaj gracza"), content(0));
        Config.load();
        assertTrue(Config.get().serverAsked);

        // Once serverAsked is set, the instruction is left out.
        console("hej");
        assertFalse(content(0).contains("zapytaj gracza"), content(0));
    }
}
