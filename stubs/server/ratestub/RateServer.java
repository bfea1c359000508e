/*
 * Stand-in for the app's rate server, which can't be reached here. It serves, from the files in
 * stubs/server/feeds, the feed of the currency named in the request path
 * (/apps/MXN/<currency>/rates.xml gives feeds/peso_<currency>.xml), and 404 for any other.
 * The app reaches it through a proxy setting, so the host names in its code stay.
 * Alone: java stubs/server/ratestub/RateServer.java [port] [feeds folder]
 */
package ratestub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

public final class RateServer {

    private RateServer() {
    }

    public static HttpServer start(int port, Path feeds) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            Path feed = parts.length < 2 ? null
                    : feeds.resolve("peso_" + parts[parts.length - 2].toLowerCase(Locale.ROOT) + ".xml");
            byte[] body = feed != null && Files.isRegularFile(feed) ? Files.readAllBytes(feed) : null;
            System.out.println("rate server: " + exchange.getRequestURI() + " -> " + (body == null ? 404 : 200));
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path feeds = Paths.get(args.length > 1 ? args[1] : "stubs/server/feeds");
        HttpServer server = start(port, feeds);
        System.out.println("rate server on 127.0.0.1:" + server.getAddress().getPort() + " serving " + feeds.toAbsolutePath());
    }
}
