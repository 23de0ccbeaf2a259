// Stand-in for the project's streaming back-end: the HTTP service behind the constants
// STREAMING_GET_TIMESTAMP_URL, STREAMING_CREATE_SESSION_1V1_URL, CREATE_SESSION_GROUP_URL and
// CREATE_TOKEN_URL, which creates OpenTok video sessions and tokens for the library
// (MyLC_NetworkManager, STREAMING METHODS). It checks each request's checksum and sends the new
// session id or token AES-encrypted the way MyLC_Utils.AES256Decrypt reads it back.
// Passwords and port come from the constants in the classpath resource /firebase-seed.json.
package com.meldazo.streaming;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StreamingServer {
    private static final SecureRandom random = new SecureRandom();
    private static HttpServer server;

    // Starts the service once per JVM on the port of STREAMING_GET_TIMESTAMP_URL.
    public static synchronized void start() {
        if (server == null)
            server = open(-1);
    }

    // Usage: StreamingServer [port]
    public static void main(String[] args) {
        HttpServer http = open(args.length > 0 ? Integer.parseInt(args[0]) : -1);
        System.out.println("Streaming service on http://127.0.0.1:" + http.getAddress().getPort());
    }

    private static HttpServer open(int port) {
        JSONObject constants = loadConstants();
        if (port < 0)
            port = URI.create(constant(constants, "STREAMING_GET_TIMESTAMP_URL")).getPort();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/timestamp", exchange ->
                    reply(exchange, 200, "{\"timestamp\": " + System.currentTimeMillis() + "}"));
            HttpHandler session = issuer("conversationId", constant(constants, "CREATE_SESSION_PWD_INPUT"),
                    constant(constants, "CREATE_SESSION_PWD_OUTPUT"), "session_", "sessionId");
            http.createContext("/session/1v1", session);
            http.createContext("/session/group", session);
            http.createContext("/token", issuer("sessionId", constant(constants, "CREATE_TOKEN_PWD_INPUT"),
                    constant(constants, "CREATE_TOKEN_PWD_OUTPUT"), "token_", "token"));
            http.start();
            return http;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Checks "<id>_<timestamp>_<password>_<userId>" against the checksum, then answers
    // {"<field>": <new value, encrypted>}; a wrong checksum gets 403 and no JSON.
    private static HttpHandler issuer(final String idParam, final String passwordInput, final String passwordOutput,
                                      final String prefix, final String field) {
        return exchange -> {
            Map<String, String> query = query(exchange);
            String id = query.get(idParam);
            String userId = query.get("userId");
            try {
                String checksum = sha256HashFor(id + "_" + query.get("timestamp") + "_"
                        + (passwordInput != null ? passwordInput : "") + "_" + userId);
                if (id == null || userId == null || !checksum.equals(query.get("checksum"))) {
                    reply(exchange, 403, "Wrong checksum");
                    return;
                }
                byte[] nonce = new byte[16];
                random.nextBytes(nonce);
                // A new value for each request, derived from the session/conversation and the user.
                String value = prefix + sha256HashFor(id + "_" + userId + "_" + hex(nonce));
                if (passwordOutput != null)
                    value = encrypt(value, passwordOutput, checksum);
                reply(exchange, 200, "{\"" + field + "\": \"" + value + "\"}");
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        };
    }

    // Inverse of MyLC_Utils.AES256Decrypt: key = first 32 hex chars of SHA-256(password),
    // IV = first 16 hex chars of SHA-256(checksum), AES/CBC with PKCS#5/7 padding, Base64.
    private static String encrypt(String value, String password, String checksum) throws GeneralSecurityException {
        byte[] key = sha256HashFor(password).substring(0, 32).getBytes(StandardCharsets.UTF_8);
        byte[] iv = sha256HashFor(checksum).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    // Same string-to-hex as MyLC_Utils.sha256HashFor.
    private static String sha256HashFor(String input) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(input.getBytes());
        return hex(digest.digest());
    }

    private static String hex(byte[] data) {
        return String.format("%0" + (data.length * 2) + "x", new BigInteger(1, data));
    }

    // The library appends its parameters unencoded, so they are read raw.
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // prod/constants of the seed; constant() gives <ID>/details/value or null.
    private static JSONObject loadConstants() {
        try (InputStream in = StreamingServer.class.getResourceAsStream("/firebase-seed.json")) {
            if (in == null)
                throw new IllegalStateException("Missing classpath resource /firebase-seed.json");
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("prod").getJSONObject("constants");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the constants of /firebase-seed.json", e);
        }
    }

    private static String constant(JSONObject constants, String id) {
        JSONObject constant = constants.optJSONObject(id);
        JSONObject details = constant != null ? constant.optJSONObject("details") : null;
        return details != null ? details.optString("value", null) : null;
    }
}
