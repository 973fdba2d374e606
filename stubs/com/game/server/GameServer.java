package com.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the game's own server, on 127.0.0.1: /login exchanges the HMS login for the game's
 * user id, /order makes a new order id. Each answers status "ok", or status "fail" with error_no
 * and error when a field it needs is missing (or the price is no number). Run by itself: java -cp target/classes
 * com.game.server.GameServer [port], 18080 by default (the port in assets/plugins.properties).
 */
public class GameServer {
    private static final AtomicLong ORDERS = new AtomicLong();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                String missing = missing(form, "playerId", "gameAuthSign", "ts");
                String uid = "hw_" + form.get("playerId");
                answer(exchange, missing != null ? fail(missing) : "{\"status\":\"ok\",\"common\":{\"uid\":" + quote(uid)
                        + ",\"channel\":" + quote(form.get("channel")) + "},\"ext\":{\"uid\":" + quote(uid)
                        + ",\"name\":" + quote(form.get("displayName")) + "}}");
            }
        });
        server.createContext("/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                String missing = missing(form, "uid", "Product_Id", "Product_Price", "Product_Count");
                if (missing == null && !form.get("Product_Price").matches("\\d+(\\.\\d+)?")) {
                    missing = "a number as Product_Price";
                }
                String orderId = System.currentTimeMillis() + "" + ORDERS.incrementAndGet();
                answer(exchange, missing != null ? fail(missing) : "{\"status\":\"ok\",\"data\":{\"order_id\":" + quote(orderId)
                        + ",\"channel_product_id\":" + quote("hw." + form.get("Product_Id")) + "}}");
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("game server on http://127.0.0.1:" + port);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String missing(Map<String, String> form, String... fields) {
        for (String field : fields) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return field;
            }
        }
        return null;
    }

    private static String fail(String missing) {
        return "{\"status\":\"fail\",\"error_no\":\"400\",\"error\":" + quote("missing " + missing) + "}";
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
