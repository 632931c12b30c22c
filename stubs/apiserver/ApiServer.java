package apiserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Stand-in for the app's JSON API, which can't be had here. GET /NAME?page=N answers page N of the
 * entries in DIR/NAME.jsonl (one JSON object a line), PAGE_SIZE at a time, as a JSON array; past the
 * end it answers [], and 404 when there is no such file.
 * Run: java stubs/apiserver/ApiServer.java [DIR, default stubs/data] [PORT, default 8080]
 */
public class ApiServer {

  public static final int PAGE_SIZE = 10;

  public static void main(String[] args) throws IOException {
    start(Path.of(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
  }

  public static HttpServer start(final Path dir, int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> {
      Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1) + ".jsonl");
      String query = exchange.getRequestURI().getQuery();
      byte[] body = new byte[0];
      int status = 404;
      if (Files.isRegularFile(file) && query != null && query.matches("page=[1-9][0-9]{0,8}")) {
        List<String> entries = Files.readAllLines(file, StandardCharsets.UTF_8);
        int from = Math.min(entries.size(), (Integer.parseInt(query.substring(5)) - 1) * PAGE_SIZE);
        body = ("[" + String.join(",", entries.subList(from, Math.min(entries.size(), from + PAGE_SIZE))) + "]")
            .getBytes(StandardCharsets.UTF_8);
        status = 200;
        exchange.getResponseHeaders().set("Content-Type", "application/json");
      }
      exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    return server;
  }
}
