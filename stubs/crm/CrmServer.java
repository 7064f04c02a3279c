package crm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small working replacement for the app's CRM server, which can't be had here. It takes the three
 * POSTs of NCService under /api/v2/ on this machine's loopback, keeps each device's record by its
 * x-om-crm-myoriginal-guid header (the client's headers, the form fields and its calls in order),
 * answers each call with that record as JSON and prints each call.
 * Start: java stubs/crm/CrmServer.java PORT
 */
public final class CrmServer {
    private static final String BASE = "/api/v2/carillon/";
    private static final String HEADER = "x-om-crm-myoriginal-";
    private static final List<String> CALLS = Arrays.asList("setup", "push", "room");

    private final HttpServer server;
    private final Map<String, Map<String, String>> records = new ConcurrentHashMap<>();

    public CrmServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new CrmServer(Integer.parseInt(args[0]));
        System.out.println("CRM stand-in on http://127.0.0.1:" + args[0] + "/api/v2/");
    }

    /** The record kept for a device, or null before its first call. */
    public Map<String, String> record(String guid) {
        return records.get(guid);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(BASE.length());
        String guid = exchange.getRequestHeaders().getFirst(HEADER + "guid");
        if (!"POST".equals(exchange.getRequestMethod()) || !CALLS.contains(call) || guid == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> record = records.computeIfAbsent(guid, g -> new ConcurrentHashMap<>());
        String json;
        synchronized (record) {
            exchange.getRequestHeaders().forEach((name, values) -> {
                if (name.toLowerCase().startsWith(HEADER)) {
                    record.put(name.toLowerCase().substring(HEADER.length()), values.get(0));
                }
            });
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    record.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            record.merge("calls", call, (calls, next) -> calls + "," + next);
            json = toJson(record);
        }
        System.out.println("POST " + call + " " + json);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String toJson(Map<String, String> record) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : record.entrySet()) {
            if (json.length() > 1) json.append(',');
            json.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return json.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
