/*
 * Stands in for the group chat's feed server (string group_feed_base_url,
 * http://localhost:8091/feed/), which the photo viewer posts its deletes to:
 *   POST photos/update          gid, uid, pid, action=delete: deletes the photo if uid owns it or
 *                               is a Leader of gid
 *   POST messages/events/delete gid, uid, id, token: deletes message id of gid (and its photos)
 *                               if token is uid's
 * both answering {"rc":0|n,"rm":text}, and GET files/<name>: the photos and attachments the
 * viewer shows, downloads and shares, from a folder. Its groups (members and their roles),
 * tokens, messages and photos come from a JSON file (see data.json).
 * Start: java feed.GroupFeedStub stubs/feed/data.json stubs/feed/files
 */
package feed;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupFeedStub {
    public static class Data {
        /** gid to (uid to role). */
        public Map<String, Map<String, String>> groups;
        /** uid to feed token. */
        public Map<String, String> tokens;
        public List<Message> messages;
        public List<Photo> photos;
    }

    public static class Message {
        public String id, gid, uid;
    }

    public static class Photo {
        public String id, gid, uid, messageId, file;
    }

    public final Data data;
    private final Path files;
    private final HttpServer server;

    public GroupFeedStub(Path dataFile, Path files) throws IOException {
        // Deletes change only this in-memory copy. The data file is never rewritten, and a deleted
        // photo's file can still be fetched under files/, so each run of the stub starts again
        // from the file, unlike a feed server that keeps its deletes.
        data = new Gson().fromJson(Files.readString(dataFile), Data.class);
        this.files = files.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8091), 0);
        server.createContext("/feed/photos/update", e -> answer(e, deletePhoto(form(e))));
        server.createContext("/feed/messages/events/delete", e -> answer(e, deleteMessage(form(e))));
        server.createContext("/feed/files/", this::file);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized Map<String, Object> deletePhoto(Map<String, String> f) {
        if (!"delete".equals(f.get("action"))) return result(1, "Unknown action");
        Photo photo = data.photos.stream()
                .filter(p -> p.id.equals(f.get("pid")) && p.gid.equals(f.get("gid"))).findFirst().orElse(null);
        if (photo == null) return result(2, "Photo not found");
        String role = data.groups.getOrDefault(f.get("gid"), Map.of()).get(f.get("uid"));
        if (!photo.uid.equals(f.get("uid")) && !"Leader".equals(role))
            return result(3, "Only the photo's owner or a group leader can delete it");
        data.photos.remove(photo);
        return result(0, "Photo deleted");
    }

    private synchronized Map<String, Object> deleteMessage(Map<String, String> f) {
        String token = data.tokens.get(f.get("uid"));
        if (token == null || !token.equals(f.get("token"))) return result(4, "Invalid token");
        String gid = f.get("gid"), id = f.get("id");
        if (!data.messages.removeIf(m -> m.id.equals(id) && m.gid.equals(gid)))
            return result(5, "Message not found");
        data.photos.removeIf(p -> p.messageId.equals(id) && p.gid.equals(gid));
        return result(0, "Message deleted");
    }

    private void file(HttpExchange e) throws IOException {
        Path path = files.resolve(e.getRequestURI().getPath().substring("/feed/files/".length())).normalize();
        if (!path.startsWith(files) || !Files.isRegularFile(path)) {
            send(e, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path.toString());
        send(e, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(path));
    }

    private static Map<String, String> form(HttpExchange e) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty())
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static Map<String, Object> result(int rc, String rm) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rc", rc);
        result.put("rm", rm);
        return result;
    }

    private static void answer(HttpExchange e, Map<String, Object> result) throws IOException {
        send(e, 200, "application/json", new Gson().toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange e, int status, String type, byte[] body) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(status, body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new GroupFeedStub(Path.of(args[0]), Path.of(args[1])).start();
        System.out.println("Group feed stand-in on http://localhost:8091/feed/");
    }
}
