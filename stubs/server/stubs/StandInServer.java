/*
 * Stand-in for the two servers the app calls, on this machine at port 8731:
 * - the blog feed server: GET /feed answers the posts file (term, picture URL, content; tab-separated,
 *   a post a line) as a JSON feed, and GET /pictures/NAME the file NAME from the folder pictures/
 *   beside the posts file;
 * - the geo-IP service: GET /country answers {"country": NAME} for the caller's address, looked up in
 *   the range table file (first address, last address, country name; comma-separated, a range a line).
 * Run alone: java stubs/server/stubs/StandInServer.java stubs/posts.tsv stubs/countries.csv
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.StringJoiner;

public class StandInServer {

    public static final int PORT = 8731;

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Paths.get(args[1]));
        System.out.println("Serving on http://localhost:" + PORT);
    }

    public static HttpServer start(Path posts, Path countries) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/feed", exchange -> reply(exchange, feed(Files.readAllLines(posts))));
        server.createContext("/country", exchange -> reply(exchange, "{\"country\":"
                + quote(country(exchange.getRemoteAddress().getAddress(), Files.readAllLines(countries))) + "}"));
        server.createContext("/pictures/", exchange -> reply(exchange, Files.readAllBytes(posts.resolveSibling("pictures")
                .resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName()))));
        server.start();
        return server;
    }

    static String feed(List<String> posts) {
        StringJoiner entries = new StringJoiner(",", "{\"feed\":{\"entry\":[", "]}}");
        for (String post : posts) {
            String[] fields = post.split("\t");
            entries.add("{\"category\":[{\"term\":" + quote(fields[0]) + "}],\"title\":{\"$t\":" + quote(fields[1])
                    + "},\"content\":{\"$t\":" + quote(fields[2]) + "},\"media$thumbnail\":{\"url\":" + quote(fields[1]) + "}}");
        }
        return entries.toString();
    }

    static String country(InetAddress caller, List<String> ranges) throws IOException {
        long address = number(caller);
        for (String range : ranges) {
            String[] fields = range.split(",");
            if (number(InetAddress.getByName(fields[0])) <= address && address <= number(InetAddress.getByName(fields[1]))) {
                return fields[2];
            }
        }
        return "";
    }

    static long number(InetAddress address) {
        long number = 0;
        for (byte part : address.getAddress()) {
            number = number << 8 | (part & 0xff);
        }
        return number;
    }

    static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        reply(exchange, body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
