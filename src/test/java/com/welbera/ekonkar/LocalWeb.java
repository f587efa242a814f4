package com.welbera.ekonkar;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test helper: a server on 127.0.0.1 that answers by path, and the routing that sends the app's
 * fixed hosts to it (https through a URL handler, plain http through a proxy selector).
 */
public final class LocalWeb {
    // Each Robolectric sandbox (one a graphics mode) loads this class anew, and the URL handler can
    // be set once a JVM: the server and its pages are kept in the system properties.
    private static HttpServer server = (HttpServer) System.getProperties().get("LocalWeb.server");
    @SuppressWarnings("unchecked")
    private static final Map<String, Object[]> pages = (Map<String, Object[]>) System.getProperties()
            .computeIfAbsent("LocalWeb.pages", key -> new ConcurrentHashMap<String, Object[]>());

    private LocalWeb() {
    }

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                Object[] page = pages.get(exchange.getRequestURI().getPath());
                byte[] body = page == null ? new byte[0] : (byte[]) page[1];
                exchange.sendResponseHeaders(page == null ? 404 : (Integer) page[0], body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            System.getProperties().put("LocalWeb.server", server);
            final int port = server.getAddress().getPort();
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                }
            });
            final Proxy local = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : local);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
        }
        pages.clear();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void serve(String path, int status, byte[] body) {
        pages.put(path, new Object[]{status, body});
    }

    public static void serve(String path, String body) {
        serve(path, 200, body.getBytes(StandardCharsets.UTF_8));
    }
}
