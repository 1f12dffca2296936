/*
 * Stand-in for the app's book API server, used by tests and the start command.
 * One HTTP server on 127.0.0.1 answers the api, chapter and cover image paths. Every answer is
 * computed from the data file /bookserver/books.json (class path, else stubs/bookserver/books.json).
 * Plain JDK and Gson only, so it also runs as a plain java main.
 */
package bookserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.*;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BookServer {
    private static final String CONFIG = "remote-config.properties";
    private static final String DATA = "bookserver/books.json";
    /** Keys of the category statistics answer and of the ranking list answer. */
    private static final String[] CATEGORY_GROUPS = {"male", "female", "picture", "press"};
    private static final String[] RANKING_GROUPS = {"male", "female", "picture", "epub"};
    private static final List<String> SUGGEST_KINDS = Arrays.asList("bookname", "bookauthor", "tag", "cat");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static BookServer defaultServer;
    /** Settings file given to main; null means the class path, then the stubs/ directory. */
    private static Path configFile;

    /** System-wide key of the running default server: Robolectric loads this class once per sandbox. */
    private static final String RUNNING = "bookserver.running";

    private final HttpServer server;
    /** Null for a handle on the server that another copy of this class started. */
    private final ExecutorService pool;
    private final JsonObject data;
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, JsonObject> sites = new HashMap<>();
    private volatile boolean stopped;

    private BookServer(int port, HttpServer running) throws IOException {
        data = JsonParser.parseString(read(DATA, configFile == null ? null : configFile.resolveSibling(DATA)))
                .getAsJsonObject();
        data.getAsJsonArray("books").forEach(e -> books.put(str(e, "_id"), e.getAsJsonObject()));
        data.getAsJsonArray("sites").forEach(e -> sites.put(str(e, "source"), e.getAsJsonObject()));
        if (running != null) {
            server = running;
            pool = null;
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bookserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the given port of 127.0.0.1; 0 picks any free port. */
    public static synchronized BookServer start(int port) throws IOException {
        return new BookServer(port, null);
    }

    /** Starts a server on the port of remote_url_host in the settings file, or returns the running one. */
    public static synchronized BookServer startDefault() throws IOException {
        if (defaultServer == null || defaultServer.stopped) {
            Properties settings = new Properties();
            settings.load(new StringReader(read(CONFIG, configFile)));
            // A system property of the same name overrides the file, as in the Remote Config stand-in.
            String host = System.getProperty("remote_url_host", settings.getProperty("remote_url_host"));
            int port = URI.create(host.trim()).getPort();
            HttpServer running = (HttpServer) System.getProperties().get(RUNNING);
            defaultServer = running != null ? new BookServer(port, running) : start(port < 0 ? 80 : port);
            System.getProperties().put(RUNNING, defaultServer.server);
        }
        return defaultServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        stopped = true;
        System.getProperties().remove(RUNNING, server);
        server.stop(0);
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    /** Optional argument: the settings file; books.json is then read from bookserver/ beside it. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            configFile = Paths.get(args[0]).toAbsolutePath();
        }
        System.out.println(startDefault().url());
        Thread.currentThread().join();
    }

    private static String read(String name, Path file) throws IOException {
        if (file == null) {
            InputStream in = BookServer.class.getResourceAsStream("/" + name);
            if (in != null) {
                try (InputStream stream = in) {
                    return new String(stream.readAllBytes(), UTF_8);
                }
            }
            file = Paths.get("stubs", name);
        }
        return new String(Files.readAllBytes(file), UTF_8);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = route(ex.getRequestURI().getRawPath(), query(ex.getRequestURI().getRawQuery()));
            if (answer == null) {
                status = 404;
                answer = obj("ok", false, "msg", "not found");
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            answer = obj("ok", false, "msg", "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = obj("ok", false, "msg", String.valueOf(e));
        }
        boolean png = answer instanceof byte[];
        byte[] body = png ? (byte[]) answer : GSON.toJson((JsonElement) answer).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/json; charset=utf-8");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** Returns JSON, PNG bytes, or null for 404. */
    private Object route(String path, Map<String, String> q) throws IOException {
        if (path.startsWith("/chapter/")) {
            // The app encodes the chapter link with URLEncoder, so here '+' stands for a space.
            return chapter(URLDecoder.decode(path.substring("/chapter/".length()), UTF_8));
        }
        String[] s = path.substring(1).split("/");
        for (int i = 0; i < s.length; i++) {
            s[i] = decode(s[i]);
        }
        String a = s[0];
        String b = s.length > 1 ? s[1] : "";
        switch (s.length == 1 ? a + "?view=" + q.get("view") : s.length == 3 ? a + "/*/" + s[2] : a + "/" + b) {
            case "book?view=updated":
                return updates(q.get("id"));
            case "toc?view=summary":
                return sources(q.get("book"));
            case "book/fuzzy-search":
                return fuzzySearch(q.get("query"));
            case "book/accurate-search":
                return authorSearch(q.get("author"));
            case "book/auto-suggest":
                return suggest(q.get("query"));
            case "book/hot-word":
                return hotWords();
            case "book/by-categories":
                return byCategories(q);
            case "book/by-tags":
                return byTags(q);
            case "book/*/recommend":
                return recommend(b);
            case "cats/*/statistics":
                return b.equals("lv2") ? categoryStats() : null;
            case "ranking/gender":
                return rankingList();
            default:
                break;
        }
        if (s.length != 2) {
            return null;
        } else if (a.equals("book")) {
            return books.containsKey(b) ? detail(books.get(b)) : null;
        } else if (a.equals("ranking")) {
            return ranking(b);
        } else if (a.equals("toc") || a.equals("atoc") || a.equals("btoc")) {
            return toc(a, b);
        } else if (a.equals("mix-atoc")) {
            return books.containsKey(b) ? mixToc(books.get(b)) : null;
        } else if (a.equals("cover") && b.endsWith(".png")) {
            return coverImage(books.get(b.substring(0, b.length() - 4)));
        }
        return null;
    }

    /** The app appends parameters without encoding them, so a '+' is kept as it is. */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
        return q;
    }

    // ---- answers ----

    private JsonObject detail(JsonObject b) {
        JsonArray gender = new JsonArray();
        gender.add(str(b, "gender"));
        return put(summary(b), "longIntro", b.get("intro"), "majorCateV2", b.get("majorCate"),
                "minorCateV2", b.get("minorCate"), "hasCp", true, "hasCopyright", true, "creater", "",
                "sizetype", 1, "postCount", 0, "gender", gender, "rating", obj("score", b.get("score"),
                        "count", b.get("followerCount").getAsInt() / 10, "isEffect", true));
    }

    /** Update info for each known id of the comma-separated list; unknown ids are left out. */
    private JsonArray updates(String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject b = books.get(id.trim());
            if (b != null) {
                out.add(obj("_id", b.get("_id"), "updated", b.get("updated"), "author", b.get("author"),
                        "referenceSource", b.getAsJsonArray("sites").get(0), "lastChapter", lastChapter(b, 0),
                        "chaptersCount", chapters(b).size(), "allowMonthly", b.get("allowMonthly")));
            }
        }
        return out;
    }

    /** Books whose title or author contains the query, with the matched parts as highlight. */
    private JsonObject fuzzySearch(String query) {
        String k = query == null ? "" : query.trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject b : filter(b -> !k.isEmpty() && (lowerHas(b, "title", k) || lowerHas(b, "author", k)))) {
            out.add(put(summary(b), "highlight", obj("title", match(str(b, "title"), k),
                    "author", match(str(b, "author"), k))));
        }
        return obj("ok", true, "total", out.size(), "books", out);
    }

    /** The part of text that matched, in its own case, as a one-item list (empty if none). */
    private static JsonArray match(String text, String k) {
        JsonArray a = new JsonArray();
        int i = text.toLowerCase().indexOf(k);
        if (i >= 0) {
            a.add(text.substring(i, i + k.length()));
        }
        return a;
    }

    private JsonObject authorSearch(String author) {
        String k = author == null ? "" : author.trim();
        return obj("ok", true, "books", summaries(filter(b -> str(b, "author").equalsIgnoreCase(k))));
    }

    /** Titles, authors, tags and major categories whose text or one of its words starts with the query. */
    private JsonObject suggest(String query) {
        String k = query == null ? "" : query.trim().toLowerCase();
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (JsonObject b : books.values()) {
            List<JsonObject> items = new ArrayList<>();
            items.add(obj("tag", "bookname", "text", b.get("title"), "id", b.get("_id"), "author", b.get("author"),
                    "gender", b.get("gender"), "major", b.get("majorCate"), "minor", b.get("minorCate"),
                    "contentType", "txt"));
            items.add(obj("tag", "bookauthor", "text", b.get("author")));
            b.getAsJsonArray("tags").forEach(tag -> items.add(obj("tag", "tag", "text", tag)));
            items.add(obj("tag", "cat", "text", b.get("majorCate"), "gender", b.get("gender"),
                    "major", b.get("majorCate")));
            for (JsonObject item : items) {
                String text = str(item, "text").toLowerCase();
                if (!k.isEmpty() && (text.startsWith(k) || text.contains(" " + k))) {
                    found.putIfAbsent(item.toString(), item);
                }
            }
        }
        return obj("ok", true, "keywords", found.values().stream()
                .sorted(Comparator.comparing(i -> SUGGEST_KINDS.indexOf(str(i, "tag")))).limit(10)
                .collect(Collectors.toList()));
    }

    private JsonObject hotWords() {
        return obj("ok", true, "newHotWords", data.get("hotWords"), "hotWords", stream(data.getAsJsonArray("hotWords"))
                .map(w -> w.getAsJsonObject().get("word")).collect(Collectors.toList()));
    }

    /** gender, major, minor filter; type hot/new/reputation sorts, over/monthly filters; start/limit page. */
    private JsonObject byCategories(Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        List<JsonObject> found = filter(b -> same(q.get("gender"), b, "gender")
                && same(q.get("major"), b, "majorCate") && same(q.get("minor"), b, "minorCate")
                && (!type.equals("over") || !b.get("isSerial").getAsBoolean())
                && (!type.equals("monthly") || b.get("allowMonthly").getAsBoolean()));
        String sortField = type.equals("hot") ? "latelyFollower" : type.equals("new") ? "updated"
                : type.equals("reputation") ? "retentionRatio" : null;
        if (sortField != null) {
            sortDesc(found, sortField);
        }
        return obj("ok", true, "total", found.size(), "books", summaries(page(found, q)));
    }

    /** Books carrying any of the comma-separated tags (ignoring case) as a tag or major or minor category, paged by start/limit. */
    private JsonObject byTags(Map<String, String> q) {
        Set<String> wanted = Arrays.stream(q.getOrDefault("tags", "").toLowerCase().split(","))
                .map(String::trim).collect(Collectors.toSet());
        List<JsonObject> found = filter(b -> Stream.concat(stream(b.getAsJsonArray("tags")),
                Stream.of(b.get("majorCate"), b.get("minorCate")))
                .anyMatch(tag -> wanted.contains(tag.getAsString().toLowerCase())));
        return obj("ok", true, "total", found.size(), "books", summaries(page(found, q)));
    }

    /** Other books sharing tags or the major category, most shared first. */
    private JsonObject recommend(String id) {
        JsonObject book = books.get(id);
        if (book == null) {
            return null;
        }
        List<JsonObject> found = new ArrayList<>();
        JsonArray tags = book.getAsJsonArray("tags");
        for (JsonObject b : books.values()) {
            int shared = str(b, "majorCate").equals(str(book, "majorCate")) ? 1 : 0;
            for (JsonElement tag : b.getAsJsonArray("tags")) {
                shared += tags.contains(tag) ? 1 : 0;
            }
            if (b != book && shared > 0) {
                found.add(put(summary(b), "otherReadRatio", Math.round(100.0 * shared / (tags.size() + 1)) / 100.0));
            }
        }
        sortDesc(found, "otherReadRatio");
        return obj("ok", true, "books", found);
    }

    /** Per gender group, the major categories with their book counts and covers. */
    private JsonObject categoryStats() {
        JsonObject stats = obj("ok", true);
        for (String group : CATEGORY_GROUPS) {
            Map<String, List<JsonObject>> byMajor = new LinkedHashMap<>();
            for (JsonObject b : filter(b -> str(b, "gender").equals(group))) {
                byMajor.computeIfAbsent(str(b, "majorCate"), m -> new ArrayList<>()).add(b);
            }
            JsonArray items = new JsonArray();
            byMajor.forEach((major, list) -> {
                List<String> covers = list.stream().limit(3).map(BookServer::cover).collect(Collectors.toList());
                items.add(obj("name", major, "bookCount", list.size(), "icon", covers.get(0), "bookCover", covers,
                        "monthlyCount", list.stream().filter(b -> b.get("allowMonthly").getAsBoolean()).count()));
            });
            stats.add(group, items);
        }
        return stats;
    }

    private JsonObject rankingList() {
        JsonObject out = obj("ok", true);
        for (String group : RANKING_GROUPS) {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("rankings")) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "gender").equals(group)) {
                    items.add(obj("_id", r.get("_id"), "title", r.get("title"), "shortTitle", r.get("shortTitle"),
                            "cover", cover(books.get(str(r.getAsJsonArray("books").get(0), null))),
                            "monthRank", r.get("monthRank"), "totalRank", r.get("totalRank"), "collapse", false));
                }
            }
            out.add(group, items);
        }
        return out;
    }

    /** A ranking by its week id in data order; by its month id by latelyFollower, total id by followerCount. */
    private JsonObject ranking(String id) {
        for (JsonElement e : data.getAsJsonArray("rankings")) {
            JsonObject r = e.getAsJsonObject();
            boolean month = id.equals(str(r, "monthRank"));
            boolean total = id.equals(str(r, "totalRank"));
            if (!id.equals(str(r, "_id")) && !month && !total) {
                continue;
            }
            List<JsonObject> list = stream(r.getAsJsonArray("books"))
                    .map(bookId -> books.get(bookId.getAsString())).collect(Collectors.toList());
            if (month || total) {
                sortDesc(list, month ? "latelyFollower" : "followerCount");
            }
            String updated = list.stream().map(b -> str(b, "updated")).max(String::compareTo).orElse("");
            return obj("ok", true, "ranking", obj("_id", id, "title", r.get("title"), "shortTitle", r.get("shortTitle"),
                    "cover", cover(list.get(0)), "icon", cover(list.get(0)), "gender", r.get("gender"),
                    "monthRank", r.get("monthRank"), "totalRank", r.get("totalRank"), "updated", updated,
                    "created", updated, "__v", 0, "priority", 0, "new", false, "isSub", month || total,
                    "collapse", false, "books", summaries(list)));
        }
        return null;
    }

    /** Source list of a book: one entry per site, id "bookId.source"; a lagging site has fewer chapters. */
    private JsonArray sources(String bookId) {
        JsonObject b = bookId == null ? null : books.get(bookId);
        if (b == null) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (JsonElement name : b.getAsJsonArray("sites")) {
            JsonObject site = sites.get(name.getAsString());
            int lag = site.get("lag").getAsInt();
            out.add(obj("_id", bookId + "." + name.getAsString(), "source", name, "name", site.get("name"),
                    "host", site.get("host"), "link", "http://" + str(site, "host") + "/" + bookId,
                    "lastChapter", lastChapter(b, lag), "chaptersCount", chapters(b).size() - lag,
                    "updated", b.get("updated"), "starting", false, "isCharge", false));
        }
        return out;
    }

    /** Contents of a source id; a path kind (toc/atoc/btoc) other than the site's answers ok=false. */
    private JsonObject toc(String kind, String sourceId) {
        int dot = sourceId.lastIndexOf('.');
        JsonObject b = dot < 0 ? null : books.get(sourceId.substring(0, dot));
        String name = sourceId.substring(dot + 1);
        if (b == null || !b.getAsJsonArray("sites").contains(new JsonPrimitive(name))) {
            return null;
        }
        JsonObject site = sites.get(name);
        if (!kind.equals(str(site, "kind"))) {
            return obj("ok", false);
        }
        return obj("ok", true, "_id", sourceId, "book", b.get("_id"), "name", site.get("name"), "source", name,
                "link", "http://" + str(site, "host") + "/" + str(b, "_id"),
                "chapters", tocChapters(b, chapters(b).size() - site.get("lag").getAsInt()));
    }

    private JsonObject mixToc(JsonObject b) {
        int n = chapters(b).size();
        return obj("ok", true, "mixToc", obj("_id", "mix." + str(b, "_id"), "book", b.get("_id"),
                "updated", b.get("updated"), "chaptersUpdated", b.get("updated"), "chaptersCount1", String.valueOf(n),
                "chapters", tocChapters(b, n)));
    }

    /** The first count chapters; each link is "bookId/n", n counted from 1. */
    private JsonArray tocChapters(JsonObject b, int count) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < count; i++) {
            out.add(obj("title", chapters(b).get(i).getAsJsonObject().get("title"),
                    "link", str(b, "_id") + "/" + (i + 1), "unreadble", false, "order", i + 1));
        }
        return out;
    }

    /** Chapter by its link "bookId/n"; the body is the paragraphs joined by newlines. */
    private JsonObject chapter(String link) {
        int slash = link.lastIndexOf('/');
        JsonObject b = slash < 0 ? null : books.get(link.substring(0, slash));
        String n = link.substring(slash + 1);
        if (b == null || !n.matches("[1-9][0-9]{0,3}") || Integer.parseInt(n) > chapters(b).size()) {
            return null;
        }
        JsonObject c = chapters(b).get(Integer.parseInt(n) - 1).getAsJsonObject();
        String body = stream(c.getAsJsonArray("text")).map(JsonElement::getAsString)
                .collect(Collectors.joining("\n"));
        return obj("ok", true, "chapter", obj("title", c.get("title"), "body", body));
    }

    /** A 60x80 PNG in the book's colour. */
    private static byte[] coverImage(JsonObject b) throws IOException {
        if (b == null) {
            return null;
        }
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[60 * 80];
        Arrays.fill(pixels, Integer.decode(str(b, "color")));
        img.setRGB(0, 0, 60, 80, pixels, 0, 60);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    /** The fields shared by every book list answer; Gson in the app skips those a class lacks. */
    private static JsonObject summary(JsonObject b) {
        long words = stream(chapters(b)).flatMap(c -> stream(c.getAsJsonObject().getAsJsonArray("text")))
                .mapToLong(p -> p.getAsString().split("\\s+").length).sum();
        return obj("_id", b.get("_id"), "title", b.get("title"), "author", b.get("author"), "cover", cover(b),
                "site", b.getAsJsonArray("sites").get(0), "shortIntro", str(b, "intro").split("(?<=[.!?]) ")[0],
                "majorCate", b.get("majorCate"), "minorCate", b.get("minorCate"), "cat", b.get("minorCate"),
                "tags", b.get("tags"), "lastChapter", lastChapter(b, 0), "chaptersCount", chapters(b).size(),
                "updated", b.get("updated"), "latelyFollower", b.get("latelyFollower"),
                "followerCount", b.get("followerCount"), "retentionRatio", b.get("retentionRatio"),
                "allowMonthly", b.get("allowMonthly"), "isSerial", b.get("isSerial"), "wordCount", words,
                "contentType", "txt", "banned", 0);
    }

    private static List<JsonObject> summaries(List<JsonObject> list) {
        return list.stream().map(BookServer::summary).collect(Collectors.toList());
    }

    private static String cover(JsonObject b) {
        return "/cover/" + str(b, "_id") + ".png";
    }

    private static JsonArray chapters(JsonObject b) {
        return b.getAsJsonArray("chapters");
    }

    /** Title of the last chapter, leaving out the lag newest ones. */
    private static String lastChapter(JsonObject b, int lag) {
        return str(chapters(b).get(chapters(b).size() - 1 - lag), "title");
    }

    private List<JsonObject> filter(Predicate<JsonObject> test) {
        return books.values().stream().filter(test).collect(Collectors.toList());
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> q) {
        int start = Math.max(0, Integer.parseInt(q.getOrDefault("start", "0")));
        int limit = Math.max(0, Integer.parseInt(q.getOrDefault("limit", "20")));
        return list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size()));
    }

    /** True when no value is asked for, or the field equals it ignoring case. */
    private static boolean same(String wanted, JsonObject b, String field) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(str(b, field));
    }

    private static boolean lowerHas(JsonObject b, String field, String k) {
        return str(b, field).toLowerCase().contains(k);
    }

    /** Sorts by a number or string field, largest first; the sort is stable. */
    private static void sortDesc(List<JsonObject> list, String field) {
        list.sort((x, y) -> {
            JsonPrimitive a = y.getAsJsonPrimitive(field);
            JsonPrimitive b = x.getAsJsonPrimitive(field);
            return a.isNumber() ? Double.compare(a.getAsDouble(), b.getAsDouble())
                    : a.getAsString().compareTo(b.getAsString());
        });
    }

    private static Stream<JsonElement> stream(JsonArray a) {
        return StreamSupport.stream(a.spliterator(), false);
    }

    /** A string field of an object, or the element itself when field is null. */
    private static String str(JsonElement e, String field) {
        JsonElement v = field == null ? e : e.getAsJsonObject().get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    /** Adds key, value pairs to o; null values are left out, others go through Gson. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) {
                o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
        }
        return o;
    }
}
