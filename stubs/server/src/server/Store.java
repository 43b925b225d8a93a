/*
 * Backend replacement for the app's server (stand-in), its core: the in-memory state seeded from
 * seed.json and the domain operations behind the routes in Server. Accounts and tokens, coins and
 * their history, the shop (packs, card rows, lucky draw), issued cards and trading, collections,
 * ranks, displays, challenges and the point shop. Callers hold Server's lock.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import static server.Server.err;
import static server.Server.img;
import static server.Server.local;
import static server.Server.m;
import static server.Server.page;
import static server.Server.secondsUntil;
import static server.Server.url;
import static server.Server.utc;

final class Store {
    /** HISTORY_TYPE codes of the coin history. */
    static final int FREE = 0, PURCHASE = 1, USE = 2, TRADE_BUY = 3, TRADE_SELL = 4, REFRESH = 5, LUCKY = 6, CHALLENGE = 7;

    static final class Artist {
        int id;
        String name, group, bg;
        final List<String> sounds = new ArrayList<>();
    }

    static final class Coll {
        int id;
        Artist artist;
        String name, desc;
        final List<Card> cards = new ArrayList<>();
        final List<Pack> packs = new ArrayList<>();
    }

    static final class Pack {
        int id, price, version = 2;
        Coll coll;
        String bg, bgEnd, text;
        long endsAt;
        boolean recommended;

        boolean active() {
            return secondsUntil(endsAt) > 0;
        }
    }

    static final class Card {
        int id, no, max, point, issuedCount;
        String name, grade, bg;
        Coll coll;

        boolean unique() {
            return "1".equals(grade);
        }

        Pack pack() {
            return coll.packs.get(0);
        }
    }

    /** One issued copy of a card, with its serial number. */
    static final class Issued {
        int id, cardId, ownerId, cardNo;
        long time;
    }

    /** A trade listing (trade history): STATUS 0 on sale, 1 sold, 2 deleted. */
    static final class Listing {
        int id, issuedId, cardId, cardNo, sellerId, buyerId, price, status;
        boolean hidden;
        long time;
    }

    static final class CoinLog {
        int id, added, type;
        long time;
    }

    static final class Challenge {
        int id, type, reward, target;
        String name, targetName;
    }

    /** A user's instance of a challenge in one period: STATUS 0 started, 1 complete, 2 claimed. */
    static final class Active {
        int id, status;
        long period;
    }

    static final class User {
        int id, coin, notification = 1, emailConfirm;
        String email, password, facebookId, name, picture = "", tel = "", message = "";
        final LinkedList<CoinLog> logs = new LinkedList<>();
        String bgColor = "grey";
        List<Map<String, Object>> objects = new ArrayList<>();
        final Set<Integer> likers = new HashSet<>();
        long nextFreeCoin, nextFreeDraw, luckyCreated, subscriptionStart, subscriptionEnd;
        long[] refreshReady;
        final List<Integer> lucky = new ArrayList<>();
        final Map<Integer, Issued> luckyDrawn = new HashMap<>();
        final Map<Integer, Active> challenges = new HashMap<>();
    }

    final JsonObject seed;
    final long start = System.currentTimeMillis();
    final Random rnd;
    private final SecureRandom secure = new SecureRandom();
    final Map<Integer, Artist> artists = new LinkedHashMap<>();
    final Map<Integer, Coll> colls = new LinkedHashMap<>();
    final Map<Integer, Pack> packs = new LinkedHashMap<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final List<Map<String, Object>> pages = new ArrayList<>();
    final List<Challenge> challengeList = new ArrayList<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Issued> issued = new LinkedHashMap<>();
    final Map<Integer, Listing> listings = new LinkedHashMap<>();
    final Set<String> creditedTokens = new HashSet<>();
    final Map<String, Integer> emailCodes = new HashMap<>();
    /** Files the app's S3 client has put, by key. */
    final Map<String, Server.Raw> s3Files = new HashMap<>();
    private final JsonObject lucky, shop;
    private int nextUser = 1, nextIssued = 5001, nextListing = 7001, nextLog = 1, nextActive = 1, nextObject = 1;

    Store(JsonObject seed) {
        this.seed = seed;
        String rs = System.getProperty("server.seed.random");
        rnd = rs == null ? new Random() : new Random(Long.parseLong(rs));
        lucky = seed.getAsJsonObject("lucky");
        shop = seed.getAsJsonObject("point_shop");
        JsonObject edition = seed.getAsJsonObject("edition"), points = seed.getAsJsonObject("points");
        for (JsonElement e : seed.getAsJsonArray("artists")) {
            JsonObject o = e.getAsJsonObject();
            Artist a = new Artist();
            a.id = o.get("id").getAsInt();
            a.name = o.get("name").getAsString();
            a.group = o.get("group").getAsString();
            a.bg = o.get("bg").getAsString();
            for (JsonElement s : o.getAsJsonArray("sounds")) a.sounds.add(url(s.getAsString()));
            artists.put(a.id, a);
        }
        for (JsonElement e : seed.getAsJsonArray("collections")) {
            JsonObject o = e.getAsJsonObject();
            Coll c = new Coll();
            c.id = o.get("id").getAsInt();
            c.artist = artists.get(o.get("artist").getAsInt());
            c.name = o.get("name").getAsString();
            c.desc = o.get("desc").getAsString();
            for (JsonElement pe : o.getAsJsonArray("packs")) {
                JsonObject po = pe.getAsJsonObject();
                Pack p = new Pack();
                p.id = po.get("id").getAsInt();
                p.coll = c;
                p.price = po.get("price").getAsInt();
                if (po.has("version")) p.version = po.get("version").getAsInt();
                p.bg = po.get("bg").getAsString();
                p.bgEnd = po.get("bg_end").getAsString();
                p.text = po.get("text").getAsString();
                p.endsAt = start + po.get("seconds").getAsLong() * 1000;
                p.recommended = po.has("recommended") && po.get("recommended").getAsBoolean();
                c.packs.add(p);
                packs.put(p.id, p);
            }
            for (JsonElement ce : o.getAsJsonArray("cards")) {
                JsonObject co = ce.getAsJsonObject();
                Card card = new Card();
                card.id = co.get("id").getAsInt();
                card.name = co.get("name").getAsString();
                card.grade = co.has("grade") ? co.get("grade").getAsString() : "2";
                String kind = card.unique() ? "unique" : "normal";
                card.max = edition.get(kind).getAsInt();
                card.point = points.get(kind).getAsInt();
                card.bg = c.packs.get(0).bg;
                card.coll = c;
                card.no = c.cards.size() + 1;
                c.cards.add(card);
                cards.put(card.id, card);
            }
            colls.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("pages")) {
            JsonObject o = e.getAsJsonObject();
            int id = o.get("id").getAsInt();
            pages.add(m("id", id, "title", o.get("title").getAsString(), "subtitle", "", "content", o.get("content").getAsString(),
                    "cover", img("banner", id), "pack_id", o.has("pack_id") ? o.get("pack_id").getAsInt() : null,
                    "artist_id", o.has("artist_id") ? o.get("artist_id").getAsInt() : null, "link", ""));
        }
        for (JsonElement e : seed.getAsJsonArray("challenges")) {
            JsonObject o = e.getAsJsonObject();
            Challenge c = new Challenge();
            c.id = o.get("id").getAsInt();
            c.type = o.get("type").getAsInt();
            c.name = o.get("name").getAsString();
            c.reward = o.get("reward").getAsInt();
            c.target = o.has("target") ? o.get("target").getAsInt() : 0;
            c.targetName = o.has("target_name") ? o.get("target_name").getAsString() : "";
            challengeList.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("email").getAsString(), o.get("password").getAsString(), null);
            u.name = o.get("name").getAsString();
            u.message = o.has("message") ? o.get("message").getAsString() : "";
            addCoins(u, o.get("coin").getAsInt(), FREE);
            for (JsonElement c : o.getAsJsonArray("cards")) issue(u, cards.get(c.getAsInt()));
            if (o.has("selling")) {
                for (JsonElement s : o.getAsJsonArray("selling")) {
                    int cardId = s.getAsJsonObject().get("card").getAsInt();
                    Issued copy = available(u.id, cardId).get(0);
                    list(u, copy, s.getAsJsonObject().get("price").getAsInt());
                }
            }
        }
    }

    // ------------------------------------------------------------------ shared helpers

    static long now() {
        return System.currentTimeMillis();
    }

    private int cfg(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    Integer userForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id != null && users.containsKey(id) ? id : null;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw err(404, "Unknown user.");
        return u;
    }

    Card card(int id) {
        Card c = cards.get(id);
        if (c == null) throw err(404, "Unknown card.");
        return c;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private User newUser(String email, String password, String facebookId) {
        User u = new User();
        u.id = nextUser++;
        u.email = email;
        u.password = password;
        u.facebookId = facebookId;
        u.name = email.substring(0, email.indexOf('@'));
        u.refreshReady = new long[cfg(lucky, "refresh_chances")];
        users.put(u.id, u);
        return u;
    }

    private String newToken(User u) {
        byte[] b = new byte[24];
        secure.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        tokens.put(t.toString(), u.id);
        return t.toString();
    }

    /** Every coin change goes through here and lands in the user's history, newest first. */
    void addCoins(User u, int delta, int type) {
        u.coin += delta;
        CoinLog log = new CoinLog();
        log.id = nextLog++;
        log.added = delta;
        log.type = type;
        log.time = now();
        u.logs.addFirst(log);
    }

    /** Issues the next serial of a card to the user, or null when the edition is used up. */
    private Issued issue(User u, Card c) {
        if (c.issuedCount >= c.max) return null;
        Issued i = new Issued();
        i.id = nextIssued++;
        i.cardId = c.id;
        i.ownerId = u.id;
        i.cardNo = ++c.issuedCount;
        i.time = now();
        issued.put(i.id, i);
        return i;
    }

    List<Issued> owned(int uid) {
        return issued.values().stream().filter(i -> i.ownerId == uid).collect(Collectors.toList());
    }

    int ownedCount(int uid) {
        return owned(uid).size();
    }

    private boolean owns(Integer uid, int cardId) {
        if (uid == null) return false;
        for (Issued i : issued.values()) if (i.ownerId == uid && i.cardId == cardId) return true;
        return false;
    }

    private Listing onSale(int issuedId) {
        for (Listing l : listings.values()) if (l.issuedId == issuedId && l.status == 0) return l;
        return null;
    }

    /** The user's copies of a card that are not on sale, by serial. */
    private List<Issued> available(int uid, int cardId) {
        return owned(uid).stream().filter(i -> i.cardId == cardId && onSale(i.id) == null)
                .sorted(Comparator.comparingInt(i -> i.cardNo)).collect(Collectors.toList());
    }

    private Listing list(User u, Issued copy, int price) {
        Listing l = new Listing();
        l.id = nextListing++;
        l.issuedId = copy.id;
        l.cardId = copy.cardId;
        l.cardNo = copy.cardNo;
        l.sellerId = u.id;
        l.price = price;
        l.time = now();
        listings.put(l.id, l);
        return l;
    }

    private static Set<Integer> ints(List<String> values) {
        Set<Integer> out = new HashSet<>();
        if (values != null) {
            for (String v : values) {
                try {
                    out.add(Integer.parseInt(v.trim()));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ JSON shapes

    Map<String, Object> userJson(User u, boolean own) {
        Map<String, Object> j = m("user_id", u.id, "name", u.name, "picture", u.picture, "message", u.message);
        if (own) {
            j.put("coin", u.coin);
            j.put("email", u.email);
            j.put("tel", u.tel);
        }
        return j;
    }

    /** CardModel; PURCHASED says whether {@code viewer} owns a copy. */
    Map<String, Object> cardJson(Card c, Integer viewer, int cardNo) {
        Pack p = c.pack();
        return m("ID", c.id, "COLLECTION_ID", c.coll.id, "CARD_NO", cardNo, "MAX_CARD_NO", c.max,
                "IMAGE_URL", img("card", c.id), "THUMB_IMAGE_URL", img("thumb", c.id),
                "CARD_BACK_IMAGE_URL", img("cardback", c.coll.id), "PACK_IMAGE_URL", img("pack", p.id), "PACK_ID", p.id,
                "GROUP_NAME", c.coll.artist.group, "NAME", c.name, "COLLECTION_NAME", c.coll.name, "BG_COLOR", c.bg,
                "COLLECTION_SIZE", String.valueOf(c.coll.cards.size()), "GRADE", c.grade,
                "PURCHASED", owns(viewer, c.id) ? 1 : 0, "AVAILABLE_SECONDS", secondsUntil(p.endsAt));
    }

    private int lowestSerial(Integer uid, Card c) {
        if (uid == null) return 0;
        return owned(uid).stream().filter(i -> i.cardId == c.id).mapToInt(i -> i.cardNo).min().orElse(0);
    }

    Map<String, Object> packJson(Pack p, Integer viewer, boolean withCards) {
        Map<String, Object> j = m("ID", p.id, "COLLECTION_ID", p.coll.id, "IMAGE_URL", img("pack", p.id),
                "CARD_COUNT", p.coll.cards.size(), "COIN_PRICE", p.price, "COLLECTION_NAME", p.coll.name,
                "COLLECTION_DESCRIPTION", p.coll.desc, "BG_COLOR", p.bg, "BG_COLOR_END", p.bgEnd, "TEXT_COLOR", p.text,
                "AVAILABLE_SECONDS", secondsUntil(p.endsAt), "VERSION", p.version, "GROUP_NAME", p.coll.artist.group);
        if (withCards) {
            j.put("cards", p.coll.cards.stream().map(c -> cardJson(c, viewer, lowestSerial(viewer, c))).collect(Collectors.toList()));
        }
        return j;
    }

    /** MarketCard: one listing, or a card with {@code count} copies when {@code l} is null. */
    private Map<String, Object> marketJson(Card c, int cardNo, int price, int count, Listing l) {
        int lowest = listings.values().stream().filter(x -> x.status == 0 && x.cardId == c.id).mapToInt(x -> x.price).min().orElse(0);
        return m("ID", c.id, "CARD_NO", cardNo, "MAX_CARD_NO", c.max, "COIN_PRICE", price, "COLLECTION_ID", c.coll.id,
                "COLLECTION_NAME", c.coll.name, "COLLECTION_DESCRIPTION", c.coll.desc, "NAME", c.name,
                "GROUP_NAME", c.coll.artist.group, "THUMB_IMAGE_URL", img("thumb", c.id),
                "CARD_BACK_IMAGE_URL", img("cardback", c.coll.id), "COUNT", count,
                "TRADE_HISTORY_ID", l == null ? 0 : l.id, "TRADE_HISTORY_STATUS", l == null ? 0 : l.status,
                "GRADE", c.unique() ? 1 : 2, "LOWEST_ASK", lowest);
    }

    private Map<String, Object> listingJson(Listing l) {
        return marketJson(cards.get(l.cardId), l.cardNo, l.price, 1, l);
    }

    private static Map<String, Object> historyJson(Listing l) {
        return m("ID", l.id, "CARD_ISSUED_ID", l.issuedId, "COIN_PRICE", l.price, "STATUS", l.status, "SELLER_USER_ID", l.sellerId);
    }

    private static Map<String, Object> issuedJson(Issued i) {
        return m("ID", i.id, "CARD_NO", i.cardNo, "REGDATE", local(i.time));
    }

    /** MarketCardsResponse with the caller's counts. */
    private Map<String, Object> marketAnswer(Integer uid, List<Map<String, Object>> list) {
        Map<String, Object> j = m("cards", list);
        if (uid != null) {
            j.put("COUNT_MY_CARDS", ownedCount(uid));
            j.put("COUNT_MY_ONSALE", listings.values().stream().filter(l -> l.sellerId == uid && l.status == 0).count());
            j.put("COUNT_MY_SOLDOUT", listings.values().stream().filter(l -> l.sellerId == uid && l.status == 1 && !l.hidden).count());
        }
        return j;
    }

    // ------------------------------------------------------------------ accounts

    Map<String, Object> register(String facebookId, String email, String password) {
        boolean facebook = facebookId != null && !facebookId.isEmpty();
        if (!facebook && (password == null || password.isEmpty())) throw err(400, "Please enter a password.");
        return createAccount(email, facebook ? facebookId : null, password);
    }

    private Map<String, Object> createAccount(String email, String facebookId, String password) {
        email = email == null ? "" : email.trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw err(400, "Please enter a valid e-mail address.");
        if (byEmail(email) != null) throw err(400, "This e-mail is already registered.");
        User u = newUser(email, password, facebookId);
        JsonObject welcome = seed.getAsJsonObject("welcome");
        addCoins(u, welcome.get("coins").getAsInt(), FREE);
        List<Map<String, Object>> given = new ArrayList<>();
        for (JsonElement e : welcome.getAsJsonArray("cards")) {
            Card c = cards.get(e.getAsInt());
            Issued i = issue(u, c);
            if (i != null) given.add(cardJson(c, u.id, i.cardNo));
        }
        event(u, 1, 0);
        return m("jwt", newToken(u), "user", userJson(u, true), "cards", given);
    }

    Map<String, Object> login(String email, String password) {
        User u = email == null ? null : byEmail(email.trim());
        if (u == null) throw err(400, "No account uses this e-mail.");
        if (u.password == null || !u.password.equals(password)) throw err(400, "Wrong password.");
        event(u, 1, 0);
        return m("jwt", newToken(u), "user", userJson(u, true));
    }

    Map<String, Object> facebookLogin(String facebookId, String email) {
        if (facebookId == null || facebookId.isEmpty()) throw err(400, "Facebook sign-in failed.");
        for (User u : users.values()) {
            if (facebookId.equals(u.facebookId)) {
                event(u, 1, 0);
                return m("jwt", newToken(u), "user", userJson(u, true));
            }
        }
        return createAccount(email, facebookId, null);
    }

    Map<String, Object> autologin(int uid, String token) {
        User u = user(uid);
        event(u, 1, 0);
        return m("jwt", token, "user", userJson(u, true));
    }

    Map<String, Object> passwordReset(String email) {
        if (email == null || byEmail(email.trim()) == null) throw err(400, "No account uses this e-mail.");
        return m();
    }

    Map<String, Object> contact(int uid) {
        User u = user(uid);
        return m("name", u.name, "email", u.email, "tel", u.tel, "message", u.message);
    }

    Map<String, Object> setContact(int uid, String name, String tel, String message, String email) {
        User u = user(uid);
        if (email != null && !email.trim().equalsIgnoreCase(u.email)) {
            email = email.trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+")) throw err(400, "Please enter a valid e-mail address.");
            if (byEmail(email) != null) throw err(400, "This e-mail is already registered.");
            u.email = email;
            u.emailConfirm = 0;
        }
        if (name != null && !name.trim().isEmpty()) u.name = name.trim();
        if (tel != null) u.tel = tel;
        if (message != null) u.message = message;
        return contact(uid);
    }

    /** Deletes the account: its tokens, listings on sale, cards and likes go with it. */
    Map<String, Object> deactivate(int uid) {
        User u = user(uid);
        Map<String, Object> out = userJson(u, true);
        tokens.values().removeIf(id -> id == uid);
        for (Listing l : listings.values()) if (l.sellerId == uid && l.status == 0) l.status = 2;
        issued.values().removeIf(i -> i.ownerId == uid);
        for (User other : users.values()) other.likers.remove(uid);
        emailCodes.values().removeIf(id -> id == uid);
        users.remove(uid);
        return out;
    }

    Map<String, Object> setting(int uid) {
        User u = user(uid);
        return m("notification", u.notification, "email_confirm", u.emailConfirm);
    }

    Map<String, Object> setNotification(int uid, int on) {
        if (on != 0 && on != 1) throw err(400, "notification must be 0 or 1.");
        user(uid).notification = on;
        return setting(uid);
    }

    Map<String, Object> logout(int uid, String token) {
        tokens.remove(token);
        return userJson(user(uid), true);
    }

    /** No mail leaves this stand-in: the answer carries the confirmation link the mail would hold. */
    Map<String, Object> emailAuth(int uid) {
        User u = user(uid);
        if (u.emailConfirm == 1) throw err(400, "Your e-mail is already confirmed.");
        String code = Long.toHexString(secure.nextLong() & Long.MAX_VALUE);
        emailCodes.put(code, uid);
        return m("confirm_url", Server.baseUrl() + "email/confirm/" + code);
    }

    boolean confirmEmail(String code) {
        Integer uid = emailCodes.remove(code);
        if (uid == null || !users.containsKey(uid)) return false;
        users.get(uid).emailConfirm = 1;
        return true;
    }

    Map<String, Object> coin(int uid) {
        return userJson(user(uid), true);
    }

    Map<String, Object> coinHistory(int uid, int pageNo) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (CoinLog l : page(user(uid).logs, pageNo, 20)) {
            out.add(m("ID", l.id, "COIN_ADDED", l.added, "HISTORY_TYPE", l.type, "REGDATE", local(l.time), "REGDATE_UTC", utc(l.time)));
        }
        return m("user_coin_histories", out);
    }

    // ------------------------------------------------------------------ user pages, collections, ranks

    Map<String, Object> userPage(Integer viewer, int uid) {
        User u = user(uid);
        if (viewer != null && viewer != uid) event(user(viewer), 3, uid);
        return m("user", userJson(u, viewer != null && viewer == uid), "collections", collectionsOf(u, 0, 20));
    }

    Map<String, Object> userCollections(Integer viewer, int uid, int pageNo, int count) {
        return m("collections", collectionsOf(user(uid), pageNo, count));
    }

    /** CardCollections the user has cards of, most recently filled first. */
    private List<Map<String, Object>> collectionsOf(User u, int pageNo, int count) {
        List<Issued> mine = owned(u.id);
        List<Map<String, Object>> out = new ArrayList<>();
        List<Long> last = new ArrayList<>();
        for (Coll c : colls.values()) {
            Set<Integer> have = new HashSet<>();
            long latest = 0;
            for (Issued i : mine) {
                if (cards.get(i.cardId).coll == c) {
                    have.add(i.cardId);
                    latest = Math.max(latest, i.time);
                }
            }
            if (have.isEmpty()) continue;
            out.add(m("ID", c.id, "NAME", c.name, "DESCRIPTION", c.desc, "IMAGE_URL", img("pack", c.packs.get(0).id),
                    "COLLECTED_CARD_COUNT", have.size(), "TOTAL_CARD_COUNT", c.cards.size(), "LAST_PURCHASED_DATE", local(latest)));
            last.add(latest);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < out.size(); i++) order.add(i);
        order.sort((a, b) -> Long.compare(last.get(b), last.get(a)));
        return page(order.stream().map(out::get).collect(Collectors.toList()), pageNo, count);
    }

    Map<String, Object> userCollectionCards(int uid, int collId) {
        user(uid);
        Coll c = colls.get(collId);
        if (c == null) throw err(404, "Unknown collection.");
        return m("CARDS", c.cards.stream().map(card -> cardJson(card, uid, lowestSerial(uid, card))).collect(Collectors.toList()));
    }

    Map<String, Object> setPicture(int uid, String picture) {
        if (picture == null || picture.trim().isEmpty()) throw err(400, "No picture was given.");
        User u = user(uid);
        u.picture = picture.trim();
        return m("user", userJson(u, true));
    }

    /** Ranks by the points of each user's cards; users without cards have no rank (RANK 0). */
    Map<String, Object> ranks(int uid, int pageNo, int count) {
        Map<Integer, int[]> score = new HashMap<>();
        for (Issued i : issued.values()) {
            int[] s = score.computeIfAbsent(i.ownerId, k -> new int[2]);
            s[0] += cards.get(i.cardId).point;
            s[1]++;
        }
        List<Integer> ranked = score.keySet().stream().filter(users::containsKey)
                .sorted(Comparator.<Integer>comparingInt(id -> -score.get(id)[0]).thenComparingInt(id -> -score.get(id)[1])
                        .thenComparingInt(id -> id))
                .collect(Collectors.toList());
        List<Map<String, Object>> all = new ArrayList<>();
        for (int n = 0; n < ranked.size(); n++) all.add(rankJson(users.get(ranked.get(n)), n + 1, score.get(ranked.get(n))));
        Map<String, Object> mine = null;
        User me = users.get(uid);
        if (me != null) {
            int n = ranked.indexOf(uid);
            mine = rankJson(me, n + 1, score.getOrDefault(uid, new int[2]));
        }
        return m("my_rank", mine, "ranks", page(all, pageNo, count));
    }

    private static Map<String, Object> rankJson(User u, int rank, int[] score) {
        return m("USER_ID", u.id, "RANK", rank, "CARD_POINT", score[0], "CARD_COUNT", score[1], "NAME", u.name,
                "PICTURE", u.picture, "MESSAGE", u.message);
    }

    /** api/collections: one PackModel per collection; groups absent = all, [""] = none. */
    Map<String, Object> collections(List<String> groups, int pageNo, int count) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Coll c : colls.values()) {
            if (groups == null || groups.contains("All") || groups.contains(c.artist.name) || groups.contains(c.artist.group)) {
                out.add(packJson(c.packs.get(0), null, false));
            }
        }
        return m("collections", page(out, pageNo, count));
    }

    // ------------------------------------------------------------------ shop

    Map<String, Object> store(Integer version, Integer artist, Integer viewer) {
        List<Map<String, Object>> list = packs.values().stream().filter(p -> p.active() && matches(p, version, artist))
                .map(p -> packJson(p, viewer, false)).collect(Collectors.toList());
        return m("pages", pages, "packs", list);
    }

    private static boolean matches(Pack p, Integer version, Integer artist) {
        return (version == null || p.version == version) && (artist == null || p.coll.artist.id == artist);
    }

    Map<String, Object> packList(boolean active, Integer version, int pageNo, Integer artist, Integer viewer) {
        List<Map<String, Object>> list = packs.values().stream().filter(p -> p.active() == active && matches(p, version, artist))
                .map(p -> packJson(p, viewer, false)).collect(Collectors.toList());
        return m("packs", page(list, pageNo, 20), "pages", List.of());
    }

    Map<String, Object> pack(int uid, int packId) {
        Pack p = packs.get(packId);
        if (p == null) throw err(404, "Unknown pack.");
        return m("pack", packJson(p, users.containsKey(uid) ? uid : null, true));
    }

    private List<String> sounds(Artist a) {
        return a.sounds.isEmpty() ? List.of(url("sound/default.wav")) : a.sounds;
    }

    /** Buys card_count cards of a pack: COIN_PRICE x card_count coins, each card a new serial. */
    Map<String, Object> purchase(int uid, int collId, int packId, int count) {
        User u = user(uid);
        Pack p = packs.get(packId);
        if (p == null || p.coll.id != collId) throw err(404, "Unknown pack.");
        if (count != 1 && count != 3 && count != 9) throw err(400, "A pack gives 1, 3 or 9 cards.");
        if (!p.active()) throw err(400, "This pack has ended.");
        int cost = p.price * count;
        if (u.coin < cost) throw err(400, "Not enough coins.");
        int left = p.coll.cards.stream().mapToInt(c -> c.max - c.issuedCount).sum();
        if (left < count) throw err(400, "This pack is sold out.");
        addCoins(u, -cost, USE);
        List<Map<String, Object>> drawn = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            Card c = draw(p.coll.cards);
            drawn.add(cardJson(c, uid, issue(u, c).cardNo));
        }
        return m("cards", packJson(p, uid, true).get("cards"), "new_cards", drawn, "coin", u.coin, "sound_urls", sounds(p.coll.artist));
    }

    /** A random card with copies left; unique cards are six times rarer. */
    private Card draw(List<Card> from) {
        List<Card> pool = new ArrayList<>();
        for (Card c : from) {
            if (c.issuedCount < c.max) for (int w = c.unique() ? 1 : 6; w > 0; w--) pool.add(c);
        }
        return pool.get(rnd.nextInt(pool.size()));
    }

    /** The shop's card rows, 20 at a time, leaving out the ids already shown. */
    Map<String, Object> row(String kind, Integer artist, List<String> exclude, Integer viewer) {
        Set<Integer> shown = ints(exclude);
        List<Card> list = cards.values().stream().filter(c -> c.pack().active()).collect(Collectors.toList());
        switch (kind) {
            case "new" -> list.sort(Comparator.comparingInt((Card c) -> -c.id));
            case "popular" -> list.sort(Comparator.comparingInt((Card c) -> -c.issuedCount).thenComparingInt(c -> c.id));
            case "recommended" -> list.removeIf(c -> !c.pack().recommended);
            case "unique" -> list.removeIf(c -> !c.unique());
            case "normal" -> list.removeIf(Card::unique);
            case "ending" -> list.sort(Comparator.comparingLong((Card c) -> c.pack().endsAt).thenComparingInt(c -> c.id));
            default -> throw err(404, "Not found");
        }
        return m("cards", list.stream().filter(c -> (artist == null || c.coll.artist.id == artist) && !shown.contains(c.id))
                .limit(20).map(c -> cardJson(c, viewer, lowestSerial(viewer, c))).collect(Collectors.toList()));
    }

    /** The shop's trading row: one entry per card on sale (its cheapest listing), newest first. */
    Map<String, Object> trading(Integer artist, List<String> exclude, Integer viewer) {
        Set<Integer> shown = ints(exclude);
        Map<Integer, List<Listing>> byCard = new LinkedHashMap<>();
        List<Listing> open = listings.values().stream().filter(l -> l.status == 0)
                .sorted(Comparator.comparingLong((Listing l) -> -l.time).thenComparingInt(l -> -l.id)).collect(Collectors.toList());
        for (Listing l : open) byCard.computeIfAbsent(l.cardId, k -> new ArrayList<>()).add(l);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Listing>> e : byCard.entrySet()) {
            Card c = cards.get(e.getKey());
            if (shown.contains(c.id) || (artist != null && c.coll.artist.id != artist)) continue;
            Listing cheapest = Collections.min(e.getValue(), Comparator.comparingInt(l -> l.price));
            out.add(marketJson(c, cheapest.cardNo, cheapest.price, e.getValue().size(), cheapest));
            if (out.size() == 20) break;
        }
        return marketAnswer(viewer, out);
    }

    List<Map<String, Object>> artists(int pageNo) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Artist a : artists.values()) {
            int count = colls.values().stream().filter(c -> c.artist == a).mapToInt(c -> c.cards.size()).sum();
            out.add(m("ID", a.id, "ARTIST_NAME", a.name, "GROUP_NAME", a.group, "IMAGE_URL", img("artist", a.id),
                    "BG_COLOR", a.bg, "CARD_COUNT", count, "SOUND_URLS", sounds(a)));
        }
        return page(out, pageNo, 20);
    }

    // ------------------------------------------------------------------ lucky draw

    private List<Integer> newLuckySet() {
        List<Integer> pool = cards.values().stream().filter(c -> c.pack().active() && c.issuedCount < c.max)
                .map(c -> c.id).collect(Collectors.toList());
        Collections.shuffle(pool, rnd);
        return new ArrayList<>(pool.subList(0, Math.min(cfg(lucky, "slots"), pool.size())));
    }

    private void renewLucky(User u) {
        u.lucky.clear();
        u.lucky.addAll(newLuckySet());
        u.luckyDrawn.clear();
        u.luckyCreated = now();
    }

    /** The user's lucky set, renewed when the automatic refresh is due. */
    private void ensureLucky(User u) {
        if (u.lucky.isEmpty() || now() >= u.luckyCreated + cfg(lucky, "automatic_refresh_seconds") * 1000L) renewLucky(u);
    }

    private Map<String, Object> luckySlot(User u, int cardId) {
        Issued d = u.luckyDrawn.get(cardId);
        return cardJson(cards.get(cardId), u.id, d == null ? 0 : d.cardNo);
    }

    private Map<String, Object> luckyAnswer(User u, List<Map<String, Object>> shown) {
        boolean free = now() >= u.nextFreeDraw;
        List<Long> refresh = new ArrayList<>();
        for (long t : u.refreshReady) refresh.add(secondsUntil(t));
        Collections.sort(refresh);
        return m("cards", shown, "draw_coin_cost", free ? 0 : cfg(lucky, "draw_coin_cost"),
                "free_draw_seconds", secondsUntil(u.nextFreeDraw), "refresh_coin_cost", cfg(lucky, "refresh_coin_cost"),
                "automatic_refresh_seconds", secondsUntil(u.luckyCreated + cfg(lucky, "automatic_refresh_seconds") * 1000L),
                "refresh_seconds", refresh);
    }

    Map<String, Object> lucky(Integer viewer) {
        if (viewer == null) {
            // Signed out: a fresh set to look at; drawing needs an account.
            List<Map<String, Object>> set = newLuckySet().stream().map(id -> cardJson(cards.get(id), null, 0)).collect(Collectors.toList());
            List<Integer> refresh = Collections.nCopies(cfg(lucky, "refresh_chances"), 0);
            return m("cards", set, "draw_coin_cost", 0, "free_draw_seconds", 0, "refresh_coin_cost", cfg(lucky, "refresh_coin_cost"),
                    "automatic_refresh_seconds", cfg(lucky, "automatic_refresh_seconds"), "refresh_seconds", refresh);
        }
        User u = user(viewer);
        ensureLucky(u);
        return luckyAnswer(u, u.lucky.stream().map(id -> luckySlot(u, id)).collect(Collectors.toList()));
    }

    /** Draws one lucky slot: free when due, else draw_coin_cost coins. cards holds only the drawn card (the app shows cards as won). */
    Map<String, Object> luckyDraw(int uid, int price) {
        User u = user(uid);
        ensureLucky(u);
        List<Integer> open = u.lucky.stream().filter(id -> !u.luckyDrawn.containsKey(id) && cards.get(id).issuedCount < cards.get(id).max)
                .collect(Collectors.toList());
        if (open.isEmpty()) throw err(400, "All lucky cards are drawn. Refresh for new ones.");
        int cost = cfg(lucky, "draw_coin_cost");
        if (now() >= u.nextFreeDraw) {
            u.nextFreeDraw = now() + cfg(lucky, "free_draw_interval_seconds") * 1000L;
        } else {
            if (price != cost) throw err(400, "The draw price has changed. Please try again.");
            if (u.coin < cost) throw err(400, "Not enough coins.");
            addCoins(u, -cost, LUCKY);
        }
        Card c = cards.get(open.get(rnd.nextInt(open.size())));
        u.luckyDrawn.put(c.id, issue(u, c));
        List<Map<String, Object>> shown = new ArrayList<>();
        shown.add(luckySlot(u, c.id));
        return luckyAnswer(u, shown);
    }

    /** Replaces all lucky cards for refresh_coin_cost coins, using one refresh chance. */
    Map<String, Object> luckyRefresh(int uid) {
        User u = user(uid);
        ensureLucky(u);
        int slot = -1;
        for (int n = 0; n < u.refreshReady.length; n++) {
            if (u.refreshReady[n] <= now() && (slot < 0 || u.refreshReady[n] < u.refreshReady[slot])) slot = n;
        }
        if (slot < 0) throw err(400, "No refresh left. Please wait for the next one.");
        int cost = cfg(lucky, "refresh_coin_cost");
        if (u.coin < cost) throw err(400, "Not enough coins.");
        addCoins(u, -cost, REFRESH);
        u.refreshReady[slot] = now() + cfg(lucky, "refresh_recharge_seconds") * 1000L;
        renewLucky(u);
        return luckyAnswer(u, u.lucky.stream().map(id -> luckySlot(u, id)).collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------ trade

    /** Cards the user can sell: one entry per card with the number of copies not on sale. */
    Map<String, Object> myCards(int uid, int pageNo) {
        Map<Integer, List<Issued>> byCard = new LinkedHashMap<>();
        owned(uid).stream().filter(i -> onSale(i.id) == null)
                .sorted(Comparator.comparingLong((Issued i) -> -i.time).thenComparingInt(i -> -i.id))
                .forEach(i -> byCard.computeIfAbsent(i.cardId, k -> new ArrayList<>()).add(i));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Issued>> e : byCard.entrySet()) {
            int no = e.getValue().stream().mapToInt(i -> i.cardNo).min().orElse(0);
            out.add(marketJson(cards.get(e.getKey()), no, 0, e.getValue().size(), null));
        }
        return marketAnswer(uid, page(out, pageNo, 50));
    }

    /** The user's listings on sale (status 0) or sold and not hidden (status 1), newest first. */
    Map<String, Object> myListings(int uid, int status, int pageNo) {
        List<Map<String, Object>> out = listings.values().stream()
                .filter(l -> l.sellerId == uid && l.status == status && !(status == 1 && l.hidden))
                .sorted(Comparator.comparingLong((Listing l) -> -l.time).thenComparingInt(l -> -l.id))
                .map(this::listingJson).collect(Collectors.toList());
        return marketAnswer(uid, page(out, pageNo, 50));
    }

    /**
     * The market: listings on sale, sorted (0 newest, 1 oldest, 2 price low, 3 price high) and
     * filtered by text, ownership (have 1/0, -1 none), level (0 normal, 1 unique, -1 none), artist
     * names g[], collection ids p[] and card numbers c[] ("All" = any).
     */
    Map<String, Object> onSale(int uid, int pageNo, Integer sortBy, String text, Integer have, Integer level,
                               List<String> groups, List<String> collIds, List<String> numbers) {
        if (text != null || have != null || level != null || groups != null || collIds != null || numbers != null) {
            event(user(uid), 5, 0);
        }
        Set<Integer> inColls = ints(collIds);
        String needle = text == null ? "" : text.trim().toLowerCase();
        List<Listing> list = listings.values().stream().filter(l -> {
            if (l.status != 0) return false;
            Card c = cards.get(l.cardId);
            if (!needle.isEmpty() && !(c.name + " " + c.coll.name + " " + c.coll.artist.name + " " + c.coll.artist.group)
                    .toLowerCase().contains(needle)) return false;
            if (have != null && (have < 0 || (have == 1) != owns(uid, c.id))) return false;
            if (level != null && (level < 0 || (level == 1) != c.unique())) return false;
            if (groups != null && !groups.contains("All") && !groups.contains(c.coll.artist.name) && !groups.contains(c.coll.artist.group)) {
                return false;
            }
            if (collIds != null && !inColls.contains(c.coll.id)) return false;
            return numbers == null || numbers.contains("All") || numbers.contains(String.valueOf(c.no));
        }).collect(Collectors.toList());
        Comparator<Listing> newest = Comparator.comparingLong((Listing l) -> -l.time).thenComparingInt(l -> -l.id);
        int sort = sortBy == null ? 0 : sortBy;
        list.sort(switch (sort) {
            case 1 -> newest.reversed();
            case 2 -> Comparator.comparingInt((Listing l) -> l.price).thenComparing(newest);
            case 3 -> Comparator.comparingInt((Listing l) -> -l.price).thenComparing(newest);
            default -> newest;
        });
        return marketAnswer(uid, page(list.stream().map(this::listingJson).collect(Collectors.toList()), pageNo, 50));
    }

    Map<String, Object> tagSearch(int uid) {
        event(user(uid), 6, 0);
        return m();
    }

    /** A card with the user's copies that can be sold. */
    Map<String, Object> card(int uid, int cardId) {
        Card c = card(cardId);
        event(user(uid), 2, cardId);
        List<Issued> copies = available(uid, cardId);
        return m("card", cardJson(c, uid, copies.isEmpty() ? 0 : copies.get(0).cardNo),
                "issued_cards", copies.stream().map(Store::issuedJson).collect(Collectors.toList()), "trade_history", null);
    }

    private Listing listing(int id) {
        Listing l = listings.get(id);
        if (l == null) throw err(404, "Unknown trade.");
        return l;
    }

    /** A listing with its card and the listed copy. */
    Map<String, Object> history(int uid, int historyId) {
        Listing l = listing(historyId);
        return m("card", cardJson(cards.get(l.cardId), uid, l.cardNo),
                "issued_cards", List.of(m("ID", l.issuedId, "CARD_NO", l.cardNo, "REGDATE", local(l.time))),
                "trade_history", historyJson(l));
    }

    Map<String, Object> hideHistory(int uid, int historyId) {
        Listing l = listing(historyId);
        if (l.sellerId != uid) throw err(403, "This trade is not yours.");
        if (l.status == 0) throw err(400, "Stop selling the card first.");
        l.hidden = true;
        return m("trade_history", historyJson(l));
    }

    private Issued copyOf(int uid, int issuedId) {
        Issued i = issued.get(issuedId);
        if (i == null) throw err(404, "Unknown card.");
        if (i.ownerId != uid) throw err(403, "This card is not yours.");
        return i;
    }

    private Map<String, Object> tradeAnswer(int uid, Issued copy, Listing l) {
        Card c = cards.get(copy.cardId);
        return m("card", cardJson(c, uid, copy.cardNo),
                "issued_cards", available(uid, c.id).stream().map(Store::issuedJson).collect(Collectors.toList()),
                "trade_history", historyJson(l));
    }

    Map<String, Object> sell(int uid, int issuedId, int price) {
        Issued copy = copyOf(uid, issuedId);
        if (price < 1) throw err(400, "Please check the price.");
        if (onSale(issuedId) != null) throw err(400, "This card is already on sale.");
        return tradeAnswer(uid, copy, list(user(uid), copy, price));
    }

    Map<String, Object> stopSelling(int uid, int issuedId) {
        Issued copy = copyOf(uid, issuedId);
        Listing l = onSale(issuedId);
        if (l == null) throw err(400, "This card is not on sale.");
        l.status = 2;
        return tradeAnswer(uid, copy, l);
    }

    /** Buys a listing: the buyer pays, the seller is paid, the copy changes hands. */
    Map<String, Object> buy(int uid, int historyId) {
        User buyer = user(uid);
        Listing l = listing(historyId);
        if (l.status != 0) throw err(400, "This card is no longer on sale.");
        if (l.sellerId == uid) throw err(400, "You cannot buy your own card.");
        if (buyer.coin < l.price) throw err(400, "Not enough coins.");
        addCoins(buyer, -l.price, TRADE_BUY);
        addCoins(user(l.sellerId), l.price, TRADE_SELL);
        Issued copy = issued.get(l.issuedId);
        copy.ownerId = uid;
        copy.time = now();
        l.status = 1;
        l.buyerId = uid;
        return tradeAnswer(uid, copy, l);
    }

    // ------------------------------------------------------------------ displays

    private Map<String, Object> displayHeader(User u) {
        return m("BGCOLOR", u.bgColor, "LIKE_COUNT", u.likers.size(), "MESSAGE", u.message);
    }

    private Map<String, Object> displayAnswer(User u, Integer viewer) {
        return m("user", userJson(u, viewer != null && viewer == u.id), "display", displayHeader(u),
                "liked", viewer != null && u.likers.contains(viewer), "objects", u.objects);
    }

    Map<String, Object> display(Integer viewer, int uid) {
        User u = user(uid);
        if (viewer != null && viewer != uid) event(user(viewer), 4, uid);
        return displayAnswer(u, viewer);
    }

    /** Saves the display's objects (a JSON array with UserDisplayObject's names) and background. */
    Map<String, Object> saveDisplay(int uid, String objects, String bgColor) {
        User u = user(uid);
        if (objects != null) {
            List<Map<String, Object>> saved = new ArrayList<>();
            try {
                JsonArray array = objects.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(objects).getAsJsonArray();
                for (JsonElement e : array) {
                    JsonObject o = e.getAsJsonObject();
                    int id = num(o, "ID").intValue();
                    saved.add(m("ID", id > 0 ? id : nextObject++, "CARD_ID", num(o, "CARD_ID").intValue(),
                            "OBJECT_ID", num(o, "OBJECT_ID").intValue(),
                            "OBJECT_TYPE", o.has("OBJECT_TYPE") && !o.get("OBJECT_TYPE").isJsonNull() ? o.get("OBJECT_TYPE").getAsString() : "OBJECT",
                            "IMAGE_URL", o.has("IMAGE_URL") && !o.get("IMAGE_URL").isJsonNull() ? o.get("IMAGE_URL").getAsString() : "",
                            "X_COORD", num(o, "X_COORD").floatValue(), "Y_COORD", num(o, "Y_COORD").floatValue(),
                            "SCALE", o.has("SCALE") ? num(o, "SCALE").floatValue() : 1f, "ROTATE", num(o, "ROTATE").floatValue()));
                }
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
                throw err(400, "The display could not be read.");
            }
            u.objects = saved;
        }
        if (bgColor != null && !bgColor.trim().isEmpty()) u.bgColor = bgColor.trim();
        return displayAnswer(u, uid);
    }

    private static Number num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsNumber() : 0;
    }

    Map<String, Object> saveMessage(int uid, String message) {
        User u = user(uid);
        u.message = message == null ? "" : message;
        return displayAnswer(u, uid);
    }

    Map<String, Object> like(int viewer, int uid, boolean on) {
        User u = user(uid);
        if (on) u.likers.add(viewer);
        else u.likers.remove(viewer);
        return m("display", displayHeader(u), "liked", on);
    }

    /** The cards the user owns (one per card), 50 per page. */
    Map<String, Object> displayCards(int uid, int pageNo) {
        List<Integer> ids = owned(uid).stream().map(i -> i.cardId).distinct().sorted().collect(Collectors.toList());
        return m("cards", page(ids, pageNo, 50).stream().map(id -> cardJson(cards.get(id), uid, lowestSerial(uid, cards.get(id))))
                .collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------ challenges

    private long periodMillis() {
        return seed.get("challenge_period_seconds").getAsLong() * 1000;
    }

    /** The user's instance of a challenge in the current period. */
    private Active active(User u, Challenge c) {
        long period = (now() - start) / periodMillis();
        Active a = u.challenges.get(c.id);
        if (a == null || a.period != period) {
            a = new Active();
            a.id = nextActive++;
            a.period = period;
            u.challenges.put(c.id, a);
        }
        return a;
    }

    /** Something the user did (1 login, 2 card view, 3 profile view, 4 display view, 5 filter, 6 tag search). */
    void event(User u, int type, int target) {
        for (Challenge c : challengeList) {
            if (c.type == type && (c.target == 0 || c.target == target)) {
                Active a = active(u, c);
                if (a.status == 0) a.status = 1;
            }
        }
    }

    private List<Map<String, Object>> challengeJson(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Challenge c : challengeList) {
            Active a = active(u, c);
            long end = start + (a.period + 1) * periodMillis();
            out.add(m("ID", c.id, "CHALLENGE_ACTIVE_ID", a.id, "CHALLENGE_TYPE", c.type, "TARGET_ID", c.target,
                    "TARGET_NAME", c.targetName, "NAME", c.name, "COIN_REWARD", c.reward, "PROGRESS", a.status > 0 ? 100 : 0,
                    "STATUS", a.status, "END_DATE", local(end), "AVAILABLE_SECONDS", secondsUntil(end)));
        }
        return out;
    }

    Map<String, Object> challenges(int uid) {
        return m("challenges", challengeJson(user(uid)));
    }

    Map<String, Object> claim(int uid, int activeId) {
        User u = user(uid);
        for (Challenge c : challengeList) {
            Active a = active(u, c);
            if (a.id != activeId) continue;
            if (a.status == 0) throw err(400, "This challenge is not complete yet.");
            if (a.status == 2) throw err(400, "This reward was already claimed.");
            a.status = 2;
            addCoins(u, c.reward, CHALLENGE);
            return m("challenges", challengeJson(u), "coinsAdded", c.reward);
        }
        throw err(404, "Unknown challenge.");
    }

    // ------------------------------------------------------------------ point shop

    private static String hms(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    Map<String, Object> pointShop(int uid) {
        User u = user(uid);
        long wait = secondsUntil(u.nextFreeCoin);
        return m("coin", u.coin, "available_coin", wait == 0 ? cfg(shop, "free_coin") : null, "cooltime_seconds", wait,
                "cooltime_display", hms(wait));
    }

    Map<String, Object> freeCoin(int uid) {
        User u = user(uid);
        long wait = secondsUntil(u.nextFreeCoin);
        if (wait > 0) throw err(400, "Free coins are available again in " + hms(wait) + ".");
        int amount = cfg(shop, "free_coin");
        addCoins(u, amount, FREE);
        u.nextFreeCoin = now() + cfg(shop, "free_cooldown_seconds") * 1000L;
        Map<String, Object> out = pointShop(uid);
        out.put("msg", "You got " + amount + " free coins.");
        return out;
    }

    /** Credits the coins of a bought product once per purchase token. */
    Map<String, Object> purchasePoints(int uid, String purchaseToken, String sku) {
        User u = user(uid);
        if (purchaseToken == null || purchaseToken.isEmpty() || sku == null) throw err(400, "The purchase is missing.");
        JsonObject products = shop.getAsJsonObject("products");
        if (!products.has(sku)) throw err(400, "Unknown product.");
        if (creditedTokens.add(purchaseToken)) {
            addCoins(u, products.get(sku).getAsInt(), PURCHASE);
            if (sku.equals(shop.get("subscription_sku").getAsString())) {
                u.subscriptionStart = now();
                u.subscriptionEnd = now() + cfg(shop, "subscription_days") * 86_400_000L;
            }
        }
        return pointShop(uid);
    }

    Map<String, Object> subscription(int uid) {
        User u = user(uid);
        Map<String, Object> s = null;
        if (u.subscriptionEnd > now()) {
            s = m("ID", String.valueOf(u.id), "START_DATE", local(u.subscriptionStart), "END_DATE", local(u.subscriptionEnd),
                    "PROGRESS", String.valueOf((now() - u.subscriptionStart) / 86_400_000L + 1), "LAST_UPD_DATE", local(u.subscriptionStart));
        }
        return m("subscription", s, "latest_subscription", s, "calendar", List.of());
    }
}
