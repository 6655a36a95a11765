package reportserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A stand-in for the reporting server, keeping plans in memory: POST /plans stores a plan, POST
 * /plans/{id}/finish marks it finished, GET /plans answers every plan.
 */
public class ReportServer {
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> plans = new ConcurrentHashMap<>();
    private final AtomicLong executionNumbers = new AtomicLong();
    private final HttpServer server;

    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/plans", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        new ReportServer(port);
        System.out.println("Report server stand-in on http://localhost:" + port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<JsonObject> getPlans() {
        return new ArrayList<>(plans.values());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.length == 2) {
            answer(exchange, 200, gson.toJson(getPlans()));
        } else if (method.equals("POST") && path.length == 2) {
            JsonObject plan = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            String id = plan.has("id") ? plan.get("id").getAsString() : UUID.randomUUID().toString();
            JsonObject stored = plans.get(id);
            plan.addProperty("id", id);
            plan.add("executionNumber", stored != null ? stored.get("executionNumber") : gson.toJsonTree(executionNumbers.incrementAndGet()));
            plans.put(id, plan);
            answer(exchange, 200, gson.toJson(plan));
        } else if (method.equals("POST") && path.length == 4 && path[3].equals("finish") && plans.containsKey(path[2])) {
            plans.get(path[2]).addProperty("finished", true);
            answer(exchange, 200, "{}");
        } else {
            answer(exchange, 404, "{}");
        }
    }

    private void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
