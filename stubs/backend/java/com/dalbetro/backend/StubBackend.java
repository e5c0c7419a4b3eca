// Small working replacement of the app's backend servers (www.backend.example, www.guide-server.example and the image hosts).
package com.dalbetro.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Serves the programs of its data folder (one JSON file each, in the shape Gson reads into Kapp) at the
 * paths NetworkManager and DownloadBannerAsyncTask call, keeps what is posted and serves the folder's
 * other files. One instance per JVM, started by {@link #start()}; the Host header is not looked at.
 * System property: stub.backend.data (default stubs/backend/programs).
 */
public class StubBackend implements HttpHandler {

    private static StubBackend running;

    private final Gson gson = new Gson();
    private final File data;
    private final Map<String, JsonObject> programs = new LinkedHashMap<String, JsonObject>();
    private final Map<String, List<JsonObject>> posted = new HashMap<String, List<JsonObject>>();
    private final Map<String, JsonObject> tokens = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> positions = new LinkedHashMap<String, JsonObject>();
    private final List<String> requests = new ArrayList<String>();

    private StubBackend(File data) throws IOException {
        this.data = data;
        reset();
    }

    /** Starts the backend once per JVM on port 80 of the address the hosts file gives the backend's name. */
    public static synchronized StubBackend start() throws IOException {
        if (running == null) {
            StubBackend backend = new StubBackend(new File(System.getProperty("stub.backend.data", "stubs/backend/programs")));
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.backend.example"), 80), 0);
            server.createContext("/", backend);
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-backend");
                    t.setDaemon(true);
                    return t;
                }
            }));
            // the dispatcher thread takes the daemon flag of the thread that starts the server
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            System.out.println("stub-backend: listening on " + server.getAddress() + ", programs " + backend.programs.keySet());
            running = backend;
        }
        return running;
    }

    /** Reads the program files again and forgets what was posted and requested. */
    public synchronized void reset() throws IOException {
        programs.clear();
        posted.clear();
        tokens.clear();
        positions.clear();
        requests.clear();
        File[] files = data.listFiles();
        if (files == null)
            throw new IOException("no data folder " + data.getAbsolutePath());
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".json")) {
                Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
                try {
                    putProgram(JsonParser.parseReader(r).getAsJsonObject());
                } finally {
                    r.close();
                }
            }
        }
    }

    /** Serves this program (replacing the one with its config.keyCode). */
    private synchronized void putProgram(JsonObject program) {
        programs.put(program.getAsJsonObject("config").get("keyCode").getAsString().toUpperCase(Locale.ROOT), program);
    }

    /** The program served for this key code (case ignored), live: changes show in the next answers. */
    public synchronized JsonObject program(String keyCode) {
        return keyCode == null ? null : programs.get(keyCode.toUpperCase(Locale.ROOT));
    }

    /** The JSON bodies posted to this path (e.g. "/api/v2/Feedback/Save"), oldest first. */
    public synchronized List<JsonObject> posted(String path) {
        List<JsonObject> list = posted.get(path);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
    }

    /** Every request so far as "METHOD path?query", oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        int status;
        try {
            synchronized (this) {
                requests.add(method + " " + path + (query == null ? "" : "?" + query));
            }
            if ("POST".equals(method))
                status = post(ex, path);
            else if ("GET".equals(method))
                status = get(ex, path, params(query));
            else
                status = send(ex, 405, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            status = send(ex, 500, null, null);
        }
        System.out.println("stub-backend: " + method + " " + ex.getRequestHeaders().getFirst("Host") + path
                + (query == null ? "" : "?" + query) + " -> " + status);
    }

    private int get(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String keyCode = params.get("keyCode");
        JsonObject program = program(keyCode);
        if (path.equals("/api/v2/Program/Get")) {
            if (program == null)
                return json(ex, unknown(keyCode));
            String passCode = string(program.getAsJsonObject("config"), "passCode");
            if (passCode != null && !passCode.isEmpty() && !passCode.equals(params.get("passCode")))
                return json(ex, error(-1, "Codice di accesso richiesto o errato"));
            JsonObject resp = error(0, null);
            JsonObject kapp = program.deepCopy();
            kapp.remove("banners");
            resp.add("data", kapp);
            return json(ex, resp);
        }
        if (path.equals("/api/v2/Program/GetVersion")) {
            if (program == null)
                return json(ex, unknown(keyCode));
            JsonObject version = new JsonObject();
            version.addProperty("keyCode", program.getAsJsonObject("config").get("keyCode").getAsString());
            version.add("version", program.getAsJsonObject("config").get("version"));
            JsonObject resp = error(0, null);
            resp.add("data", version);
            return json(ex, resp);
        }
        if (path.equals("/api/v2/Program/GetSponsored")) {
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (JsonObject p : programs.values()) {
                    JsonObject entry = new JsonObject();
                    entry.add("info", p.get("info").deepCopy());
                    JsonObject config = p.getAsJsonObject("config").deepCopy();
                    config.remove("passCode");
                    entry.add("config", config);
                    list.add(entry);
                }
            }
            JsonObject resp = error(0, null);
            resp.add("data", list);
            return json(ex, resp);
        }
        if (path.equals("/api/v2/Devices/GetPositions")) {
            if (program == null)
                return json(ex, unknown(keyCode));
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (Map.Entry<String, JsonObject> e : positions.entrySet()) {
                    JsonObject token = tokens.get(e.getKey());
                    if (token != null && lists(token.getAsJsonArray("keyCodes"), keyCode)) {
                        JsonObject pos = new JsonObject();
                        pos.add("lat", e.getValue().get("lat"));
                        pos.add("lng", e.getValue().get("lng"));
                        list.add(pos);
                    }
                }
            }
            JsonObject resp = error(0, null);
            resp.add("data", list);
            return json(ex, resp);
        }
        File file = new File(data, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(data.getCanonicalPath() + File.separator))
            return send(ex, 404, null, null);
        String name = file.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        return send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private int post(HttpExchange ex, String path) throws IOException {
        if (!path.equals("/api/v2/Feedback/Save") && !path.equals("/api/v2/Devices/SaveToken")
                && !path.equals("/api/v2/Devices/SavePosition") && !path.equals("/api/v1/Banner/Get"))
            return send(ex, 404, null, null);
        JsonObject body;
        try {
            body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return json(ex, error(3, "Richiesta non valida"));
        }
        synchronized (this) {
            if (!posted.containsKey(path))
                posted.put(path, new ArrayList<JsonObject>());
            posted.get(path).add(body);
            if (path.endsWith("/SaveToken"))
                tokens.put(string(body, "devID"), body);
            else if (path.endsWith("/SavePosition"))
                positions.put(string(body, "devID"), body);
        }
        if (!path.equals("/api/v1/Banner/Get"))
            return json(ex, error(0, null));
        String uid = string(body, "UID");
        JsonObject program = program(uid);
        if (program == null)
            return json(ex, unknown(uid));
        JsonObject resp = error(0, null);
        resp.addProperty("uid", uid);
        resp.add("results", program.has("banners") ? program.get("banners").deepCopy() : new JsonArray());
        return json(ex, resp);
    }

    private static JsonObject error(int errorId, String errorMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorId", errorId);
        if (errorMsg != null)
            o.addProperty("errorMsg", errorMsg);
        return o;
    }

    private static JsonObject unknown(String keyCode) {
        return error(2, "Codice " + keyCode + " non trovato");
    }

    private static boolean lists(JsonArray keyCodes, String keyCode) {
        if (keyCodes != null)
            for (JsonElement k : keyCodes)
                if (!k.isJsonNull() && k.getAsString().equalsIgnoreCase(keyCode))
                    return true;
        return false;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                String name = i < 0 ? pair : pair.substring(0, i);
                String value = i < 0 ? "" : pair.substring(i + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (IllegalArgumentException e) {
                    // keeps a value that is not URL-encoded as it came
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                params.put(name, value);
            }
        }
        return params;
    }

    private int json(HttpExchange ex, JsonObject body) throws IOException {
        return send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null)
            ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        if (body != null)
            out.write(body);
        out.close();
        return status;
    }
}
