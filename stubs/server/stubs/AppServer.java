/*
 * Stand-in for the app's server (online designs, the background and sticker stores), which can't be had here:
 * a small HTTP server on this machine's loopback that serves the folder stubs/server/data.
 *   GET /onlinedesigns  one design per folder of data/onlinedesigns: its name, its thumb.jpg as thumb,
 *                       and every other file as an asset, typed by where it lies (0 the design's own
 *                       files, 1 backgrounds/, 2 fonts/, 3 images/)
 *   GET /backgrounds    {"category":[{"name","backgrounds":[{"name"}]}]}, from data/backgrounds/<category>/<name>.jpg
 *   GET /stickers       {"category":[{"name","stickers":[{"name"}]}]}, from data/stickers/<category>/<name>.png
 *   GET /<path>         the file data/<path>, or 404
 * It also serves the Drive stand-in (DriveServer) under drive/v3/ and upload/drive/v3/.
 * The app finds it through the setting quotescreator.server (a system property, set in pom.xml for the
 * tests); start() serves on the port that the setting names.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

public final class AppServer {
    public static final File DATA = new File("stubs/server/data");

    private AppServer() {
    }

    /** Serves until the JVM ends; a second call, or one from another class loader, finds the port taken and leaves it. */
    public static void start() throws IOException {
        URI base = URI.create(System.getProperty("quotescreator.server"));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
            server.createContext("/", AppServer::handle);
            server.createContext("/drive/v3/", DriveServer::handle);
            server.createContext("/upload/drive/v3/", DriveServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "app-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        } catch (BindException alreadyServing) {
            // served already
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] body;
        if (path.equals("onlinedesigns")) {
            body = designs(base).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("backgrounds") || path.equals("stickers")) {
            body = listing(path).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(DATA, path);
            if (!file.isFile() || !file.getCanonicalPath().startsWith(DATA.getCanonicalPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static File[] sorted(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static JsonArray designs(String base) {
        JsonArray designs = new JsonArray();
        for (File folder : sorted(new File(DATA, "onlinedesigns"))) {
            String url = base + "onlinedesigns/" + folder.getName() + "/";
            JsonObject design = new JsonObject();
            design.addProperty("name", folder.getName());
            design.addProperty("thumb", url + "thumb.jpg");
            JsonArray assets = new JsonArray();
            for (File file : sorted(folder)) {
                if (file.isFile() && !file.getName().equals("thumb.jpg")) assets.add(asset(file, url, 0));
                int type = Arrays.asList("", "backgrounds", "fonts", "images").indexOf(file.getName());
                for (File inner : type > 0 ? sorted(file) : new File[0]) {
                    assets.add(asset(inner, url + file.getName() + "/", type));
                }
            }
            design.add("assets", assets);
            designs.add(design);
        }
        return designs;
    }

    private static JsonObject asset(File file, String folderUrl, int type) {
        JsonObject asset = new JsonObject();
        asset.addProperty("name", file.getName());
        asset.addProperty("url", folderUrl + file.getName());
        asset.addProperty("type", type);
        return asset;
    }

    private static JsonObject listing(String kind) {
        JsonArray categories = new JsonArray();
        for (File folder : sorted(new File(DATA, kind))) {
            JsonArray items = new JsonArray();
            for (File file : sorted(folder)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", file.getName().replaceFirst("\\.[^.]*$", ""));
                items.add(item);
            }
            JsonObject category = new JsonObject();
            category.addProperty("name", folder.getName());
            category.add(kind, items);
            categories.add(category);
        }
        JsonObject list = new JsonObject();
        list.add("category", categories);
        return list;
    }
}
