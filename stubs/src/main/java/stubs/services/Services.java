// Stand-ins for the Groq, Minecraft Wiki and Modrinth HTTP APIs: this main starts all three on loopback.
package stubs.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public final class Services {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Usage: Services [groqPort wikiPort modrinthPort]; 0 or nothing = a free port. */
    public static void main(String[] args) throws IOException {
        int[] p = new int[3];
        for (int i = 0; i < Math.min(3, args.length); i++) p[i] = Integer.parseInt(args[i]);
        System.out.println(startAll(p[0], p[1], p[2]));
    }

    /** Starts all three on free ports and sets galvavo.groqUrl/wikiUrl/modrinthUrl to them. */
    public static String startAll() throws IOException { return startAll(0, 0, 0); }

    public static String startAll(int groqPort, int wikiPort, int modrinthPort) throws IOException {
        String[][] urls = {{"galvavo.groqUrl", GroqServer.start(groqPort).url()},
                {"galvavo.wikiUrl", WikiServer.start(wikiPort).url()}, {"galvavo.modrinthUrl", ModrinthServer.start(modrinthPort).url()}};
        StringJoiner line = new StringJoiner(" ");
        for (String[] kv : urls) { System.setProperty(kv[0], kv[1]); line.add("-D" + kv[0] + "=" + kv[1]); }
        return line.toString();
    }

    /** A loopback server with one context; counts the requests it got. */
    public abstract static class Server {
        final HttpServer http;
        private int requests;

        Server(int port, String path) throws IOException {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext(path, ex -> { try (ex) { synchronized (this) { requests++; } handle(ex); } });
            http.start();
        }

        abstract void handle(HttpExchange ex) throws IOException;
        public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
        public synchronized int requests() { return requests; }
        public void stop() { http.stop(0); }
    }

    static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    static Map<String, String> params(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    /** True when every word of the query occurs, case-insensitively, in the text. */
    static boolean matches(String text, String query) {
        for (String w : query.toLowerCase().split("\\s+")) if (!text.toLowerCase().contains(w)) return false;
        return true;
    }

    static <T> T data(String name, Class<T> type) {
        return GSON.fromJson(new InputStreamReader(Services.class.getResourceAsStream("/stubs/" + name), StandardCharsets.UTF_8), type);
    }
}
