/*
 * Stand-in for the platform server (a sign-in and billing service, not rebuilt here): a plain HTTP
 * server on the JDK's com.sun.net.httpserver, at the address that the settings name. Tests start
 * it in-process; main starts it by itself. Each answer is computed from the request:
 *   /login/verify  code 1 with the uid and a fresh token when uid and session are non-empty, else 0;
 *   /order/create  code 1 with a fresh order id;
 *   /other/info    code 1 with the identity asked about when uid and session are non-empty, else 0.
 * Requests post osdk_conf_id and params (Base64 of a JSON object) as a form; answers are
 * {"code":…,"msg":…,"data":{…}}.
 */
package com.elvano.su.platform.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {
    private final HttpServer server;

    private PlatformServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on the host and port of the address, e.g. "http://127.0.0.1:18080".
     */
    public static PlatformServer start(String address) throws IOException {
        URI uri = URI.create(address);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/login/verify", exchange -> answer(exchange, "login"));
        server.createContext("/order/create", exchange -> answer(exchange, "order"));
        server.createContext("/other/info", exchange -> answer(exchange, "other"));
        server.start();
        return new PlatformServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String request) throws IOException {
        JsonObject reply = new JsonObject();
        JsonObject data = new JsonObject();
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> fields = new HashMap<>();
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            JsonObject params = JsonParser.parseString(new String(Base64.getMimeDecoder()
                    .decode(fields.getOrDefault("params", "")), StandardCharsets.UTF_8)).getAsJsonObject();
            String uid = params.has("uid") ? params.get("uid").getAsString() : "";
            String session = params.has("session") ? params.get("session").getAsString() : "";
            boolean signedIn = !uid.isEmpty() && !session.isEmpty();
            if (request.equals("order")) {
                data.addProperty("order_id", UUID.randomUUID().toString().replace("-", ""));
            } else if (signedIn) {
                data.addProperty("uid", uid);
                if (request.equals("login")) {
                    data.addProperty("token", UUID.randomUUID().toString());
                } else {
                    data.addProperty("other_type", params.get("other_type").getAsString());
                }
            }
            boolean ok = request.equals("order") || signedIn;
            reply.addProperty("code", ok ? 1 : 0);
            reply.addProperty("msg", ok ? "success" : "uid or session is empty");
        } catch (RuntimeException e) {
            reply.addProperty("code", 0);
            reply.addProperty("msg", "bad request: " + e);
        }
        if (reply.get("code").getAsInt() == 1) {
            reply.add("data", data);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Starts at the address given, or else at "platform_url" of the settings file.
     */
    public static void main(String[] args) throws IOException {
        String address = args.length > 0 ? args[0] : null;
        if (address == null) {
            try (Reader settings = Files.newBufferedReader(Paths.get("src/main/assets/platform_config.json"))) {
                address = JsonParser.parseReader(settings).getAsJsonObject().get("platform_url").getAsString();
            }
        }
        start(address);
        System.out.println("platform server stand-in listening at " + address);
    }
}
