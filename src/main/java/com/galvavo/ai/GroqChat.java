/*
 * Sends player questions and game events to Groq's OpenAI-style chat endpoint, shows and speaks
 * the replies, and transcribes recorded WAV audio. askConsole, ask and notifyEvent each build a
 * system message with a game snapshot and hand it to converse, which adds the shared history and
 * the question and posts them through chat. If the reply holds enabled WIKI or MODRINTH tags,
 * lookups runs the searches and a second chat call answers from their results. The final reply is
 * appended to the history, trimmed to six messages, then present strips its tags and drives the
 * HUD and TTS on the client thread.
 */
package com.galvavo.ai;

import com.galvavo.audio.TtsPlayer;
import com.galvavo.config.Config;
import com.galvavo.game.GameStateCollector;
import com.galvavo.game.ServerInfoCollector;
import com.galvavo.ui.HudController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Rozmowa z AI przez Groqa: pytania, komentarze do zdarzen, transkrypcja mowy, tagi odpowiedzi. */
@Environment(EnvType.CLIENT)
public class GroqChat {

    private static final Logger LOGGER = LoggerFactory.getLogger("galvavo-chat");
    private static final Gson GSON = new Gson();
    /** How many past messages (user and assistant) go with each question: the last three exchanges. */
    private static final int HISTORY = 6;
    /**
     * Passed to the orb's showItemByName as the display time for the item named by an ITEM tag.
     */
    private static final long ITEM_SHOW_MS = 5000L;
    /**
     * Matches any bracketed run without a nested ']', such as "[PANEL_TITLE:Receptura]", so
     * present can remove every tag from the shown and spoken text.
     */
    private static final Pattern ANY_TAG = Pattern.compile("\\[[^\\]]*\\]");
    /**
     * No closing bracket is required, so "[PANEL", "[PANEL_TITLE:..." and every other PANEL_ tag
     * match, as does any "[INFO:" tag.
     */
    private static final Pattern PANEL_TAG = Pattern.compile("\\[(PANEL|INFO:)");
    private static final Pattern ITEM_TAG = Pattern.compile("\\[ITEM:([^\\]]+)\\]");
    /**
     * Group 1 is the service and group 2 the query, which may be empty.
     */
    private static final Pattern LOOKUP_TAG = Pattern.compile("\\[(WIKI|MODRINTH):([^\\]]*)\\]");

    private final TtsPlayer tts;
    private final HudController hud;
    /**
     * One client serves both the blocking transcription and the async chat and lookup calls; only
     * the connect timeout is set here, and each request sets its own overall timeout.
     */
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /**
     * Alternating user and assistant messages, read and written from the caller's thread and HTTP
     * completion threads, so every access synchronizes on the list.
     */
    private final List<JsonObject> history = new ArrayList<>();

    public GroqChat(TtsPlayer tts, HudController hud) {
        this.tts = tts;
        this.hud = hud;
    }

    /** Pytanie z konsoli: odpowiedz na pismie, bez mowy. Called on the client thread. */
    public CompletableFuture<String> askConsole(String question) {
        // Without a key no request is made and the hint text is the result.
        if (!Config.get().isConfigured())
            return CompletableFuture.completedFuture("Brak klucza Groq. Ustaw go w ustawieniach (klawisz K).");
        // exceptionally turns any failure into the player's error line, so the future completes
        // normally with text.
        return converse(systemMessage(true), question, false).exceptionally(GroqChat::failure);
    }

    /** Pytanie glosowe: shown and spoken. Called from the mic worker, so the snapshot is taken on the client thread. */
    public CompletableFuture<String> ask(String question) {
        // An empty result tells the voice path that there is nothing to show.
        if (!Config.get().isConfigured()) return CompletableFuture.completedFuture("");
        class_310 client = class_310.method_1551();
        // The system message reads client state, so it is built by a task run through
        // client::execute, and the question is sent only once the client thread has run it.
        return CompletableFuture.supplyAsync(() -> systemMessage(true), client::execute)
                .thenCompose(system -> converse(system, question, true))
                .exceptionally(e -> {
                    // This handler may run on an HTTP thread and present is never reached on
                    // failure, so the error line is shown here through the client thread.
                    String line = failure(e);
                    client.execute(() -> hud.showMessage(line));
                    return line;
                });
    }

    /** Krotki komentarz do zdarzenia w grze (EventWatcher, client thread), pokazany i wypowiedziany. */
    public void notifyEvent(String description) {
        // The returned future is discarded; a failure is only logged by failure.
        if (!Config.get().isConfigured()) return;
        // question=false keeps the one-time server question out of event prompts.
        converse(systemMessage(false),
                "Zdarzenie w grze: " + description + " Skomentuj je jednym krotkim zdaniem do gracza.", true)
                .exceptionally(GroqChat::failure);
    }

    /** Transkrypcja nagrania WAV (blocking, mic worker thread); "" on error or without a key. */
    public String transcribe(byte[] wav) {
        Config cfg = Config.get();
        if (!cfg.isConfigured()) return "";
        // The boundary is new on each call; it is not checked against the audio bytes.
        String boundary = "galvavo" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The file part comes first; the CRLF that starts the fields below ends its binary body.
        body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"mowa.wav\"\r\n"
                + "Content-Type: audio/wav\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.writeBytes(wav);
        StringBuilder fields = new StringBuilder("\r\n");
        String[][] values = {{"model", cfg.groqSttModel}, {"language", cfg.language}, {"response_format", "json"}};
        for (String[] f : values) {
            fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(f[0]).append("\"\r\n\r\n").append(f[1]).append("\r\n");
        }
        // The trailing "--" closes the multipart body.
        fields.append("--").append(boundary).append("--\r\n");
        body.writeBytes(fields.toString().getBytes(StandardCharsets.UTF_8));
        HttpRequest req = HttpRequest.newBuilder(URI.create(groqUrl() + "/audio/transcriptions"))
                .timeout(Duration.ofSeconds(30))
                .header("Authorization", "Bearer " + cfg.groqApiKey)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
                .build();
        try {
            // Blocking send, so the calling mic worker waits up to the 30 s timeout.
            HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
            if (resp.statusCode() != 200) {
                LOGGER.warn("Transkrypcja: HTTP {} {}", resp.statusCode(), resp.body());
                return "";
            }
            // A malformed body makes Gson throw, and the RuntimeException branch below turns that
            // into "".
            JsonElement text = GSON.fromJson(resp.body(), JsonObject.class).get("text");
            return text == null ? "" : text.getAsString().trim();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the worker thread can still see it.
            Thread.currentThread().interrupt();
            return "";
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Transkrypcja nie powiodla sie", e);
            return "";
        }
    }

    /** System message + history + question, at most one lookup round, then the reply is remembered and shown. */
    private CompletableFuture<String> converse(String system, String question, boolean speak) {
        // Order sent: system, up to six history messages, then the new question.
        List<JsonObject> messages = new ArrayList<>();
        messages.add(message("system", system));
        // Copied under the lock so a concurrent converse cannot change the list mid-copy.
        synchronized (history) { messages.addAll(history); }
        messages.add(message("user", question));
        return chat(messages).thenCompose(reply -> {
            CompletableFuture<String> results = lookups(reply);
            // No enabled lookup tag: the first reply is final and passes through unchanged.
            if (results == null) return CompletableFuture.completedFuture(reply);
            // The tagged reply goes into the local list so the second call sees what it searched
            // for.
            messages.add(message("assistant", reply));
            return results.thenCompose(found -> {
                messages.add(message("user", "Wyniki wyszukiwania:\n" + found
                        + "\nOdpowiedz teraz graczowi na ich podstawie, bez tagow WIKI i MODRINTH."));
                // Tags in this second reply are not searched; present strips them.
                return chat(messages);
            });
        }).thenApply(reply -> {
            // Only the original question and the final reply are stored, never the search-results
            // message. Each call adds two, so at six the size goes to eight and the loop drops the
            // oldest question and answer.
            synchronized (history) {
                history.add(message("user", question));
                history.add(message("assistant", reply));
                while (history.size() > HISTORY) history.remove(0);
            }
            // present may run on an HTTP thread; it hands its UI work to the client thread itself.
            return present(reply, speak);
        });
    }

    /** Searches for the enabled lookup tags of a reply; null when there is nothing to look up. */
    private CompletableFuture<String> lookups(String reply) {
        Config cfg = Config.get();
        List<CompletableFuture<String>> parts = new ArrayList<>();
        Matcher m = LOOKUP_TAG.matcher(reply);
        // Each matching tag adds one search, so a repeated tag is searched twice; a tag for a
        // disabled service adds nothing.
        while (m.find()) {
            String q = m.group(2).trim();
            if (m.group(1).equals("WIKI") && cfg.enableWiki) parts.add(wiki(q));
            if (m.group(1).equals("MODRINTH") && cfg.enableModrinth) parts.add(modrinth(q));
        }
        // null rather than a completed future lets converse skip the second round.
        if (parts.isEmpty()) return null;
        // If any search fails, allOf fails and so does the whole answer; otherwise join does not
        // block here and results are joined in tag order.
        return CompletableFuture.allOf(parts.toArray(CompletableFuture[]::new)).thenApply(v -> {
            StringBuilder sb = new StringBuilder();
            for (CompletableFuture<String> p : parts) sb.append(p.join());
            return sb.toString();
        });
    }

    private CompletableFuture<String> wiki(String q) {
        // srlimit=3 returns at most three hits.
        String url = System.getProperty("galvavo.wikiUrl", "https://minecraft.wiki")
                + "/api.php?action=query&list=search&srsearch=" + encode(q) + "&srlimit=3&format=json";
        return get(url, "Minecraft Wiki").thenApply(json -> {
            StringBuilder sb = new StringBuilder("Minecraft Wiki, \"" + q + "\":\n");
            // A response without query.search throws, which fails the lookup and the answer.
            for (JsonElement e : json.getAsJsonObject("query").getAsJsonArray("search")) {
                JsonObject hit = e.getAsJsonObject();
                sb.append("- ").append(hit.get("title").getAsString()).append(": ")
                        .append(hit.get("snippet").getAsString().replaceAll("<[^>]*>", "")).append('\n');
            }
            return sb.toString();
        });
    }

    private CompletableFuture<String> modrinth(String q) {
        String url = System.getProperty("galvavo.modrinthUrl", "https://api.modrinth.com")
                + "/v2/search?query=" + encode(q) + "&limit=5";
        return get(url, "Modrinth").thenApply(json -> {
            StringBuilder sb = new StringBuilder("Modrinth, \"" + q + "\":\n");
            for (JsonElement e : json.getAsJsonArray("hits")) {
                JsonObject hit = e.getAsJsonObject();
                sb.append("- ").append(hit.get("title").getAsString()).append(": ")
                        .append(hit.get("description").getAsString())
                        .append(" (pobrania: ").append(hit.get("downloads").getAsLong()).append(")\n");
            }
            return sb.toString();
        });
    }

    /** POST {groqUrl}/chat/completions; completes with choices[0].message.content. */
    private CompletableFuture<String> chat(List<JsonObject> messages) {
        // Settings are read per request, so a new model, temperature or token limit applies to the
        // next call.
        Config cfg = Config.get();
        JsonObject body = new JsonObject();
        body.addProperty("model", cfg.groqChatModel);
        body.addProperty("temperature", cfg.aiTemperature);
        body.addProperty("max_tokens", cfg.responseMaxTokens);
        JsonArray list = new JsonArray();
        messages.forEach(list::add);
        body.add("messages", list);
        HttpRequest req = HttpRequest.newBuilder(URI.create(groqUrl() + "/chat/completions"))
                .timeout(Duration.ofSeconds(30))
                .header("Authorization", "Bearer " + cfg.groqApiKey)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)))
                .build();
        // The first choice's content is the reply; a missing field throws and fails the future.
        return send(req, "Groq").thenApply(json -> json.getAsJsonArray("choices").get(0).getAsJsonObject()
                .getAsJsonObject("message").get("content").getAsString());
    }

    private CompletableFuture<JsonObject> get(String url, String service) {
        // Lookups use a 15 s timeout against 30 s for Groq calls and add a User-Agent header.
        return send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(15))
                .header("User-Agent", "GALVAVO/1.0 (Minecraft mod)").GET().build(), service);
    }

    private CompletableFuture<JsonObject> send(HttpRequest req, String service) {
        return http.sendAsync(req, HttpResponse.BodyHandlers.ofString()).thenApply(resp -> {
            // The thrown message reaches the player verbatim through failure.
            if (resp.statusCode() != 200) {
                LOGGER.warn("{}: HTTP {} {}", service, resp.statusCode(), resp.body());
                throw new IllegalStateException(service + " odpowiedzial bledem HTTP " + resp.statusCode() + ".");
            }
            // A body that is not a JSON object throws here and yields the generic read-error line.
            return GSON.fromJson(resp.body(), JsonObject.class);
        });
    }

    /** Applies the reply's tags on the client thread and returns its text without tags. */
    private String present(String reply, boolean speak) {
        // Tags become spaces, then runs of whitespace collapse: "Masz [ITEM:minecraft:diamond]
        // diament." becomes "Masz diament.".
        String text = ANY_TAG.matcher(reply).replaceAll(" ").replaceAll("\\s+", " ").trim();
        Matcher item = ITEM_TAG.matcher(reply);
        // Only the first ITEM tag is shown.
        String itemId = item.find() ? item.group(1).trim() : null;
        boolean panel = PANEL_TAG.matcher(reply).find();
        // Values are computed here so only HUD and TTS calls run on the client thread.
        class_310.method_1551().execute(() -> {
            // The raw reply, tags included, goes to the panel.
            if (panel) hud.setPanelInfo(reply);
            if (itemId != null) hud.orb().showItemByName(itemId, ITEM_SHOW_MS);
            hud.showMessage(text);
            // Nothing is spoken when muted or when the reply held only tags.
            if (speak && !Config.get().muted && !text.isEmpty()) tts.speak(text);
        });
        return text;
    }

    /** Polish system message with the game snapshot; built on the client thread. */
    private String systemMessage(boolean question) {
        Config cfg = Config.get();
        // Must run on the client thread, since it reads client fields and the game collectors.
        class_310 client = class_310.method_1551();
        StringBuilder sb = new StringBuilder();
        sb.append("Jestes GALVAVO, asystent glosowy gracza w Minecraft. Zwracaj sie do gracza: ").append(cfg.userName)
                .append(". Odpowiadaj w jezyku: ").append(cfg.language)
                .append(", krotko (1-3 zdania), jak tekst mowiony na glos: bez list, markdown i emoji.\n\n");
        sb.append("=== STAN GRY ===\n").append(GameStateCollector.collectContext()).append('\n');
        if (cfg.reportServerInfo) sb.append("=== SESJA ===\n").append(ServerInfoCollector.collect()).append('\n');
        // Saved notes take priority; otherwise, for a question, with field_1724 set and
        // method_1542 false, the model is told to ask about the server.
        if (cfg.serverNotes != null && !cfg.serverNotes.isBlank()) {
            sb.append("=== NOTATKI GRACZA O SERWERZE ===\n").append(cfg.serverNotes).append("\n\n");
        } else if (question && !cfg.serverAsked && client.field_1724 != null && !client.method_1542()) {
            sb.append("Nic nie wiesz o tym serwerze: raz, przy okazji odpowiedzi, zapytaj gracza,"
                    + " co to za serwer i w co sie na nim gra.\n\n");
            // Set and saved at once, so the instruction is added only once even if the model never
            // asks.
            cfg.serverAsked = true;
            cfg.save();
        }
        sb.append("=== TAGI (nie sa czytane na glos) ===\n")
                .append("[ITEM:namespace:id] pokazuje jeden przedmiot w kuli, np. [ITEM:minecraft:diamond].\n");
        if (cfg.enableInfoPanel) {
            sb.append("Panel informacyjny: zacznij od [PANEL], potem [PANEL_TITLE:tytul], [PANEL_TEXT:linia],"
                    + " [PANEL_INFO:klucz:wartosc], [PANEL_ITEM:minecraft:id:podpis], [PANEL_HR],"
                    + " [PANEL_BOX:linia\\nlinia], [PANEL_SCHEM:wiersze znakow blokow oddzielone \\n],"
                    + " [INFO:wazna uwaga]");
            // The skin tag is offered only when the skin setting is on.
            if (cfg.infoPanelShowSkin) sb.append(", [PANEL_SKIN:nick gracza albo ty]");
            sb.append(". Uzywaj panelu do receptur, statystyk i list.\n")
                    .append(cfg.infoPanelShowEffects ? "Mozesz" : "Nie").append(" pokazywac na panelu efektow gracza. ")
                    .append(cfg.infoPanelShowServer ? "Mozesz" : "Nie").append(" pokazywac na panelu danych serwera.\n");
        }
        // Lookup tags are offered only for enabled services, matching the checks in lookups; a
        // disabled tag the model uses anyway is ignored and stripped.
        if (cfg.enableWiki)
            sb.append("[WIKI:zapytanie po angielsku] szuka w Minecraft Wiki; dostaniesz wyniki i odpowiesz jeszcze raz.\n");
        if (cfg.enableModrinth)
            sb.append("[MODRINTH:zapytanie] szuka modow na Modrinth; dostaniesz wyniki i odpowiesz jeszcze raz.\n");
        return sb.toString();
    }

    /** Logs a failed request and returns the short Polish line for the player. */
    private static String failure(Throwable e) {
        // Async stages wrap the real error in CompletionException, so the cause is unwrapped
        // first.
        Throwable cause = e instanceof CompletionException && e.getCause() != null ? e.getCause() : e;
        LOGGER.warn("Zapytanie do AI nie powiodlo sie: {}", cause.toString());
        // IllegalStateException comes from send and already holds the player's line.
        if (cause instanceof IllegalStateException) return cause.getMessage();
        // IOException is a connection failure; anything else, such as a parse error, gets the
        // generic line.
        return cause instanceof IOException ? "Brak polaczenia z serwerem AI." : "Nie udalo sie odczytac odpowiedzi AI.";
    }

    private static JsonObject message(String role, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("role", role);
        m.addProperty("content", content);
        return m;
    }

    /**
     * The base URL can be replaced through a system property.
     */
    private static String groqUrl() { return System.getProperty("galvavo.groqUrl", "https://api.groq.com/openai/v1"); }
    /**
     * UTF-8 form encoding, so spaces become '+'.
     */
    private static String encode(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
}
