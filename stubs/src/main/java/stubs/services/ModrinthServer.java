// Stand-in for Modrinth's project search (GET /v2/search?query=&limit=) over stubs/modrinth-projects.json.
package stubs.services;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class ModrinthServer extends Services.Server {
    record Project(String title, String slug, String description, long downloads, String project_type) {}
    private final Project[] projects = Services.data("modrinth-projects.json", Project[].class);

    private ModrinthServer(int port) throws IOException { super(port, "/v2/search"); }
    public static ModrinthServer start(int port) throws IOException { return new ModrinthServer(port); }

    @Override
    void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = Services.params(ex);
        int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        List<Project> found = Stream.of(projects)
                .filter(o -> Services.matches(o.title + " " + o.slug + " " + o.description, p.getOrDefault("query", "").trim()))
                .sorted(Comparator.comparingLong(Project::downloads).reversed()).toList();
        // offset is always 0 and hits are always sorted by downloads, while real Modrinth search
        // also honours its offset and index parameters.
        Services.send(ex, 200, Map.of("hits", found.stream().limit(limit).toList(), "offset", 0, "limit", limit, "total_hits", found.size()));
    }
}
