import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's online world score server, which can't be had here. It listens on this
 * machine at /scores and keeps in memory the results posted to it, each as the lines name, score,
 * country; it answers a post with the place the result took, and a GET with the list, best first,
 * "place. name score country" a line. Run: java -cp target/classes ScoreServer [port], 8240 by
 * default, the port of Mrsteel240.jad's Score-Server.
 */
public final class ScoreServer {
    public static HttpServer start(int port) throws IOException {
        final List<String[]> results = new ArrayList<String[]>();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/scores", exchange -> {
            String answer = "";
            synchronized (results) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            exchange.getRequestBody(), StandardCharsets.UTF_8));
                    String[] result = {in.readLine(), in.readLine(), in.readLine()};
                    int score = Integer.parseInt(result[1]);
                    int place = 0;
                    while (place < results.size()
                            && Integer.parseInt(results.get(place)[1]) >= score) {
                        place++;
                    }
                    results.add(place, result);
                    answer = "Natija qabul qilindi\n" + (place + 1) + "-o'rin";
                } else {
                    for (int i = 0; i < results.size(); i++) {
                        String[] r = results.get(i);
                        answer += (i + 1) + ". " + r[0] + " " + r[1] + " " + r[2] + "\n";
                    }
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8240);
    }
}
