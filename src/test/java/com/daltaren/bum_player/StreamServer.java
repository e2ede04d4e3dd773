package com.daltaren.bum_player;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Plays the IPTV provider in tests: an HTTP server on 127.0.0.1 that streams 188-byte packets
 * (sync byte 0x47, or 0x3c when not MPEG-TS) about every 2 ms, until packetLimit or a hang-up.
 */
public final class StreamServer implements AutoCloseable {
    public volatile int packetLimit = Integer.MAX_VALUE;
    public volatile boolean transportStream = true;
    public final AtomicLong bytesSent = new AtomicLong();
    private final HttpServer server;

    public StreamServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                byte[] packet = new byte[188];
                packet[0] = (byte) (transportStream ? 0x47 : 0x3c);
                for (int i = 0; i < packetLimit; i++) {
                    out.write(packet);
                    out.flush();
                    bytesSent.addAndGet(packet.length);
                    Thread.sleep(2);
                }
            } catch (IOException | InterruptedException hungUp) {
                // The recorder closed the connection.
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
