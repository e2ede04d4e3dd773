// Stand-in for the separate PC/NAS receiver program that "pc:" destinations upload to: a small
// HTTP server on 127.0.0.1 that pairs with the app, stores uploads and lists, finishes and deletes
// them.
package pcreceiver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Requests (all but pairing need the key from pairing in X-MRK-Pairing, else 403):
 * POST /pair (body: the code) gives a fresh 64-hex key, 403 for a wrong code;
 * POST /record/NAME (body: the recording) stores NAME.part and answers 202 once it is read whole;
 * POST /finish/NAME (body: "complete" or "incomplete") renames NAME.part to NAME or to
 * NAME-without-.ts + ".incomplete.ts";
 * GET /recordings lists the stored ".ts" files as "name\tsize" lines;
 * DELETE /recordings/NAME deletes one.
 */
public final class PcReceiver {
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]{0,200}\\.ts");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File folder;
    private final String code;
    private volatile String key;

    private PcReceiver(int port, File folder, String code) throws IOException {
        this.folder = folder;
        this.code = code;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Starts a receiver on 127.0.0.1 (port 0 picks a free one) storing into folder.
     */
    public static PcReceiver start(int port, File folder, String code) throws IOException {
        return new PcReceiver(port, folder, code);
    }

    /**
     * Arguments: port, storage folder, pairing code.
     */
    public static void main(String[] args) throws IOException {
        PcReceiver receiver = start(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("PC/NAS receiver on 127.0.0.1:" + receiver.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("POST") && path.equals("/pair")) {
                if (!same(text(exchange), code)) {
                    send(exchange, 403, "");
                    return;
                }
                byte[] random = new byte[32];
                new SecureRandom().nextBytes(random);
                StringBuilder hex = new StringBuilder();
                for (byte b : random) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                key = hex.toString();
                send(exchange, 200, key);
                return;
            }
            String given = exchange.getRequestHeaders().getFirst("X-MRK-Pairing");
            if (key == null || given == null || !same(given, key)) {
                send(exchange, 403, "");
                return;
            }
            if (method.equals("GET") && path.equals("/recordings")) {
                String[] names = folder.list();
                Arrays.sort(names);
                StringBuilder list = new StringBuilder();
                for (String name : names) {
                    File file = new File(folder, name);
                    if (name.endsWith(".ts") && file.isFile()) {
                        list.append(name).append('\t').append(file.length()).append('\n');
                    }
                }
                send(exchange, 200, list.toString());
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (!NAME.matcher(name).matches() || name.contains("..")) {
                send(exchange, 400, "");
                return;
            }
            File file = new File(folder, name);
            File part = new File(folder, name + ".part");
            if (method.equals("POST") && path.equals("/record/" + name)) {
                if (file.exists() || !part.createNewFile()) {
                    send(exchange, 409, "");
                    return;
                }
                try (InputStream in = exchange.getRequestBody(); OutputStream out = new FileOutputStream(part)) {
                    in.transferTo(out);
                } catch (IOException e) {
                    part.delete();
                    throw e;
                }
                send(exchange, 202, "");
            } else if (method.equals("POST") && path.equals("/finish/" + name)) {
                File done = text(exchange).equals("incomplete")
                        ? new File(folder, name.substring(0, name.length() - 3) + ".incomplete.ts") : file;
                if (!part.isFile() || done.exists()) {
                    send(exchange, 409, "");
                } else if (part.renameTo(done)) {
                    send(exchange, 200, done.getName());
                } else {
                    send(exchange, 500, "");
                }
            } else if (method.equals("DELETE") && path.equals("/recordings/" + name)) {
                send(exchange, file.isFile() && file.delete() ? 200 : 404, "");
            } else {
                send(exchange, 404, "");
            }
        } finally {
            exchange.close();
        }
    }

    private static String text(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    /**
     * Compares in constant time, so a key cannot be guessed from response times.
     */
    private static boolean same(String given, String expected) {
        return MessageDigest.isEqual(given.getBytes(StandardCharsets.UTF_8), expected.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }
}
