// Stand-in for the lender's backend: the master lists of masters.json, read from the class path or
// from stubs/backend found by walking up from the working directory.
package com.prirovan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class Data {
    private static final String FILE = "stubs/backend/com/prirovan/backend/masters.json";
    final JsonObject root;

    private Data(JsonObject root) {
        this.root = root;
    }

    static Data load() {
        try (InputStream in = Data.class.getResourceAsStream("masters.json")) {
            if (in != null) return read(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve(FILE);
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    return read(reader);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("masters.json not found above " + System.getProperty("user.dir"));
    }

    private static Data read(Reader reader) {
        return new Data(JsonParser.parseReader(reader).getAsJsonObject());
    }

    JsonArray list(String name) {
        return root.getAsJsonArray(name);
    }

    JsonObject app() {
        return root.getAsJsonObject("app");
    }

    String policy(String key) {
        return root.getAsJsonObject("policy").get(key).getAsString();
    }

    double policyNum(String key) {
        return root.getAsJsonObject("policy").get(key).getAsDouble();
    }

    JsonElement policyJson(String key) {
        return root.getAsJsonObject("policy").get(key);
    }

    /** Entries of a list (copies) that pass the test. */
    List<JsonObject> where(JsonArray list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    JsonObject first(String name, String key, String value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    JsonObject cityByPin(String pin) {
        if (pin == null || !pin.matches("\\d{6}")) return null;
        for (JsonElement e : list("cities")) {
            if (pin.startsWith(e.getAsJsonObject().get("pin_prefix").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean contains(String text, String part) {
        return text.toLowerCase().contains(part.trim().toLowerCase());
    }
}
