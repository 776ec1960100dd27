/*
 * Stand-in for the Google Drive server (Drive API v3), which can't be had here. AppServer serves it
 * on this machine's loopback under drive/v3/ and upload/drive/v3/; the app's Drive client reaches
 * it through the same setting (quotescreator.server). It keeps its files in a folder of its own,
 * FOLDER: <id> holds a file's bytes and <id>.json its metadata (id, name, mimeType, parents).
 * It does what the app's calls ask:
 *   GET  drive/v3/files?q=...                     list, q being clauses joined by "and":
 *                                                 name='x', mimeType='x', 'id' in parents, trashed=false
 *   POST drive/v3/files                           create from JSON metadata (a folder)
 *   POST upload/drive/v3/files?uploadType=multipart  create from metadata and content (multipart/related)
 *   GET  drive/v3/files/<id>?alt=media            the file's content
 * Requests without a bearer token are refused (401).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Handles each request by method and last path segment: a GET naming an id returns that file's
 * content or metadata from FOLDER, a GET on files filters every stored metadata file by q, and a
 * POST writes a new UUID's content and metadata files, with an upload taking its metadata from the
 * first multipart part and its content from the second.
 */
public final class DriveServer {
    public static final File FOLDER = new File("target/drive-stand-in");
    private static final Pattern FIELD = Pattern.compile("(name|mimeType)\\s*=\\s*'([^']*)'");
    private static final Pattern PARENT = Pattern.compile("'([^']*)'\\s+in\\s+parents");

    private DriveServer() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any value after "Bearer " is accepted; the real Drive checks the token and refuses one
        // that is not valid with 401.
        if (auth == null || !auth.startsWith("Bearer ")) {
            send(exchange, 401, new byte[0]);
            return;
        }
        FOLDER.mkdirs();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (exchange.getRequestMethod().equals("GET") && !id.equals("files")) {
            File file = new File(FOLDER, id);
            if (!id.matches("[0-9a-f-]+") || !file.isFile()) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, "media".equals(query.get("alt")) ? Files.readAllBytes(file.toPath()) : json(metadata(id)));
            }
        } else if (exchange.getRequestMethod().equals("GET")) {
            JsonArray files = new JsonArray();
            for (String name : stored()) {
                JsonObject file = metadata(name);
                // Each listed file carries all its stored metadata, whereas the real Drive lists
                // only kind, id, name and mimeType unless fields asks for more.
                if (matches(file, query.getOrDefault("q", ""))) files.add(file);
            }
            JsonObject list = new JsonObject();
            list.add("files", files);
            send(exchange, 200, json(list));
        } else if (exchange.getRequestMethod().equals("POST")) {
            byte[] metadata = body;
            byte[] content = new byte[0];
            if (path.startsWith("/upload/")) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                List<byte[]> parts = parts(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                metadata = parts.get(0);
                content = parts.get(1);
            }
            JsonObject file = JsonParser.parseString(new String(metadata, StandardCharsets.UTF_8)).getAsJsonObject();
            file.addProperty("id", UUID.randomUUID().toString());
            Files.write(new File(FOLDER, file.get("id").getAsString()).toPath(), content);
            Files.write(new File(FOLDER, file.get("id").getAsString() + ".json").toPath(), json(file));
            send(exchange, 200, json(file));
        } else {
            send(exchange, 405, new byte[0]);
        }
    }

    /** The ids of the stored files, oldest first. */
    public static List<String> stored() {
        File[] files = FOLDER.listFiles((dir, name) -> name.endsWith(".json"));
        List<String> ids = new ArrayList<>();
        if (files == null) return ids;
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) ids.add(file.getName().replace(".json", ""));
        return ids;
    }

    public static JsonObject metadata(String id) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(FOLDER, id + ".json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static boolean matches(JsonObject file, String q) {
        for (String clause : q.split("\\s+and\\s+")) {
            Matcher field = FIELD.matcher(clause.trim());
            Matcher parent = PARENT.matcher(clause.trim());
            if (field.matches()) {
                if (!file.has(field.group(1)) || !file.get(field.group(1)).getAsString().equals(field.group(2))) return false;
            } else if (parent.matches()) {
                if (!file.has("parents") || !file.getAsJsonArray("parents").toString().contains("\"" + parent.group(1) + "\"")) return false;
            } else if (!clause.trim().isEmpty() && !clause.trim().matches("trashed\\s*=\\s*false")) {
                throw new IllegalArgumentException("query not understood: " + clause);
            }
        }
        return true;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** The contents of the parts of a multipart body, their headers dropped. */
    private static List<byte[]> parts(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int end = indexOf(body, delimiter, from);
            if (end < 0) break;
            int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from) + 4;
            parts.add(Arrays.copyOfRange(body, content, end - 2));
            start = end;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] json(JsonObject object) {
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", code == 200 && body.length > 0 && body[0] == '{' ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
