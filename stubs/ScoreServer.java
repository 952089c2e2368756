/*
 * Stand-in for the high-score server that ScoreSubmitter posts to; the real one is outside this
 * project. It takes the form fields nickName, phone and score, records the entry and answers "1",
 * or answers "0" when one of them is missing or empty.
 * Start it with: java stubs/ScoreServer.java [port]   (the descriptor's url: http://localhost:8765/score)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    /** The entries recorded, each the form's fields. */
    public final List<Map<String, String>> entries = new ArrayList<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/score", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String answer = "0";
            if (!form.getOrDefault("nickName", "").isEmpty() && !form.getOrDefault("phone", "").isEmpty()
                    && !form.getOrDefault("score", "").isEmpty()) {
                synchronized (entries) {
                    entries.add(form);
                }
                answer = "1";
            }
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new ScoreServer(port);
        System.out.println("score server stand-in on http://localhost:" + port + "/score");
    }
}
