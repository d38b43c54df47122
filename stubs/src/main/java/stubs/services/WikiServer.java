// Stand-in for the Minecraft Wiki's MediaWiki search (api.php?action=query&list=search) over stubs/wiki-pages.json.
package stubs.services;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class WikiServer extends Services.Server {
    record Page(String title, String text) {}
    record Hit(String title, String snippet) {}
    private final Page[] pages = Services.data("wiki-pages.json", Page[].class);

    private WikiServer(int port) throws IOException { super(port, "/api.php"); }
    public static WikiServer start(int port) throws IOException { return new WikiServer(port); }

    @Override
    void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = Services.params(ex);
        String q = p.getOrDefault("srsearch", "").trim();
        List<Hit> hits = new ArrayList<>();
        for (Page page : pages) {
            if (q.isEmpty() || hits.size() >= Integer.parseInt(p.getOrDefault("srlimit", "10"))
                    || !Services.matches(page.title + " " + page.text, q)) continue;
            // The snippet is the sentence with the first query word, marked as MediaWiki marks matches.
            Pattern word = Pattern.compile("(?i)" + Pattern.quote(q.split("\\s+")[0]));
            String s = page.text;
            for (String sentence : page.text.split("(?<=\\.) ")) if (word.matcher(sentence).find()) { s = sentence; break; }
            hits.add(new Hit(page.title, word.matcher(s).replaceFirst("<span class=\"searchmatch\">$0</span>")));
        }
        // Hits carry only title and snippet, and an empty srsearch gives an empty list, where
        // MediaWiki returns extra hit fields and an error.
        Services.send(ex, 200, Map.of("query", Map.of("search", hits)));
    }
}
