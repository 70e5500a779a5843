// Stand-in of Pinterest's web server (pin.it short links and www.pinterest.com pin pages) for the tests and runs:
// a small HTTP server on 127.0.0.1 serving the pins and short links that it is given. Inside this JVM, https requests
// for pin.it and www.pinterest.com lead to it, so the app's own code fetches them unchanged.
package pinterest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PinterestServer {
    private static final Pattern PIN_PAGE = Pattern.compile("/pin/([^/]+)/feedback/");
    private static PinterestServer instance;

    private final HttpServer server;
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    private final Map<String, String> shortLinks = new ConcurrentHashMap<>();

    private PinterestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once per JVM and leads https requests for pin.it and www.pinterest.com to it. */
    public static synchronized PinterestServer start() throws IOException {
        if (instance == null) {
            instance = new PinterestServer();
            int port = instance.server.getAddress().getPort();
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Every other https host fails here throughout this JVM, instead of being
                    // reached over the network.
                    if (!url.getHost().equals("pin.it") && !url.getHost().equals("www.pinterest.com")) {
                        throw new UnknownHostException(url.getHost());
                    }
                    // The request goes over plain HTTP to the local port, with no TLS handshake or
                    // certificate check.
                    return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                }
            });
        }
        return instance;
    }

    /** Serves a pin's page: pinJson is the pin's object as Pinterest's page state holds it. */
    public void addPin(String pinId, String pinJson) {
        pins.put(pinId, pinJson);
    }

    /** Serves https://pin.it/code, leading to the pin with that invite code and sender. */
    public void addShortLink(String code, String pinId, String inviteCode, String sender) {
        shortLinks.put("/" + code, "/pin/" + pinId + "/sent/?invite_code=" + inviteCode + "&sender=" + sender + "&sfo=1");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher pinPage = PIN_PAGE.matcher(path);
        String state = null;
        if (pinPage.matches() && pins.containsKey(pinPage.group(1))) {
            state = "{\"pins\":{\"" + pinPage.group(1) + "\":" + pins.get(pinPage.group(1)) + "}}";
        } else if (shortLinks.containsKey(path)) {
            state = "{\"location\":{\"pathname\":\"" + shortLinks.get(path) + "\"}}";
        }
        byte[] body = (state == null ? "Not found"
                : "<html><head><script id=\"initial-state\" type=\"application/json\">" + state + "</script></head><body></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(state == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
