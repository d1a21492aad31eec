/*
 * Stand-in for the app's remote image servers (203.0.113.10, www.meteoradares.cu,
 * services.meteored.com, whirlwind.aos.wisc.edu, estaciones.example), which can't be reached
 * here. It is a small HTTP file server on 127.0.0.1: a request for http(s)://host/path gets the
 * file folder/host/path, or 404 when there is none. Once started, every http and https request of
 * this JVM goes to it, so no run or test reaches a remote address.
 */
package imageserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

public final class ImageServer {
    /** The setting that names the folder served, read at each request. */
    private static final String FOLDER = "imageserver.folder";

    private ImageServer() {
    }

    /** Serves folder from now on; the first call in a JVM starts the server. */
    public static synchronized void serve(File folder) throws IOException {
        if (System.getProperty(FOLDER) == null) {
            start();
        }
        System.setProperty(FOLDER, folder.getPath());
    }

    private static void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(System.getProperty(FOLDER), exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // Made before the factory is set, so URLs resolved against it keep the JDK's own handler.
        final URL local = new URL("http", "127.0.0.1", server.getAddress().getPort(), "/");
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        return new URL(local, "/" + url.getHost() + url.getFile()).openConnection();
                    }
                });
    }
}
