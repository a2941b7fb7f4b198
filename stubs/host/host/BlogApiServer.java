/*
 * Stand-in for the blog's WordPress JSON API, which can't be had here: serves the posts, categories and
 * comments of stubs/host/blog.json on loopback for the tests and the start command.
 * Submitted comments live in memory only and reset on every start.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import javax.imageio.ImageIO;
import org.json.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BlogApiServer {
    private final HttpServer server;
    /**
     * HttpServer runs handle on these four threads, so the shared maps and lists are only touched
     * inside the synchronized block in handle.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final String base;
    private final Map<Integer, JSONObject> authors = new HashMap<>();
    /**
     * Insertion order keeps get_category_index listing categories in file order; authors is only
     * looked up by id.
     */
    private final Map<Integer, JSONObject> categories = new LinkedHashMap<>();
    private final List<JSONObject> posts = new ArrayList<>();

    private BlogApiServer(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(Files.readString(Path.of("stubs/host/blog.json"), UTF_8));
        for (JSONObject a : list(data.getJSONArray("authors"))) authors.put(a.getInt("id"), a);
        for (JSONObject c : list(data.getJSONArray("categories"))) categories.put(c.getInt("id"), c);
        posts.addAll(list(data.getJSONArray("posts")));
        // Sorts newest first by comparing date strings, which is chronological only while all
        // dates share one zero-padded format, e.g. 2017-05-02 before 2016-12-31; a missing date
        // counts as empty and sorts last.
        posts.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        // render prefixes image and thumbnail paths with this, so it must name the same address
        // and port the server binds.
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BlogApiServer start(int port) throws IOException {
        // Lets BufferedImage and ImageIO draw the /uploads/ images with no display.
        System.setProperty("java.awt.headless", "true");
        try {
            BlogApiServer s = new BlogApiServer(port);
            s.server.start();
            return s;
        } catch (JSONException e) {
            // Bad JSON in blog.json reaches callers as the single checked exception they already
            // handle.
            throw new IOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        // Interrupts the pool's workers as well, so no request threads outlive the server.
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/") && path.endsWith(".png")) {
                var img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
                var g = img.createGraphics();
                // Color's int constructor reads the low 24 bits as RGB; masking the hash of the
                // part after /uploads/ gives each name a fixed fill, so repeat requests for
                // /uploads/a.png always get the same image.
                g.setColor(new Color(path.substring(9).hashCode() & 0xFFFFFF));
                g.fillRect(0, 0, 320, 200);
                var png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            }
            var p = new HashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), p);
            // Query parameters are read first and form-body ones second, so a key sent in both
            // keeps the body value, e.g. ?id=1 with body id=2 gives 2.
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            String body = fail("Not found.");
            synchronized (this) {
                if (path.startsWith("/api/")) body = api(path.substring(5), p);
            }
            // Error bodies go out as 404, but submit_comment's validation errors go out as 200, so
            // the client reads their message from the JSON.
            send(ex, body.startsWith("{\"status\":\"error\"") && !path.endsWith("/submit_comment") ? 404 : 200,
                    "application/json; charset=utf-8", body.getBytes(UTF_8));
        } catch (Exception e) {
            // Any failure while reading data or building a reply, such as a malformed percent
            // escape in the query, becomes a 500 with the exception text.
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    /**
     * The method must match exactly, so /api/get_post/ with a trailing slash falls to Unknown
     * method.
     */
    private String api(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "get_recent_posts":
                return page(p, post -> true).toString();
            case "get_category_posts": {
                // A missing or non-numeric id falls back to -1, which no category has, so the
                // request ends as Not found.
                JSONObject cat = category(number(p.get("id"), -1));
                return cat == null ? fail("Not found.") : page(p, post -> inCategory(post, cat.optInt("id"))).put("category", cat).toString();
            }
            case "get_category_index": {
                JSONArray cats = new JSONArray();
                for (int id : categories.keySet()) cats.put(category(id));
                return ok().put("count", cats.length()).put("categories", cats).toString();
            }
            case "get_post": {
                // Matches on either the numeric id or the slug; the first post in newest-first
                // order that matches is returned.
                JSONObject post = find(p.get("id"), p.get("slug"));
                return post == null ? fail("Not found.") : ok().put("post", render(post)).toString();
            }
            case "get_search_results": {
                Locale tr = new Locale("tr");
                String q = p.getOrDefault("search", "").toLowerCase(tr);
                return page(p, post -> (post.optString("title") + "\n" + post.optString("content")).toLowerCase(tr).contains(q)).toString();
            }
            case "submit_comment": {
                for (String k : List.of("post_id", "name", "email", "content")) {
                    if (p.getOrDefault(k, "").isBlank()) return fail("Lütfen tüm alanları doldurun (isim, e-posta, yorum).");
                }
                // The slug is null here, and equals(null) is always false, so only the id can
                // match; the comparison is by text, so 05 finds no post with id 5.
                JSONObject post = find(p.get("post_id").trim(), null);
                if (post == null) return fail("Yazı bulunamadı.");
                String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                int id = 1;
                // The new id is one above the highest comment id across all posts, and at least 1;
                // with ids 3 and 7 it is 8.
                for (JSONObject o : posts) for (JSONObject c : list(o.getJSONArray("comments"))) id = Math.max(id, c.getInt("id") + 1);
                // Appended to the stored post as a top-level comment with parent 0; the email is
                // checked but not stored.
                post.getJSONArray("comments").put(new JSONObject().put("id", id).put("name", p.get("name"))
                        .put("url", "").put("date", date).put("content", p.get("content")).put("parent", 0));
                return ok().put("id", id).put("post_id", post.getInt("id")).put("name", p.get("name"))
                        .put("content", p.get("content")).put("date", date).toString();
            }
            default:
                return fail("Unknown method.");
        }
    }

    /**
     * Filters the newest-first posts, then cuts out one page. count defaults to 10 and page to 1,
     * and both are raised to at least 1. With 23 hits, count 10 and page 3, the page holds hits 20
     * to 22, count is 3, count_total 23 and pages 3. A page past the end gives an empty list, and
     * zero hits give 0 pages.
     */
    private JSONObject page(Map<String, String> p, Predicate<JSONObject> filter) throws JSONException {
        var hits = new ArrayList<JSONObject>();
        for (JSONObject post : posts) if (filter.test(post)) hits.add(post);
        int count = Math.max(1, number(p.get("count"), 10));
        int page = Math.max(1, number(p.get("page"), 1));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(hits.size(), page * count); i++) out.put(render(hits.get(i)));
        return ok().put("count", out.length()).put("count_total", hits.size())
                .put("pages", (hits.size() + count - 1) / count).put("posts", out);
    }

    /**
     * Builds the post in the API's reply shape from the stored record. Comments and author are
     * copied by reparsing, so changes to the reply never reach the stored data. Every post's
     * author id must be present in authors.
     */
    private JSONObject render(JSONObject post) throws JSONException {
        JSONArray cats = new JSONArray();
        JSONArray ids = post.getJSONArray("categories");
        for (int i = 0; i < ids.length(); i++) cats.put(category(ids.getInt(i)));
        JSONArray comments = new JSONArray(post.getJSONArray("comments").toString());
        String slug = post.getString("slug");
        return new JSONObject().put("id", post.getInt("id")).put("slug", slug)
                .put("url", "https://www.hobilendik.com/" + slug + "/").put("title", post.getString("title"))
                .put("content", post.getString("content").replace("src=\"/uploads/", "src=\"" + base + "/uploads/"))
                .put("date", post.getString("date")).put("short_url", post.opt("short_url"))
                .put("comment_count", comments.length()).put("comments", comments)
                .put("author", new JSONObject(authors.get(post.getInt("author")).toString())).put("categories", cats)
                .put("thumbnail", post.isNull("thumbnail") ? JSONObject.NULL : base + post.getString("thumbnail"));
    }

    /**
     * Returns a copy with post_count counted over all posts, or null for an id not in the data.
     */
    private JSONObject category(int id) throws JSONException {
        if (!categories.containsKey(id)) return null;
        int n = 0;
        for (JSONObject post : posts) if (inCategory(post, id)) n++;
        return new JSONObject(categories.get(id).toString()).put("post_count", n);
    }

    private JSONObject find(String id, String slug) {
        for (JSONObject post : posts) {
            if (String.valueOf(post.optInt("id")).equals(id) || post.optString("slug").equals(slug)) return post;
        }
        return null;
    }

    private static boolean inCategory(JSONObject post, int id) {
        JSONArray ids = post.optJSONArray("categories");
        for (int i = 0; i < ids.length(); i++) if (ids.optInt(i) == id) return true;
        return false;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        var out = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok");
    }

    private static String fail(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("error", message).toString();
    }

    /**
     * Trims before parsing, so " 3 " gives 3; null or any non-integer, e.g. "abc", gives the
     * fallback.
     */
    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' becomes a key with an empty value, and a repeated key keeps its
            // last value; URLDecoder also turns + into a space.
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The body length is known in advance, so the response is sent with that fixed length, and
        // closing the stream completes the exchange.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
