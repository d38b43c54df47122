// Stand-in for the Groq API (OpenAI-compatible, /openai/v1): chat repeats the last user message;
// transcription describes the WAV (length, loudness), as no speech recogniser runs here.
package stubs.services;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Pattern;

public final class GroqServer extends Services.Server {
    private volatile JsonObject lastChat;
    private volatile String sttModel, sttLanguage;

    private GroqServer(int port) throws IOException { super(port, "/openai/v1/"); }
    public static GroqServer start(int port) throws IOException { return new GroqServer(port); }

    @Override public String url() { return super.url() + "/openai/v1"; }
    /** Body of the last chat request; model and language of the last transcription. */
    public JsonObject lastChatRequest() { return lastChat; }
    public String lastSttModel() { return sttModel; }
    public String lastSttLanguage() { return sttLanguage; }

    @Override
    void handle(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization"), path = ex.getRequestURI().getPath();
        // Any non-empty Bearer token passes this check, while the real Groq API answers 401 to
        // keys it does not know.
        if (auth == null || !auth.matches("Bearer \\S.*")) error(ex, 401, "Invalid API Key");
        else if (path.endsWith("/chat/completions")) chat(ex);
        else if (path.endsWith("/audio/transcriptions")) transcribe(ex);
        else error(ex, 404, "Unknown path " + path);
    }

    private void chat(HttpExchange ex) throws IOException {
        JsonObject req = Services.GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        lastChat = req;
        StringBuilder log = new StringBuilder("[groq] model=" + req.get("model") + " temperature=" + req.get("temperature")
                + " max_tokens=" + req.get("max_tokens") + " messages=" + req.getAsJsonArray("messages").size());
        String lastUser = "";
        for (JsonElement e : req.getAsJsonArray("messages")) {
            String role = e.getAsJsonObject().get("role").getAsString(), text = e.getAsJsonObject().get("content").getAsString();
            log.append("\n  ").append(role).append(": ").append(text.lines().findFirst().orElse(""));
            if (role.equals("user")) lastUser = text;
        }
        System.out.println(log);
        // Unlike the real API, the reply has no id, created or usage fields, and temperature and
        // max_tokens do not change it.
        Services.send(ex, 200, Map.of("object", "chat.completion", "model", req.get("model").getAsString(), "choices", List.of(Map.of(
                "index", 0, "finish_reason", "stop", "message", Map.of("role", "assistant", "content", "Slysze: " + lastUser)))));
    }

    private void transcribe(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // ISO-8859-1 keeps one char per byte, so the file part can be cut out as text.
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : raw.split(Pattern.quote("\r\n--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"") + 6;
            if (head > name && name > 5) parts.put(part.substring(name, part.indexOf('"', name)), part.substring(head + 4));
        }
        sttModel = parts.get("model");
        sttLanguage = parts.get("language");
        byte[] wav = parts.getOrDefault("file", "").getBytes(StandardCharsets.ISO_8859_1);
        System.out.println("[groq] transcription model=" + sttModel + " language=" + sttLanguage + " bytes=" + wav.length);
        // Only WAV is accepted here, while the real endpoint also takes formats such as MP3, FLAC
        // and WebM.
        if (wav.length < 12 || !new String(wav, 0, 12, StandardCharsets.ISO_8859_1).matches("RIFF....WAVE")) {
            error(ex, 400, "file must be a WAV (RIFF/WAVE) file");
            return;
        }
        // Walk the RIFF chunks: "fmt " gives channels and rate, "data" the 16-bit samples.
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int rate = 16000, channels = 1, pos = 12;
        double sum = 0;
        long n = 0;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4, StandardCharsets.ISO_8859_1);
            int size = b.getInt(pos + 4), start = pos + 8;
            if (id.equals("fmt ")) { channels = b.getShort(start + 2); rate = b.getInt(start + 4); }
            if (id.equals("data")) for (int i = start; i + 1 < Math.min(wav.length, start + size); i += 2, n++) sum += Math.pow(b.getShort(i) / 32768.0, 2);
            pos = start + size + (size & 1);
        }
        double rms = n == 0 ? 0 : Math.sqrt(sum / n);
        String text = String.format(Locale.ROOT, "Nagranie %.1f s, %s", n / (double) (rate * channels),
                rms < 0.01 ? "cisza" : rms < 0.1 ? "cicho" : "glosno");
        Services.send(ex, 200, Map.of("text", text));
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        Services.send(ex, code, Map.of("error", Map.of("message", message, "type", "invalid_request_error")));
    }
}
