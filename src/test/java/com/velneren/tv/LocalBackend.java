package com.velneren.tv;

import com.velneren.backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The backend stand-in for tests: one server per JVM class loader on a free loopback port, serving a
 * temporary folder that tests fill with put(). The base url is set before ApiConfig first reads it.
 */
public final class LocalBackend {
    public static final File DATA;
    public static final BackendServer SERVER;

    static {
        try {
            DATA = Files.createTempDirectory("backend").toFile();
            SERVER = new BackendServer(DATA, 0).start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("velneren.baseUrl", url(""));
        System.setProperty("velneren.workerUrl", url("worker"));
    }

    private LocalBackend() {
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + SERVER.port() + "/" + path;
    }

    /** Writes a file that the server then serves at /path. */
    public static void put(String path, String content) {
        try {
            File file = new File(DATA, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void remove(String path) {
        new File(DATA, path).delete();
    }
}
