/*
 * Stand-in for the two servers the app talks to and that can't be had here, on one local port of
 * the JDK's HTTP server, its state in memory, starting from stubs/standin-data.json:
 * - the affiliate network: Offer.findAll (at any path ending in /json), the click URL /aff_c and
 *   the postback URL /aff_lsr;
 * - the app's backend: credits_complete_list and updatePoints (at any path ending in their names).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    private static final String DATA_FILE = "stubs/standin-data.json";
    private static final String THUMBNAIL_FILE = "stubs/thumb.png";

    private final HttpServer server;
    private final JsonArray offers;
    private final JsonObject wallets;
    /** Transaction id of each recorded click, to the clicked offer's id. */
    private final Map<String, String> clicks = new HashMap<>();
    private final Set<String> conversions = ConcurrentHashMap.newKeySet();

    /** Starts serving on the port, or on a free one for 0. */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        JsonObject data;
        try (FileReader reader = new FileReader(DATA_FILE, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        offers = data.getAsJsonArray("offers");
        wallets = data.getAsJsonObject("wallets");
        for (JsonElement record : offers) {
            JsonElement thumbnail = record.getAsJsonObject().get("Thumbnail");
            if (thumbnail.isJsonObject()) {
                JsonObject thumb = thumbnail.getAsJsonObject();
                thumb.addProperty("url", origin() + thumb.get("url").getAsString());
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIns = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-ins serving at " + standIns.origin());
    }

    public String origin() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Whether the network recorded the conversion of the transaction. */
    public boolean converted(String transaction) {
        return conversions.contains(transaction);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Retrofit appends "/" to an endpoint that holds the query, so it ends the last value.
            String query = ex.getRequestURI().getRawQuery();
            Map<String, List<String>> q = params(query == null ? null : query.replaceAll("/$", ""));
            try (InputStream body = ex.getRequestBody()) {
                params(new String(body.readAllBytes(), StandardCharsets.UTF_8)).forEach(q::putIfAbsent);
            }
            // Any request whose path ends in /json and whose Method is findAll is served, with no
            // check of Target or of any network token or key, unlike the affiliate network's API,
            // which refuses a call without valid credentials.
            if (path.endsWith("/json") && "findAll".equals(first(q, "Method"))) {
                send(ex, 200, findAll(q).toString());
            } else if (path.equals("/aff_c")) {
                click(ex, first(q, "offer_id"));
            } else if (path.startsWith("/transaction/") && clicks.containsKey(path.substring(13))) {
                send(ex, 200, path.substring(13));
            } else if (path.equals("/aff_lsr")) {
                String transaction = first(q, "transaction_id");
                boolean known = first(q, "offer_id").equals(clicks.get(transaction)) && conversions.add(transaction);
                send(ex, known ? 200 : 400, known ? "success=true" : "success=false; unknown transaction");
            } else if (path.endsWith("/credits_complete_list")) {
                send(ex, 200, completedCredits(first(q, "user_id")).toString());
            } else if (path.endsWith("/updatePoints")) {
                send(ex, 200, updatePoints(first(q, "wallet_id"), first(q, "points"), first(q, "sdkName")).toString());
            } else if (path.equals("/thumb.png")) {
                send(ex, 200, Files.readAllBytes(Paths.get(THUMBNAIL_FILE)));
            } else {
                send(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    /** The offers of the filtered status (all when unfiltered), sorted by payout, with the asked fields and parts. */
    private JsonObject findAll(Map<String, List<String>> q) {
        String status = first(q, "filters[status]");
        String sort = first(q, "sort[default_payout]");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement record : offers) {
            if (status.isEmpty() || status.equals(offer(record).get("status").getAsString())) {
                found.add(record.getAsJsonObject());
            }
        }
        if (!sort.isEmpty()) {
            Comparator<JsonObject> byPayout = Comparator.comparingDouble(r -> offer(r).get("default_payout").getAsDouble());
            found.sort(sort.equalsIgnoreCase("desc") ? byPayout.reversed() : byPayout);
        }
        JsonObject data = new JsonObject();
        List<String> fields = q.get("fields[]");
        for (JsonObject record : found) {
            JsonObject offer = new JsonObject();
            for (Map.Entry<String, JsonElement> field : offer(record).entrySet()) {
                if (fields == null || fields.contains(field.getKey())) {
                    offer.add(field.getKey(), field.getValue());
                }
            }
            JsonObject entry = new JsonObject();
            entry.add("Offer", offer);
            for (String part : q.getOrDefault("contain[]", List.of())) {
                entry.add(part, record.has(part) ? record.get(part) : JsonNull.INSTANCE);
            }
            data.add(offer(record).get("id").getAsString(), entry);
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", 1);
        response.add("data", data);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /** Records a click of a known offer under a new transaction id and redirects to that id. */
    private void click(HttpExchange ex, String offerId) throws IOException {
        for (JsonElement record : offers) {
            if (offer(record).get("id").getAsString().equals(offerId)) {
                String transaction = UUID.randomUUID().toString().replace("-", "");
                clicks.put(transaction, offerId);
                // The affiliate network's click URL redirects to the offer's landing page, but
                // this stub redirects to its own /transaction/ path instead, and that path only
                // echoes the transaction id back.
                ex.getResponseHeaders().add("Location", origin() + "/transaction/" + transaction);
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
        }
        send(ex, 404, "unknown offer");
    }

    private JsonObject completedCredits(String walletId) {
        JsonObject answer = new JsonObject();
        JsonArray credits = new JsonArray();
        if (wallets.has(walletId)) {
            for (JsonElement credit : wallets.getAsJsonObject(walletId).getAsJsonArray("credits")) {
                JsonObject row = credit.getAsJsonObject().deepCopy();
                row.addProperty("user_wallet", walletId);
                credits.add(row);
            }
        }
        answer.addProperty("RESULT", credits.size() == 0 ? "NO" : "YES");
        answer.addProperty("Message", credits.size() == 0 ? "No completed credits" : "Completed credits");
        if (credits.size() > 0) {
            answer.add("Data", credits);
        }
        return answer;
    }

    /** Records the credit and adds its points to the wallet, which starts at 0 when it is new. */
    private JsonObject updatePoints(String walletId, String points, String sdkName) {
        JsonObject answer = new JsonObject();
        double credited;
        try {
            credited = Double.parseDouble(points);
        } catch (NumberFormatException e) {
            credited = -1;
        }
        if (walletId.isEmpty() || credited < 0) {
            answer.addProperty("RESULT", "NO");
            answer.addProperty("Message", "A wallet and a number of points are needed");
            return answer;
        }
        if (!wallets.has(walletId)) {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("points", 0);
            wallet.add("credits", new JsonArray());
            wallets.add(walletId, wallet);
        }
        JsonObject wallet = wallets.getAsJsonObject(walletId);
        long total = wallet.get("points").getAsLong() + Math.round(credited);
        wallet.addProperty("points", total);
        JsonObject credit = new JsonObject();
        credit.addProperty("sdk_name", sdkName);
        credit.addProperty("points", points);
        credit.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        wallet.getAsJsonArray("credits").add(credit);
        JsonObject totals = new JsonObject();
        totals.addProperty("user_points", total);
        answer.addProperty("RESULT", "YES");
        answer.addProperty("Message", "Points updated");
        answer.add("Data", totals);
        return answer;
    }

    private static JsonObject offer(JsonElement record) {
        return record.getAsJsonObject().getAsJsonObject("Offer");
    }

    /** The first value of the name, "" when there is none. */
    private static String first(Map<String, List<String>> q, String name) {
        List<String> values = q.get(name);
        return values == null ? "" : values.get(0);
    }

    /** Decodes a query or form. */
    private static Map<String, List<String>> params(String encoded) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return q;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            q.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        send(ex, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
