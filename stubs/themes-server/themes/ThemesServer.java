// Stand-in for the themes server that Theme_Fragment fetches its GIF list from, which can't be had
// here. It lists every .gif file in its folder and serves each of them.
//   java stubs/themes-server/themes/ThemesServer.java [port] [folder]
// (defaults: 8089, stubs/themes-server/gifs). The app reaches it with -Dthemes.url=http://127.0.0.1:PORT/api/
package themes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ThemesServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "stubs/themes-server/gifs");
        HttpServer server = start(port, folder);
        System.out.println("Themes server on http://127.0.0.1:" + server.getAddress().getPort() + "/api/ serving " + folder);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                File gif = new File(folder, path.substring(path.lastIndexOf('/') + 1));
                if (path.endsWith("/get_edge_light_gif.php") && exchange.getRequestMethod().equals("POST")) {
                    list(exchange, folder);
                } else if (path.startsWith("/gifs/") && gif.isFile()) {
                    send(exchange, 200, "image/gif", Files.readAllBytes(gif.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** {"success":1,"data":[{"gif_name":…,"gif_path":…}, …]}; without an atoken, success 0 and no entries. */
    private static void list(HttpExchange exchange, File folder) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean hasToken = false;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            hasToken |= kv.length == 2 && kv[0].equals("atoken") && !URLDecoder.decode(kv[1], StandardCharsets.UTF_8).isEmpty();
        }
        StringBuilder json = new StringBuilder("{\"success\":").append(hasToken ? 1 : 0).append(",\"data\":[");
        String[] names = folder.list((dir, name) -> name.endsWith(".gif"));
        if (hasToken && names != null) {
            Arrays.sort(names);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/gifs/";
            for (int i = 0; i < names.length; i++) {
                json.append(i == 0 ? "" : ",").append("{\"gif_name\":\"").append(quote(names[i].substring(0, names[i].length() - 4)))
                        .append("\",\"gif_path\":\"").append(quote(base + names[i])).append("\"}");
            }
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
