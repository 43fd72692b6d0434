/*
 * Replacement for the app's backend (RetrofitClientInstance) and for Nominatim's reverse lookup
 * (RetrofitNominatimInstance), which can't be had here (stubs/, see README). A small HTTP server on
 * loopback: its state lives in memory, seeded from a JSON file; the codes it "sends" by SMS are
 * written to its log. Run: Backend <seed.json> [port] (port 0 picks a free one).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class Backend {
    /** Taka charged when a trip starts. */
    public static final double BASE_FARE = 30;
    /** Taka per kilometre driven. */
    public static final double FARE_PER_KM = 12;
    /** Taka per minute spent waiting (moving slower than WAITING_SPEED). */
    public static final double FARE_PER_WAITING_MINUTE = 2;
    /** Metres per second below which the time between two fixes counts as waiting. */
    public static final double WAITING_SPEED = 1;
    /** Share of each fare that the driver owes as commission. */
    public static final double COMMISSION_RATE = 0.10;
    /** From this due on, the driver must pay before starting another trip. */
    public static final double PAY_THRESHOLD = 200;
    /** The smallest payment taken, unless the due itself is smaller. */
    public static final double PAY_MINIMUM = 50;

    private static final String TIME = "yyyyMMddHHmmss";
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final PrintStream log;
    private final Path uploads;
    private final JsonArray places;
    private HttpServer server;

    private JsonObject latestVersion;
    private final Map<String, JsonObject> drivers = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> trips = new HashMap<>();
    private int tripCount;

    public Backend(Path seed, Path uploads, PrintStream log) throws IOException {
        this.log = log;
        this.uploads = uploads;
        this.places = JsonParser.parseString(new String(Files.readAllBytes(
                seed.resolveSibling("places.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        reseed(seed);
    }

    /** Replaces all state by the seed file's drivers, trips, transactions and latest version. */
    public synchronized void reseed(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        latestVersion = root.getAsJsonObject("latest_version");
        drivers.clear();
        codes.clear();
        trips.clear();
        for (JsonElement element : root.getAsJsonArray("drivers")) {
            JsonObject driver = element.getAsJsonObject();
            JsonArray finished = new JsonArray();
            for (JsonElement trip : driver.has("trips") ? driver.getAsJsonArray("trips") : new JsonArray()) {
                JsonObject fare = trip.getAsJsonObject();
                trips.put(fare.get("ref").getAsString(), fare);
                finished.add(fare.get("ref"));
            }
            driver.add("trips", finished);
            List<JsonElement> transactions = new ArrayList<>();
            if (driver.has("transactions")) {
                driver.getAsJsonArray("transactions").forEach(transactions::add);
            }
            transactions.sort(Comparator.comparingLong(t -> -t.getAsJsonObject().get("time").getAsLong()));
            JsonArray newestFirst = new JsonArray();
            transactions.forEach(newestFirst::add);
            driver.add("transactions", newestFirst);
            drivers.put(driver.get("uid").getAsString(), driver);
        }
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Takes no more requests; one that it has begun is answered first (up to a second). */
    public void stop() {
        server.stop(1);
    }

    public static void main(String[] args) throws IOException {
        Path seed = Paths.get(args[0]);
        Backend backend = new Backend(seed, Files.createTempDirectory("uploads"), System.out);
        int port = backend.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("backend listening on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] body = readAll(exchange.getRequestBody());
        Object answer;
        int status = 200;
        try {
            synchronized (this) {
                answer = route(path, exchange, body);
            }
            if (answer == null) {
                status = 404;
                answer = error("not found");
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            answer = error(e.getMessage());
        }
        log.println("[backend] " + exchange.getRequestMethod() + " /" + path + " -> " + status);
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Object route(String path, HttpExchange exchange, byte[] body) throws IOException {
        if (path.equals("reverse")) {
            return reverse(form(exchange.getRequestURI().getRawQuery()));
        }
        if (path.equals("upload")) {
            return upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        if (path.equals("register") || path.equals("start") || path.equals("waypoint") || path.equals("end")) {
            JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            switch (path) {
                case "register": return register(json);
                case "start": return startTrip(json);
                case "waypoint": return waypoint(json);
                default: return endTrip(json);
            }
        }
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        JsonObject driver = drivers.get(String.valueOf(form.get("uid")));
        switch (path) {
            case "sendcode": return sendCode(required(form, "phone"));
            case "verifycode": return verifyCode(required(form, "phone"), required(form, "code"));
            case "update": return latestVersion;
            case "displayName": return displayName(Double.parseDouble(required(form, "lat")),
                    Double.parseDouble(required(form, "lng")));
            case "bill": return driver != null ? bill(driver) : billByRef(form.get("uid"));
            case "login":
                // A uid that phone sign-in gave and this server doesn't know is a new driver.
                if (driver == null) {
                    newDriver(required(form, "uid"), "");
                }
                return message("logged in");
        }
        if (driver == null) {
            return null;
        }
        switch (path) {
            case "authstate": return authState(driver);
            case "driver": return driverInfo(driver);
            case "fcm":
                driver.addProperty("fcm", form.get("fcm"));
                return message("saved");
            case "transactions": return driver.getAsJsonArray("transactions");
            case "transaction": return pay(driver, Double.parseDouble(required(form, "amount")),
                    required(form, "by"), required(form, "title"));
            case "fare": return trips.get(required(form, "ref"));
            default: return null;
        }
    }

    private Object sendCode(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        log.println("[backend] SMS to " + phone + ": code " + code);
        return message("code sent");
    }

    private Object verifyCode(String phone, String code) {
        if (!code.equals(codes.get(phone))) {
            throw new IllegalArgumentException("wrong code");
        }
        codes.remove(phone);
        JsonObject driver = null;
        for (JsonObject candidate : drivers.values()) {
            if (phone.equals(candidate.get("phone").getAsString())) {
                driver = candidate;
            }
        }
        if (driver == null) {
            driver = newDriver(UUID.randomUUID().toString(), phone);
        }
        JsonObject auth = new JsonObject();
        auth.add("uid", driver.get("uid"));
        auth.add("phone", driver.get("phone"));
        return auth;
    }

    /** A driver new to this server, whom authstate sends to the registration's first step. */
    private JsonObject newDriver(String uid, String phone) {
        JsonObject driver = new JsonObject();
        driver.addProperty("id", 100 + drivers.size() + 1);
        driver.addProperty("phone", phone);
        driver.addProperty("uid", uid);
        driver.addProperty("state", "new");
        driver.addProperty("pocket", 0);
        driver.addProperty("due", 0);
        driver.add("trips", new JsonArray());
        driver.add("transactions", new JsonArray());
        drivers.put(uid, driver);
        return driver;
    }

    private Object authState(JsonObject driver) {
        JsonObject state = new JsonObject();
        String name = driver.get("state").getAsString();
        state.add("regFragId", driver.get("reg_frag_id"));
        state.addProperty("ban", name.equals("banned"));
        if (name.equals("pending") || name.equals("approved")) {
            state.addProperty("pending", name.equals("pending"));
        }
        return state;
    }

    private Object register(JsonObject registration) {
        JsonObject driver = drivers.get(registration.get("uid").getAsString());
        if (driver == null) {
            return null;
        }
        driver.add("registration", registration);
        driver.addProperty("state", "pending");
        return message("registered");
    }

    private Object driverInfo(JsonObject driver) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"uid", "phone", "name", "due"}) {
            info.add(key, driver.get(key));
        }
        JsonArray finished = driver.getAsJsonArray("trips");
        info.addProperty("is_on_trip", driver.has("ongoing"));
        info.add("ref_trip_ongoing", driver.get("ongoing"));
        info.add("ref_trip_finished", finished.size() > 0 ? finished.get(finished.size() - 1) : null);
        info.addProperty("count_end", finished.size());
        return info;
    }

    private JsonObject bill(JsonObject driver) {
        double due = driver.get("due").getAsDouble();
        JsonObject bill = new JsonObject();
        bill.add("id", driver.get("id"));
        bill.addProperty("ref", "bill-" + driver.get("uid").getAsString());
        bill.addProperty("due", due);
        bill.add("pocket", driver.get("pocket"));
        bill.addProperty("pay_due", due >= PAY_THRESHOLD);
        bill.addProperty("pay_threshold", PAY_THRESHOLD);
        bill.addProperty("pay_minimum", PAY_MINIMUM);
        bill.addProperty("time", now());
        String month = monthName(System.currentTimeMillis());
        String thisMonth = String.valueOf(now()).substring(0, 6);
        bill.addProperty("current_month", month);
        int monthlyTrips = 0, monthlyTotal = 0, totalTrips = 0, total = 0;
        double monthlyCommission = 0, totalCommission = 0;
        JsonObject last = null;
        for (JsonElement ref : driver.getAsJsonArray("trips")) {
            JsonObject fare = trips.get(ref.getAsString());
            totalTrips++;
            total += fare.get("total_fare").getAsInt();
            totalCommission += fare.get("total_commission").getAsDouble();
            if (String.valueOf(fare.get("time_end").getAsLong()).startsWith(thisMonth)) {
                monthlyTrips++;
                monthlyTotal += fare.get("total_fare").getAsInt();
                monthlyCommission += fare.get("total_commission").getAsDouble();
            }
            last = fare;
        }
        bill.addProperty("monthly_trips", monthlyTrips);
        bill.addProperty("monthly_total", monthlyTotal);
        bill.addProperty("monthly_commission", monthlyCommission);
        bill.addProperty("total_trips", totalTrips);
        bill.addProperty("total", total);
        bill.addProperty("total_commission", totalCommission);
        if (last != null) {
            bill.add("ref_trip_finished", last.get("ref"));
            bill.add("time_last_trip", last.get("time_end"));
        }
        JsonObject ongoing = driver.has("ongoing") ? trips.get(driver.get("ongoing").getAsString()) : null;
        bill.addProperty("is_on_trip", ongoing != null);
        if (ongoing != null) {
            bill.add("ref_trip_ongoing", ongoing.get("ref"));
            long started = ongoing.getAsJsonArray("points").get(0).getAsJsonObject().get("time_gps").getAsLong();
            bill.addProperty("time_last_trip_seconds", Math.max(0, (System.currentTimeMillis() - started) / 1000));
        }
        JsonArray transactions = driver.getAsJsonArray("transactions");
        if (transactions.size() > 0) {
            bill.add("last_transaction_ref", transactions.get(0).getAsJsonObject().get("ref"));
        }
        return bill;
    }

    private Object billByRef(String ref) {
        for (JsonObject driver : drivers.values()) {
            if (("bill-" + driver.get("uid").getAsString()).equals(ref)) {
                return bill(driver);
            }
        }
        return null;
    }

    /** Moves the amount from the pocket into the due; the amount must be between the limits. */
    private Object pay(JsonObject driver, double amount, String by, String title) {
        double due = driver.get("due").getAsDouble();
        double pocket = driver.get("pocket").getAsDouble();
        double minimum = Math.min(PAY_MINIMUM, due);
        if (amount <= 0 || amount < minimum || amount > due || amount > pocket) {
            throw new IllegalArgumentException("amount must be between " + minimum + " and " + Math.min(due, pocket));
        }
        JsonObject transaction = new JsonObject();
        transaction.addProperty("ref", "trx-" + UUID.randomUUID());
        transaction.addProperty("trx_id", Long.toHexString(random.nextLong()));
        transaction.add("uid", driver.get("uid"));
        transaction.addProperty("by", by);
        transaction.addProperty("title", title);
        transaction.addProperty("amount", amount);
        transaction.addProperty("previous_pocket", pocket);
        transaction.addProperty("previous_due", due);
        transaction.addProperty("final_pocket", pocket - amount);
        transaction.addProperty("final_due", due - amount);
        transaction.addProperty("time", now());
        transaction.addProperty("month_name", monthName(System.currentTimeMillis()));
        driver.addProperty("pocket", pocket - amount);
        driver.addProperty("due", due - amount);
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(transaction);
        newestFirst.addAll(driver.getAsJsonArray("transactions"));
        driver.add("transactions", newestFirst);
        return bill(driver);
    }

    private Object startTrip(JsonObject point) {
        JsonObject driver = drivers.get(point.get("uid").getAsString());
        if (driver == null) {
            return null;
        }
        String ref = "trip-" + (++tripCount) + "-" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject trip = new JsonObject();
        trip.addProperty("ref", ref);
        trip.add("uid", driver.get("uid"));
        trip.add("points", new JsonArray());
        trip.getAsJsonArray("points").add(point);
        trips.put(ref, trip);
        driver.addProperty("ongoing", ref);
        JsonObject answer = point.deepCopy();
        answer.addProperty("ref", ref);
        return answer;
    }

    private Object waypoint(JsonObject point) {
        JsonObject trip = ongoing(point);
        trip.getAsJsonArray("points").add(point);
        return message("added");
    }

    private JsonObject ongoing(JsonObject point) {
        JsonObject trip = point.has("ref") && !point.get("ref").isJsonNull() ? trips.get(point.get("ref").getAsString()) : null;
        if (trip == null || !trip.has("points")) {
            throw new IllegalArgumentException("no ongoing trip " + point.get("ref"));
        }
        return trip;
    }

    /** Ends the trip at this point and answers its fare, computed from the points and GPS times. */
    private Object endTrip(JsonObject point) {
        JsonObject trip = ongoing(point);
        JsonObject driver = drivers.get(trip.get("uid").getAsString());
        JsonArray points = trip.getAsJsonArray("points");
        points.add(point);
        double metres = 0, waitingSeconds = 0;
        for (int i = 1; i < points.size(); i++) {
            JsonObject a = points.get(i - 1).getAsJsonObject(), b = points.get(i).getAsJsonObject();
            double step = distance(a, b);
            double seconds = (b.get("time_gps").getAsLong() - a.get("time_gps").getAsLong()) / 1000.0;
            metres += step;
            if (seconds > 0 && step / seconds < WAITING_SPEED) {
                waitingSeconds += seconds;
            }
        }
        JsonObject first = points.get(0).getAsJsonObject();
        long seconds = (point.get("time_gps").getAsLong() - first.get("time_gps").getAsLong()) / 1000;
        double km = metres / 1000, waitingMinutes = waitingSeconds / 60;
        int fare = (int) Math.round(BASE_FARE + FARE_PER_KM * km + FARE_PER_WAITING_MINUTE * waitingMinutes);
        double commission = Math.round(fare * COMMISSION_RATE * 100) / 100.0;
        JsonObject cngFare = new JsonObject();
        cngFare.add("ref", trip.get("ref"));
        cngFare.addProperty("total_fare", fare);
        cngFare.addProperty("total_commission", commission);
        cngFare.addProperty("commission_rate", COMMISSION_RATE);
        cngFare.addProperty("total_dis", Math.round(km * 100) / 100.0);
        cngFare.addProperty("time_actual", Math.round(seconds / 60.0 * 100) / 100.0);
        cngFare.addProperty("time_api", Math.round(seconds / 60.0 * 100) / 100.0);
        cngFare.addProperty("time_waiting", Math.round(waitingMinutes * 100) / 100.0);
        cngFare.addProperty("seconds", seconds);
        cngFare.addProperty("time_start", stamp(first.get("time_gps").getAsLong()));
        cngFare.addProperty("time_end", stamp(point.get("time_gps").getAsLong()));
        cngFare.addProperty("month_name", monthName(point.get("time_gps").getAsLong()));
        cngFare.add("origin", location(first));
        cngFare.add("destination", location(point));
        trips.put(trip.get("ref").getAsString(), cngFare);
        driver.remove("ongoing");
        driver.getAsJsonArray("trips").add(trip.get("ref"));
        driver.addProperty("due", driver.get("due").getAsDouble() + commission);
        return cngFare;
    }

    private JsonObject location(JsonObject point) {
        JsonObject location = new JsonObject();
        location.add("display_name", point.get("display_name"));
        location.addProperty("time", stamp(point.get("time_gps").getAsLong()));
        location.add("latlng", point.get("latlng"));
        return location;
    }

    private static double distance(JsonObject a, JsonObject b) {
        JsonArray p = a.getAsJsonArray("latlng"), q = b.getAsJsonArray("latlng");
        return haversine(p.get(0).getAsDouble(), p.get(1).getAsDouble(), q.get(0).getAsDouble(), q.get(1).getAsDouble());
    }

    /** Metres between two coordinates on the Earth's surface. */
    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private JsonObject nearestPlace(double lat, double lon) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            double d = haversine(lat, lon, place.get("lat").getAsDouble(), place.get("lon").getAsDouble());
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /**
     * Answers Nominatim's reverse lookup from the entry in places.json nearest by haversine
     * distance rather than from map data, and reads only lat and lon from the query, so parameters
     * that Nominatim honours, such as format or zoom, change nothing here.
     */
    private Object reverse(Map<String, String> query) {
        double lat = Double.parseDouble(required(query, "lat")), lon = Double.parseDouble(required(query, "lon"));
        JsonObject place = nearestPlace(lat, lon);
        JsonObject answer = new JsonObject();
        answer.add("place_id", place.get("place_id"));
        answer.add("display_name", place.get("display_name"));
        // Unlike Nominatim, which gives the coordinates of the place it found, this stub echoes
        // back the lat and lon that were asked for.
        answer.addProperty("lat", lat);
        answer.addProperty("lon", lon);
        return answer;
    }

    private Object displayName(double lat, double lng) {
        JsonObject answer = new JsonObject();
        answer.add("display_name", nearestPlace(lat, lng).get("display_name"));
        JsonArray latLng = new JsonArray();
        latLng.add(lat);
        latLng.add(lng);
        answer.add("latlng", latLng);
        return answer;
    }

    /** Stores the multipart request's "file" part under its filename. */
    private Object upload(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.contains("name=\"file\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String filename = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Files.createDirectories(uploads);
            Files.write(uploads.resolve(Paths.get(filename).getFileName()), content);
            log.println("[backend] stored " + filename + " (" + content.length + " bytes)");
            return message("uploaded");
        }
        throw new IllegalArgumentException("no file part");
    }

    public Path uploads() {
        return uploads;
    }

    /** A driver's state as the app last left it, for a look from outside. */
    public synchronized JsonObject driver(String uid) {
        return drivers.get(uid).deepCopy();
    }

    public synchronized JsonObject trip(String ref) {
        return trips.get(ref).deepCopy();
    }

    private static long now() {
        return stamp(System.currentTimeMillis());
    }

    private static String monthName(long millis) {
        return new SimpleDateFormat("MMMM", Locale.US).format(new Date(millis));
    }

    private static long stamp(long millis) {
        return Long.parseLong(new SimpleDateFormat(TIME, Locale.US).format(new Date(millis)));
    }

    private static String required(Map<String, String> form, String key) {
        String value = form.get(key);
        if (value == null) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    private static JsonObject error(String text) {
        JsonObject error = new JsonObject();
        error.addProperty("error", text);
        return error;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
