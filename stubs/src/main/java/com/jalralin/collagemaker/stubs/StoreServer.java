// Stand-in for the store's download host (AppConstants.storeBaseUrl, setting "store_base_url"):
// a plain HTTP file server on 127.0.0.1 that answers GET with the files of a data folder
// (stubs/store: update_config.json, the four catalogs, icons, pack zips, font, filter parts and
// thumbs, sale-page images). A run points the app at getBaseUrl() with -Dstore_base_url=... or
// AppConstants.setStoreBaseUrl(...).
// Command line: java stubs/src/main/java/com/jalralin/collagemaker/stubs/StoreServer.java stubs/store 8080
package com.jalralin.collagemaker.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StoreServer {
    private final HttpServer server;
    private final ExecutorService executor;

    private StoreServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /**
     * Serves the files under root on 127.0.0.1; port 0 takes any free port.
     */
    public static StoreServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        server.createContext("/", new FileHandler(root.getCanonicalFile()));
        server.setExecutor(executor);
        server.start();
        return new StoreServer(server, executor);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Ends with "/", as the app appends relative paths to it.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ENGLISH);
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".zip")) {
            return "application/zip";
        } else if (lower.endsWith(".ttf")) {
            return "font/ttf";
        } else if (lower.endsWith(".otf")) {
            return "font/otf";
        } else if (lower.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    static class FileHandler implements HttpHandler {
        private final File root;

        FileHandler(File root) {
            this.root = root;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
                // Only files inside the data folder are served.
                if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
                exchange.sendResponseHeaders(200, file.length());
                OutputStream out = exchange.getResponseBody();
                try {
                    Files.copy(file.toPath(), out);
                } finally {
                    out.close();
                }
            } finally {
                exchange.close();
            }
        }
    }

    /**
     * Arguments: the data folder (default stubs/store) and the port (default 8080; 0 = any free
     * port). Runs until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/store");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        StoreServer server = start(root, port);
        System.out.println("Store server serving " + root.getCanonicalPath() + " at " + server.getBaseUrl());
        System.out.println("Run the app with -Dstore_base_url=" + server.getBaseUrl());
    }
}
