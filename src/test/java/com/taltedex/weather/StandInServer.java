package com.taltedex.weather;

import com.taltedex.weather.stub.WeatherServer;

/**
 * One stand-in weather server per test JVM on a free loopback port, with the app pointed at it
 * through the "weather.server" setting before any of its URL classes load.
 */
final class StandInServer {

    static final WeatherServer SERVER;

    static {
        try {
            SERVER = WeatherServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("weather.server", SERVER.baseUrl());
    }

    private StandInServer() {
    }
}
