// Stand-in for the lender's backend: one parsed request. JSON, form-encoded and multipart bodies
// (plus the query string) all end up in one JsonObject of parameters; a multipart file part in file.
package com.prirovan.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class Req {
    final String method;
    final String path;
    final String base;
    final JsonObject p = new JsonObject();
    byte[] file;
    String fileName = "";

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String header = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String type = header.toLowerCase();
        if (body.length == 0) return;
        if (type.startsWith("multipart/form-data")) {
            multipart(body, header.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        } else {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        }
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4, to = next - 2;
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    file = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
                    fileName = filename;
                } else if (name != null) {
                    p.addProperty(name, new String(body, from, Math.max(0, to - from), StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        String marker = " " + key + "=\"";
        int i = head.indexOf(marker);
        if (i < 0) marker = ";" + key + "=\"";
        i = head.indexOf(marker);
        return i < 0 ? null : head.substring(i + marker.length(), head.indexOf('"', i + marker.length()));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A parameter as text: "" when absent or null; nested JSON as its text. */
    String s(String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A parameter that is a JSON object, given either nested or as JSON text; null otherwise. */
    JsonObject o(String key) {
        JsonElement e = p.get(key);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ignored) {
                return null;
            }
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    double num(String key) {
        try {
            return Double.parseDouble(s(key).replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
