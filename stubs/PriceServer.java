import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the BTC price service, which can't be had here; not compiled into the app.
 * Answers CoinService's GET /price with the price given on the command line, on 127.0.0.1:
 *   java stubs/PriceServer.java PORT PRICE
 */
public class PriceServer {
    public static void main(String[] args) throws Exception {
        final byte[] body = ("{\"priceUsd\": \"" + args[1] + "\"}").getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/price", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.out.println("Price server on 127.0.0.1:" + args[0] + " answers " + args[1]);
    }
}
