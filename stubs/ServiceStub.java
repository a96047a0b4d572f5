/*
 * Stand-in for the Tallatia service (analytics and data upload), which can't be had here; for the
 * tests and the example only, plain JDK. It listens on 127.0.0.1, keeps each POSTed body by path,
 * prints it, and answers 200 with {"path": ..., "received": how many bodies that path now holds},
 * 400 for an empty body, or the status given to answerWith for every POST.
 *
 * Alone: java stubs/ServiceStub.java 8099
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceStub {

    private final HttpServer server;
    private final Map<String, List<String>> bodies = new HashMap<>();
    private volatile int forcedStatus = 0;

    /** Port 0 takes a free one; getAddress tells which. */
    public ServiceStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** From now on every POST is answered with this status; 0 goes back to normal answers. */
    public void answerWith(int status) {
        forcedStatus = status;
    }

    /** The bodies that path holds, waiting up to timeoutMillis until it holds count of them. */
    public synchronized List<String> received(String path, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (bodies.getOrDefault(path, new ArrayList<>()).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return new ArrayList<>(bodies.getOrDefault(path, new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        int status;
        String answer;
        boolean keep = false;
        if (forcedStatus != 0) {
            status = forcedStatus;
            answer = "{\"error\":\"answering " + forcedStatus + " as told\"}";
        } else if (body.isEmpty()) {
            status = 400;
            answer = "{\"error\":\"empty body\"}";
        } else {
            int count;
            synchronized (this) {
                count = bodies.getOrDefault(path, new ArrayList<>()).size() + 1;
            }
            System.out.println("[service stub] POST " + exchange.getRequestURI() + " " + body);
            status = 200;
            keep = true;
            answer = "{\"path\":\"" + path + "\",\"received\":" + count + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        // Kept only once answered, so that received() returns after the caller has its answer.
        if (keep) {
            synchronized (this) {
                bodies.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
                notifyAll();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        ServiceStub stub = new ServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("[service stub] listening on " + stub.getAddress());
    }
}
