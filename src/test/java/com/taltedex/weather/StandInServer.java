package com.taltedex.weather;

import com.sun.net.httpserver.HttpServer;
import com.taltedex.weather.stub.WeatherServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * One stand-in weather server per test JVM on a free loopback port, with the app pointed at it
 * through the "weather.server" setting before any of its URL classes load. A test may stop it,
 * or put a fixed answer on its port, and restart() brings the stand-in back.
 */
public final class StandInServer {

    static WeatherServer server;
    static final int PORT;
    private static HttpServer fixed;

    static {
        try {
            server = WeatherServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PORT = Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1));
        System.setProperty("weather.server", server.baseUrl());
    }

    private StandInServer() {
    }

    public static WeatherServer get() {
        return server;
    }

    static void stop() {
        server.stop();
    }

    /** Stops the stand-in and answers every request on its port with this body. */
    static void answer(String body) throws IOException {
        server.stop();
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        fixed.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fixed.start();
    }

    static void restart() throws IOException {
        if (fixed != null) {
            fixed.stop(0);
            fixed = null;
        }
        server.stop();
        server = WeatherServer.start(PORT);
    }
}
