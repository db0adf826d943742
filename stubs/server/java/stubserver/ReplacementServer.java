// Stand-in for the app's backend (files/*.php), its prayer-times service (/v1/timingsByAddress/<date>,
// /v1/calendarByAddress) and two RSS feeds (/ar/rss, /rss.php?cid=..). RestManager sends every request
// here when the system property "ihtadayt.server" holds url(). Campaigns, reservations, counts, messages
// and tokens live in memory; the served lists come from stubs/server/data.json (path relative to the
// project root, the working directory of tests and of the start command).
package stubserver;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.chrono.HijrahChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DecimalStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ReplacementServer {

    public static class Campaign {
        public int id;
        public String title, user_name, adminId, created_date, defaultNumber;
    }

    /** One reader's juz of a khatmeye: labels "01".."30" joined with "-". */
    public static class Reservation {
        public String adminId, username, completionId, juz;

        public Reservation(String adminId, String username, String completionId, String juz) {
            this.adminId = adminId; this.username = username; this.completionId = completionId; this.juz = juz;
        }
    }

    public static class Participant {
        public String salawat, username, adminId, salawatId;

        public Participant(String salawat, String username, String adminId, String salawatId) {
            this.salawat = salawat; this.username = username; this.adminId = adminId; this.salawatId = salawatId;
        }
    }

    public static class Message {
        public String main_text, user_name, phone, adminId, created_date;
    }

    public static class Token {
        public String hejri, app_version, device;
    }

    static final ZoneId BEIRUT = ZoneId.of("Asia/Beirut");
    static final String[] PRAYERS = {"Imsak", "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Sunset", "Isha", "Midnight"};
    static final String ISNA = "15,0 min,15";
    static final String MANAR = "address=lebanon&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6&midnightMode=1";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH);

    public final JsonObject data;
    /** Keyed by the completionId (khatmeye) or salawatId (salawat) the device made. */
    public final Map<String, Campaign> khatmeyes = new LinkedHashMap<>(), salawat = new LinkedHashMap<>();
    public final List<Reservation> reservations = new ArrayList<>();
    public final List<Participant> participants = new ArrayList<>();
    /** messages: send_msg "send"; monesabat: "send_monesabe" (user_name = occasion, main_text = date). */
    public final List<Message> messages = new ArrayList<>(), monesabat = new ArrayList<>();
    /** Keyed by regId. */
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    /** files/khatmeye.php: the next request of this type gets this text as its whole reply, once. */
    public final Map<String, String> replies = new HashMap<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private int nextId = 1;

    private ReplacementServer(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object body;
        try {
            synchronized (this) {
                body = route(path, query(ex.getRequestURI().getRawQuery()));
            }
            if (body == null) {
                status = 404;
                body = note("not found: " + path);
            }
        } catch (RuntimeException e) {
            // Any failure, including an unknown address on the prayer-time paths, comes back as a
            // note object with status 400. AlAdhan's own errors carry code, status and a data
            // message in the body instead.
            status = 400;
            body = note(e.toString());
        }
        String text = body instanceof String ? (String) body : gson.toJson(body);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (text.startsWith("<?xml") ? "application/rss+xml" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String path, Map<String, String> q) {
        switch (path) {
            case "/files/khatmeye.php": return khatmeye(q);
            case "/files/send_msg.php": return sendMsg(q);
            case "/files/get_shohada.php": return shohada(q);
            case "/files/get_books.php": return data.get("books");
            case "/files/get_live.php": return data.get("live");
            case "/files/thomaihtadayt_version.php": return data.get("version");
            case "/files/get_Tokens.php": {
                Token t = tokens.get(q.get("regId"));
                if (t == null) {
                    t = new Token();
                    t.hejri = data.get("hejri").getAsString();
                }
                return Arrays.asList(t);
            }
            case "/files/register.php":
            case "/files/replace.php": {
                Token t = tokens.computeIfAbsent(q.get("regId"), k -> new Token());
                if (t.hejri == null) t.hejri = data.get("hejri").getAsString();
                t.app_version = q.get("app_version");
                t.device = q.get("device");
                return map("success", 1);
            }
            case "/files/get_manar_times.php": return manar();
            case "/v1/calendarByAddress": {
                LocalDate first = LocalDate.of(Integer.parseInt(q.get("year")), Integer.parseInt(q.get("month")), 1);
                List<Object> days = new ArrayList<>();
                for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) days.add(day(d, q));
                return map("code", 200, "status", "OK", "data", days);
            }
            case "/ar/rss":
            case "/rss.php": return rss(path, q.get("cid"));
        }
        if (path.startsWith("/v1/timingsByAddress/")) {
            LocalDate d = LocalDate.parse(path.substring(21), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            return map("code", 200, "status", "OK", "data", day(d, q));
        }
        return null;
    }

    // ---- files/khatmeye.php: khatmeye (30 juz reserved by name) and salawat (counts per participant)

    private Object khatmeye(Map<String, String> q) {
        String type = q.get("type"), title = q.get("title"), name = q.get("user_name");
        String id = q.get("completionId"), admin = q.get("adminId"), number = q.get("defaultNumber");
        Campaign k = khatmeyes.get(id), s = salawat.get(id);
        Participant p = participant(id, admin, name);
        if (replies.containsKey(type)) return replies.remove(type);
        switch (type) {
            case "set": return create(khatmeyes, title, name, id, admin, number);
            case "set_salawat": {
                // The creator's starting count ("عدد صلواتك الابتدائي") becomes their participant row.
                Map<String, Object> reply = create(salawat, title, name, id, admin, number);
                if (reply.containsKey("success") && !empty(number) && new BigInteger(number).signum() > 0)
                    participants.add(new Participant(new BigInteger(number).toString(), name, admin, id));
                return reply;
            }
            case "get": return Arrays.asList(k == null ? note("لا توجد ختمية بهذا الرمز") : row(k, "completionId", id));
            case "get_salawat": return Arrays.asList(s == null ? note("لا توجد حملة صلوات بهذا الرمز") : row(s, "salawatId", id));
            case "get_all_khatmeye": {
                List<Object> rows = new ArrayList<>();
                khatmeyes.forEach((code, c) -> {
                    int taken = 0;
                    boolean mine = Objects.equals(admin, c.adminId);
                    for (Reservation r : reservations)
                        if (r.completionId.equals(code)) {
                            taken += r.juz.split("-").length;
                            mine |= Objects.equals(admin, r.adminId);
                        }
                    if (mine) rows.add(map("title", c.title, "completionId", code, "juz_taken", "" + taken, "adminId", c.adminId));
                });
                return rows.isEmpty() ? Arrays.asList(note("لا توجد ختميات خاصة بك")) : rows;
            }
            case "get_all_salawat": {
                List<Object> rows = new ArrayList<>();
                salawat.forEach((code, c) -> {
                    BigInteger taken = BigInteger.ZERO;
                    boolean mine = Objects.equals(admin, c.adminId);
                    for (Participant r : participants)
                        if (r.salawatId.equals(code)) {
                            taken = taken.add(new BigInteger(r.salawat));
                            mine |= Objects.equals(admin, r.adminId);
                        }
                    if (mine) rows.add(map("title", c.title, "salawatId", code, "salawat_taken", taken.toString(), "adminId", c.adminId));
                });
                return rows.isEmpty() ? Arrays.asList(note("لا توجد حملات صلوات خاصة بك")) : rows;
            }
            case "delete_khatmeye":
                if (k == null || !k.adminId.equals(admin)) return note("لا يمكنك الغاء هذه الختمية");
                khatmeyes.remove(id);
                reservations.removeIf(r -> r.completionId.equals(id));
                return success("تم الغاء الختمية");
            case "delete_salawat":
                if (s == null || !s.adminId.equals(admin)) return note("لا يمكنك الغاء هذه الحملة");
                salawat.remove(id);
                participants.removeIf(r -> r.salawatId.equals(id));
                return success("تم الغاء الحملة");
            case "get_khatmeye": {
                List<Reservation> rows = new ArrayList<>();
                for (Reservation r : reservations) if (r.completionId.equals(id)) rows.add(r);
                return rows.isEmpty() ? Arrays.asList(map("response", "new")) : rows;
            }
            case "set_khatmeye_user": {
                if (k == null || !title.matches("0[1-9]|[12][0-9]|30") || name == null || name.isEmpty()) return note("لا يمكن الحجز");
                Reservation mine = null;
                for (Reservation r : reservations)
                    if (r.completionId.equals(id)) {
                        if (Arrays.asList(r.juz.split("-")).contains(title)) return note("هذا الجزء محجوز");
                        if (r.username.equals(name) && Objects.equals(r.adminId, admin)) mine = r;
                    }
                if (mine == null) reservations.add(new Reservation(admin, name, id, title));
                else mine.juz += "-" + title;
                return success("تم حجز الجزء " + title);
            }
            case "delete_khatmeye_user":
                if (k == null || !k.adminId.equals(admin)) return note("لا يمكنك حذف هذا الحجز");
                for (Reservation r : reservations) {
                    List<String> labels = new ArrayList<>(Arrays.asList(r.juz.split("-")));
                    if (r.completionId.equals(id) && r.username.equals(name) && labels.remove(title)) {
                        if (labels.isEmpty()) reservations.remove(r);
                        else r.juz = String.join("-", labels);
                        return success("تم حذف الحجز");
                    }
                }
                return note("لا يوجد هذا الحجز");
            case "get_this_salawat": {
                List<Participant> rows = new ArrayList<>();
                for (Participant r : participants) if (r.salawatId.equals(id)) rows.add(r);
                return rows.isEmpty() ? Arrays.asList(map("response", "new")) : rows;
            }
            case "set_salawat_user":
                if (s == null || name == null || name.isEmpty()) return note("لا يمكن المشاركة");
                if (p == null) participants.add(new Participant(new BigInteger(title).toString(), name, admin, id));
                else p.salawat = new BigInteger(p.salawat).add(new BigInteger(title)).toString();
                return success("تمت المشاركة");
            case "set_salawat_user_number":
                if (p == null) return note("لا يوجد هذا المشارك");
                p.salawat = new BigInteger(title).toString();
                return success("تم تعديل العدد");
            case "delete_salawat_user_number":
                if (p == null) return note("لا يوجد هذا المشارك");
                participants.remove(p);
                return success("تم الانسحاب من الحملة");
            case "set_salawat_admin_number": {
                // Shifted by the caller: campaign in defaultNumber, previous count in completionId.
                boolean byName = name != null && !name.isEmpty(), byPrevious = id != null && !id.isEmpty();
                for (Participant r : participants)
                    if (r.salawatId.equals(number) && (byName || byPrevious)
                            && (!byName || r.username.equals(name)) && (!byPrevious || r.salawat.equals(id))) {
                        r.salawat = new BigInteger(byPrevious ? id : r.salawat).add(new BigInteger(title)).toString();
                        return success("تم تعديل العدد");
                    }
                return note("لا يوجد هذا المشارك");
            }
        }
        throw new IllegalArgumentException("type " + type);
    }

    private Map<String, Object> create(Map<String, Campaign> into, String title, String name, String id, String admin, String number) {
        if (empty(title) || empty(name) || empty(id) || empty(admin)) return note("الرجاء ملء جميع الخانات");
        if (into.containsKey(id)) return note("هذا الرمز مستعمل");
        Campaign c = new Campaign();
        c.id = nextId++;
        c.title = title;
        c.user_name = name;
        c.adminId = admin;
        c.defaultNumber = number;
        c.created_date = STAMP.format(LocalDateTime.now(BEIRUT));
        into.put(id, c);
        return success("تم الانشاء بنجاح");
    }

    private Participant participant(String salawatId, String admin, String name) {
        for (Participant r : participants)
            if (r.salawatId.equals(salawatId) && Objects.equals(r.adminId, admin) && r.username.equals(name)) return r;
        return null;
    }

    private static Map<String, Object> row(Campaign c, String idKey, String code) {
        return map("id", c.id, "title", c.title, "user_name", c.user_name, idKey, code, "adminId", c.adminId, "created_date", c.created_date);
    }

    // ---- files/send_msg.php

    private Object sendMsg(Map<String, String> q) {
        String type = q.get("type"), admin = q.get("adminId");
        switch (type) {
            case "get": return messages;
            case "get_one": {
                List<Message> rows = new ArrayList<>();
                for (Message m : messages) if (m.adminId.equals(admin)) rows.add(m);
                return rows;
            }
            case "send":
            case "send_monesabe": {
                if (empty(q.get("user_name")) || empty(q.get("main_text"))) return note("الرجاء ملء جميع الخانات");
                Message m = new Message();
                m.user_name = q.get("user_name");
                m.main_text = q.get("main_text");
                m.phone = q.getOrDefault("phone", "");
                m.adminId = admin == null ? "" : admin;
                m.created_date = STAMP.format(LocalDateTime.now(BEIRUT));
                (type.equals("send") ? messages : monesabat).add(m);
                return note("تم ارسال الرسالة بنجاح");
            }
        }
        throw new IllegalArgumentException("type " + type);
    }

    // ---- files/get_shohada.php: filters title (contains), category (equals), date (prefix); count = rows matched

    private Object shohada(Map<String, String> q) {
        String title = q.getOrDefault("title", ""), category = q.getOrDefault("category", ""), date = q.getOrDefault("date", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("shohada")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "title").contains(title) && (category.isEmpty() || category.equals(str(o, "category"))) && str(o, "date").startsWith(date))
                rows.add(o.deepCopy());
        }
        for (JsonObject o : rows) o.addProperty("count", "" + rows.size());
        String limit = q.getOrDefault("limit", "");
        return rows.subList(0, limit.isEmpty() ? rows.size() : Math.min(Integer.parseInt(limit), rows.size()));
    }

    // ---- prayer times, AlAdhan style: methodSettings = fajr angle, maghrib angle or "N min", isha angle or "N min",
    // used only with method 99 (custom); any other method is served as method 2 (ISNA), the one the app sends

    private Map<String, ZonedDateTime> times(LocalDate d, Map<String, String> q) {
        // Only addresses listed under places in data.json resolve, after trimming and
        // lower-casing. AlAdhan geocodes free-form addresses.
        JsonObject place = data.getAsJsonObject("places").getAsJsonObject(q.getOrDefault("address", "").trim().toLowerCase());
        if (place == null) throw new IllegalArgumentException("Unable to geocode address.");
        ZoneId zone = ZoneId.of(place.get("timezone").getAsString());
        Coordinates at = new Coordinates(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
        String[] ms = ("99".equals(q.get("method")) ? q.getOrDefault("methodSettings", ISNA) : ISNA).split(",");
        double fajrAngle = Double.parseDouble(ms[0]);
        CalculationParameters p = ms[2].endsWith("min") ? new CalculationParameters(fajrAngle, minutes(ms[2])) : new CalculationParameters(fajrAngle, Double.parseDouble(ms[2]));
        PrayerTimes t = prayers(at, d, p), next = prayers(at, d.plusDays(1), p);
        Instant sunset = t.maghrib.toInstant();
        // adhan 1.2.1 has no maghrib angle: the "isha" of a run with that angle is the same sun depression.
        Instant maghrib = ms[1].endsWith("min") ? sunset.plusSeconds(60L * minutes(ms[1]))
                : prayers(at, d, new CalculationParameters(fajrAngle, Double.parseDouble(ms[1]))).isha.toInstant();
        Instant end = ("1".equals(q.get("midnightMode")) ? next.fajr : next.sunrise).toInstant();
        long middle = Math.round((sunset.getEpochSecond() + end.getEpochSecond()) / 120.0) * 60;
        Instant[] v = {t.fajr.toInstant().minusSeconds(600), t.fajr.toInstant(), t.sunrise.toInstant(), t.dhuhr.toInstant(),
                t.asr.toInstant(), maghrib, sunset, t.isha.toInstant(), Instant.ofEpochSecond(middle)};
        String[] tune = q.getOrDefault("tune", "0,0,0,0,0,0,0,0,0").split(",");
        Map<String, ZonedDateTime> m = new LinkedHashMap<>();
        for (int i = 0; i < PRAYERS.length; i++)
            m.put(PRAYERS[i], v[i].plusSeconds(60L * (i < tune.length ? Integer.parseInt(tune[i].trim()) : 0)).atZone(zone));
        return m;
    }

    private static PrayerTimes prayers(Coordinates at, LocalDate d, CalculationParameters p) {
        return new PrayerTimes(at, new DateComponents(d.getYear(), d.getMonthValue(), d.getDayOfMonth()), p);
    }

    private static int minutes(String s) {
        return Integer.parseInt(s.replace("min", "").trim());
    }

    private Map<String, Object> day(LocalDate d, Map<String, String> q) {
        Map<String, ZonedDateTime> t = times(d, q);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("true".equals(q.get("iso8601")) ? "yyyy-MM-dd'T'HH:mm:ssZ" : "HH:mm (z)", Locale.ENGLISH);
        Map<String, String> timings = new LinkedHashMap<>();
        t.forEach((k, v) -> timings.put(k, f.format(v)));
        long noon = d.atTime(12, 0).atZone(t.get("Fajr").getZone()).toEpochSecond();
        // The date object carries only readable and timestamp. AlAdhan's also holds gregorian and
        // hijri breakdowns, and its data also has a meta block.
        return map("timings", timings, "date", map("readable", DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).format(d), "timestamp", "" + noon));
    }

    private Object manar() {
        LocalDate today = LocalDate.now(BEIRUT);
        Map<String, ZonedDateTime> t = times(today, query(MANAR));
        DateTimeFormatter hijri = DateTimeFormatter.ofPattern("d MMMM y", new Locale("ar"))
                .withChronology(HijrahChronology.INSTANCE).withDecimalStyle(DecimalStyle.STANDARD);
        return map("hijriDate", hijri.format(today), "gregorianDate", DateTimeFormatter.ofPattern("dd/MM/yyyy").format(today),
                "imsak", HM.format(t.get("Imsak")), "fajr", HM.format(t.get("Fajr")), "sunrise", HM.format(t.get("Sunrise")),
                "dhuhr", HM.format(t.get("Dhuhr")), "maghrib", HM.format(t.get("Maghrib")), "midnight", HM.format(t.get("Midnight")));
    }

    // ---- RSS 2.0 feeds: data.json "feeds", matched by path and, when the feed has one, cid

    private String rss(String path, String cid) {
        for (JsonElement e : data.getAsJsonArray("feeds")) {
            JsonObject f = e.getAsJsonObject();
            if (!path.equals(str(f, "path")) || f.has("cid") && !str(f, "cid").equals(cid)) continue;
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
            b.append(tag("title", f)).append(tag("link", f)).append(tag("description", f));
            for (JsonElement i : f.getAsJsonArray("items")) {
                b.append("<item>");
                for (String k : new String[]{"title", "link", "description", "pubDate"}) b.append(tag(k, i.getAsJsonObject()));
                b.append("</item>");
            }
            return b.append("</channel></rss>").toString();
        }
        return null;
    }

    private static String tag(String name, JsonObject o) {
        String s = str(o, name).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + s + "</" + name + ">";
    }

    // ---- helpers

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        return m;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> note(String text) {
        return map("note", text);
    }

    private static Map<String, Object> success(String text) {
        return map("success", 1, "note", text);
    }
}
