/*
 * Backend replacement for the app's server (stand-in), the legacy endpoints the older screens call
 * through Apache HttpClient: follow lists and follow/unfollow, posts, comments (newest first),
 * notices from the seed and file upload (multipart/form-data, part "upload_file"; the file is kept
 * in memory and served back). Answers use the envelope {"status":200,"data":{"out":...}}, errors
 * {"status":400,"error":{"name":...,"validation":{...}}}; an empty "out" ends paging. session_id
 * is the caller's user id.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static server.Server.err;
import static server.Server.local;
import static server.Server.m;
import static server.Server.page;
import static server.Server.url;

final class Legacy {
    static final class Post {
        int id, userId;
        String content = "", tag = "";
        List<String> files = new ArrayList<>();
        final Map<String, Object> numbers = new LinkedHashMap<>();
        long time;
    }

    static final class Comment {
        int id, postId, userId;
        String content;
        long time;
    }

    /** Numeric post fields the editor sends, kept as given. */
    private static final List<String> INT_FIELDS = List.of("product_id", "campaign_id", "brand_id", "purchase_id",
            "major_category_id", "minor_category_id", "score_type", "recommend", "sns_type");

    private final Store st;
    /** Follow edges [follower, followed], oldest first. */
    private final List<int[]> follows = new ArrayList<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Server.Raw> files = new LinkedHashMap<>();
    private int nextPost = 1, nextComment = 1, nextFile = 1;

    Legacy(Store st) {
        this.st = st;
        for (JsonElement e : st.seed.getAsJsonArray("follows")) {
            follows.add(new int[]{e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsInt()});
        }
        for (JsonElement e : st.seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = newPost(o.get("user").getAsInt());
            p.content = o.get("content").getAsString();
            p.tag = o.get("tag").getAsString();
        }
        for (JsonElement e : st.seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            newComment(o.get("post").getAsInt(), o.get("user").getAsInt(), o.get("content").getAsString());
        }
    }

    private static Map<String, Object> ok(Object out) {
        return m("status", 200, "data", m("out", out));
    }

    private static Map<String, Object> fail(int status, String field, String message) {
        return m("status", status, "error", m("name", message, "validation", field == null ? m() : m(field, message)));
    }

    private boolean following(int from, int to) {
        return follows.stream().anyMatch(f -> f[0] == from && f[1] == to);
    }

    private Map<String, Object> userJson(Store.User u, int session) {
        return m("id", u.id, "name", u.name, "email", u.email, "picture", u.picture,
                "user_follow_cnt", follows.stream().filter(f -> f[0] == u.id).count(),
                "user_follower_cnt", follows.stream().filter(f -> f[1] == u.id).count(),
                "post_bookmark_cnt", 0, "user_follow", following(session, u.id) ? 1 : 0);
    }

    /** Who user_id follows (or who follows user_id), newest first, 20 a page from p = 1. */
    Map<String, Object> follows(boolean outgoing, int session, int userId, int p, String query) {
        if (!st.users.containsKey(userId)) return fail(400, "user_id", "Unknown user.");
        List<Map<String, Object>> out = new ArrayList<>();
        for (int n = follows.size() - 1; n >= 0; n--) {
            int[] f = follows.get(n);
            if ((outgoing ? f[0] : f[1]) != userId) continue;
            Store.User other = st.users.get(outgoing ? f[1] : f[0]);
            if (other == null || (query != null && !other.name.toLowerCase().contains(query.toLowerCase()))) continue;
            out.add(userJson(other, session));
        }
        return ok(page(out, p - 1, 20));
    }

    /** Follows or unfollows; "out" holds the target while followed and is empty otherwise. */
    Map<String, Object> toggleFollow(int userId, int target) {
        if (!st.users.containsKey(userId)) return fail(400, "user_id", "Unknown user.");
        if (!st.users.containsKey(target) || target == userId) return fail(400, "target_user_id", "This user cannot be followed.");
        if (following(userId, target)) {
            follows.removeIf(f -> f[0] == userId && f[1] == target);
            return ok(List.of());
        }
        follows.add(new int[]{userId, target});
        return ok(List.of(userJson(st.users.get(target), userId)));
    }

    private Post newPost(int userId) {
        Post p = new Post();
        p.id = nextPost++;
        p.userId = userId;
        p.time = System.currentTimeMillis();
        for (String k : INT_FIELDS) p.numbers.put(k, 0);
        for (String k : List.of("score_1", "score_2", "score_3")) p.numbers.put(k, 0.0);
        posts.put(p.id, p);
        return p;
    }

    private Comment newComment(int postId, int userId, String content) {
        Comment c = new Comment();
        c.id = nextComment++;
        c.postId = postId;
        c.userId = userId;
        c.content = content;
        c.time = System.currentTimeMillis();
        comments.add(c);
        return c;
    }

    private Map<String, Object> postJson(Post p, int session) {
        Store.User u = st.users.get(p.userId);
        Map<String, Object> j = m("id", p.id, "user_id", p.userId);
        j.putAll(p.numbers);
        j.putAll(m("post_user_like", 0, "post_like_cnt", 0, "post_user_bookmark", 0, "post_bookmark_cnt", 0,
                "post_comment_cnt", comments.stream().filter(c -> c.postId == p.id).count(),
                "user_email", u.email, "user_name", u.name, "user_picture", u.picture, "product_name", "", "campaign_title", "",
                "content", p.content, "tag", p.tag, "publish_link", "", "register_date", local(p.time),
                "category_evaluation_1", 0, "category_evaluation_2", 0, "category_evaluation_3", 0,
                "category_evaluation_1_text", "", "category_evaluation_2_text", "", "category_evaluation_3_text", "",
                "files", p.files));
        return j;
    }

    private Map<String, Object> commentJson(Comment c) {
        Store.User u = st.users.get(c.userId);
        return m("user_id", u.id, "user_email", u.email, "user_name", u.name, "user_picture", u.picture, "id", c.id,
                "post_id", c.postId, "share_type", 0, "content", c.content, "register_date", local(c.time));
    }

    Map<String, Object> post(int session, int id, int p) {
        Post post = posts.get(id);
        if (post == null) return fail(400, "id", "Unknown post.");
        return ok(p > 1 ? List.of() : List.of(postJson(post, session)));
    }

    Map<String, Object> comments(int postId, int limit, int p) {
        if (!posts.containsKey(postId)) return fail(400, "post_id", "Unknown post.");
        List<Map<String, Object>> out = comments.stream().filter(c -> c.postId == postId)
                .sorted(Comparator.comparingLong((Comment c) -> -c.time).thenComparingInt(c -> -c.id))
                .map(this::commentJson).collect(Collectors.toList());
        return ok(page(out, p - 1, limit));
    }

    Map<String, Object> addComment(int postId, int userId, String content) {
        if (!posts.containsKey(postId)) return fail(400, "post_id", "Unknown post.");
        if (!st.users.containsKey(userId)) return fail(400, "user_id", "Unknown user.");
        if (content == null || content.trim().isEmpty()) return fail(400, "content", "Please write a comment.");
        return ok(List.of(commentJson(newComment(postId, userId, content))));
    }

    /** Writes a new post (id 0) or updates the caller's post; "files" is a ", "-separated list of uploaded names. */
    Map<String, Object> savePost(int userId, int id, Map<String, List<String>> form) {
        if (!st.users.containsKey(userId)) return fail(400, "user_id", "Unknown user.");
        String content = first(form, "content");
        if (content == null || content.trim().isEmpty()) return fail(400, "content", "Please write something.");
        Post p;
        if (id > 0) {
            p = posts.get(id);
            if (p == null) return fail(400, "id", "Unknown post.");
            if (p.userId != userId) return fail(400, "user_id", "This post is not yours.");
        } else {
            p = newPost(userId);
        }
        p.content = content;
        p.tag = first(form, "tag") == null ? "" : first(form, "tag");
        for (String k : INT_FIELDS) {
            try {
                if (first(form, k) != null) p.numbers.put(k, Integer.parseInt(first(form, k).trim()));
            } catch (NumberFormatException ignored) {
                // keep the old value
            }
        }
        for (String k : List.of("score_1", "score_2", "score_3")) {
            try {
                if (first(form, k) != null) p.numbers.put(k, Double.parseDouble(first(form, k).trim()));
            } catch (NumberFormatException ignored) {
                // keep the old value
            }
        }
        List<String> fileValues = form.get("files");
        String names = fileValues == null ? null : fileValues.get(fileValues.size() - 1);
        if (names != null && !names.equals("null") && !names.trim().isEmpty()) {
            p.files = Arrays.stream(names.split(",")).map(String::trim).filter(s -> !s.isEmpty() && !s.equals("null"))
                    .map(s -> s.startsWith("http") ? s : url("legacy/files/" + s)).collect(Collectors.toList());
        }
        return ok(List.of(postJson(p, userId)));
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> v = form.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** Keeps the multipart part "upload_file"; out = {file_name}. */
    Map<String, Object> upload(String contentType, byte[] body) {
        Part part = part(contentType, body, "upload_file");
        if (part == null || part.data.length == 0) return fail(400, "file_error", "Please choose a file.");
        String ext = part.filename == null || part.filename.lastIndexOf('.') < 0 ? "" : part.filename.substring(part.filename.lastIndexOf('.'));
        String name = "upload-" + nextFile++ + ext.replaceAll("[^A-Za-z0-9.]", "");
        files.put(name, new Server.Raw(200, part.contentType == null ? "application/octet-stream" : part.contentType, part.data));
        return ok(m("file_name", name));
    }

    Server.Raw file(String name) {
        Server.Raw f = files.get(name);
        if (f == null) throw err(404, "Unknown file.");
        return f;
    }

    /** Notices from the seed, newest first, filtered by group and state when given. */
    Map<String, Object> notices(int p, int limit, Integer group, Integer state) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("notices")) {
            JsonObject o = e.getAsJsonObject();
            if (group != null && o.get("group").getAsInt() != group) continue;
            if (state != null && o.get("state").getAsInt() != state) continue;
            out.add(m("id", o.get("id").getAsInt(), "title", o.get("title").getAsString(), "content", o.get("content").getAsString(),
                    "register_date", o.get("date").getAsString(), "cover", url(o.get("cover").getAsString()),
                    "notice", o.get("notice").getAsInt()));
        }
        out.sort(Comparator.comparing((Map<String, Object> n) -> (String) n.get("register_date")).reversed());
        return ok(page(out, p - 1, limit));
    }

    /** Drops a deleted account's follows, posts and comments. */
    void removeUser(int uid) {
        follows.removeIf(f -> f[0] == uid || f[1] == uid);
        posts.values().removeIf(p -> p.userId == uid);
        comments.removeIf(c -> c.userId == uid || !posts.containsKey(c.postId));
    }

    // ------------------------------------------------------------------ multipart/form-data

    record Part(String filename, String contentType, byte[] data) {
    }

    /** The named part of a multipart/form-data body (boundary from the Content-Type), or null. */
    static Part part(String contentType, byte[] body, String name) {
        if (contentType == null || body == null) return null;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!contentType.startsWith("multipart/form-data") || !b.find()) return null;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int from = at + delimiter.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') break;
            int headersEnd = indexOf(body, headerEnd, from);
            if (headersEnd < 0) break;
            String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) break;
            Matcher n = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(headers);
            if (n.find() && n.group(1).equals(name)) {
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                int end = Math.max(headersEnd + 4, next - 2);
                return new Part(f.find() ? f.group(1) : null, t.find() ? t.group(1).trim() : null,
                        Arrays.copyOfRange(body, headersEnd + 4, end));
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
