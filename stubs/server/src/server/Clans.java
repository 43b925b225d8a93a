/*
 * Backend replacement for the app's server (stand-in), the clans ("community"): create, search,
 * apply/cancel, approve/reject and kick by the leader, withdraw, daily check-in for XP, edit,
 * deactivate and the XP ranking, kept in memory next to Store. Every answer carries "success".
 */
package server;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.Server.err;
import static server.Server.m;
import static server.Server.page;

final class Clans {
    /** member_status codes. */
    static final int APPLIED = 0, ACCEPTED = 1, REJECTED = 2, WITHDRAWN = 3, KICKED = 4, CANCELLED = 5;
    static final int LEADER = 1, MEMBER = 2;

    static final class Clan {
        int id, artistId, xp;
        String name, desc, imageUrl;
        /** Everyone who ever applied, by user id, with their latest status. */
        final Map<Integer, Member> members = new LinkedHashMap<>();
    }

    static final class Member {
        int userId, status, role = MEMBER;
        LocalDate checkin;
    }

    private final Store st;
    private final Map<Integer, Clan> clans = new LinkedHashMap<>();
    private final int limit, levelXp, checkinXp;
    private int nextId = 1;

    Clans(Store st) {
        this.st = st;
        limit = st.seed.getAsJsonObject("clan").get("member_limit").getAsInt();
        levelXp = st.seed.getAsJsonObject("clan").get("level_xp").getAsInt();
        checkinXp = st.seed.getAsJsonObject("clan").get("checkin_xp").getAsInt();
    }

    private static LocalDate today() {
        return LocalDate.now(ZoneOffset.UTC);
    }

    private Clan clan(int id) {
        Clan c = clans.get(id);
        if (c == null) throw err(404, "Unknown clan.");
        return c;
    }

    /** The clan the user is a member of, or null. */
    private Clan clanOf(int uid) {
        for (Clan c : clans.values()) {
            Member mb = c.members.get(uid);
            if (mb != null && mb.status == ACCEPTED) return c;
        }
        return null;
    }

    private Clan leaderClan(int uid) {
        Clan c = clanOf(uid);
        if (c == null || c.members.get(uid).role != LEADER) throw err(403, "Only the clan leader can do this.");
        return c;
    }

    private long accepted(Clan c) {
        return c.members.values().stream().filter(mb -> mb.status == ACCEPTED).count();
    }

    private List<Clan> byXp() {
        return clans.values().stream().sorted(Comparator.comparingInt((Clan c) -> -c.xp).thenComparingInt(c -> c.id))
                .collect(Collectors.toList());
    }

    private Map<String, Object> clanJson(Clan c, Integer viewer) {
        Member mine = viewer == null ? null : c.members.get(viewer);
        Store.Artist artist = st.artists.get(c.artistId);
        long active = c.members.values().stream().filter(mb -> mb.status == ACCEPTED && today().equals(mb.checkin)).count();
        return m("ID", c.id, "NAME", c.name, "ARTIST_ID", c.artistId, "ARTIST_NAME", artist == null ? "" : artist.name,
                "TOTAL_XP", c.xp, "LEVEL", 1 + c.xp / levelXp, "CURRENT_LEVEL_XP", c.xp % levelXp, "NEXT_LEVEL_XP", levelXp,
                "MEMBER_LIMIT", limit, "DESCRIPTION", c.desc, "IMAGE_URL", c.imageUrl, "RANK", byXp().indexOf(c) + 1,
                "member_count", accepted(c), "daily_active_member_count", active,
                "current_user_status", mine == null ? -1 : mine.status);
    }

    /** Applicants and members, the leader first. */
    private List<Map<String, Object>> membersJson(Clan c) {
        List<Map<String, Object>> out = new ArrayList<>();
        c.members.values().stream().filter(mb -> mb.status == ACCEPTED || mb.status == APPLIED)
                .sorted(Comparator.comparingInt((Member mb) -> mb.role).thenComparingInt(mb -> -mb.status))
                .forEach(mb -> {
                    Store.User u = st.users.get(mb.userId);
                    out.add(m("id", u.id, "name", u.name, "message", u.message, "picture", u.picture, "community_id", c.id,
                            "member_status", mb.status, "member_role", mb.role,
                            "DID_CHECKIN_TODAY", today().equals(mb.checkin) ? 1 : 0, "CARD_COUNT", st.ownedCount(u.id)));
                });
        return out;
    }

    private Map<String, Object> answer(Clan c, int viewer) {
        return m("success", true, "community", clanJson(c, viewer), "members", membersJson(c));
    }

    private void cancelApplications(int uid) {
        for (Clan c : clans.values()) {
            Member mb = c.members.get(uid);
            if (mb != null && mb.status == APPLIED) mb.status = CANCELLED;
        }
    }

    private boolean nameTaken(String name, Clan except) {
        return clans.values().stream().anyMatch(c -> c != except && c.name.equalsIgnoreCase(name));
    }

    /** The caller's clan, or a community with ID 0 when there is none. */
    Map<String, Object> mine(int uid) {
        Clan c = clanOf(uid);
        if (c == null) return m("success", true, "community", m("ID", 0, "current_user_status", -1), "members", List.of());
        return answer(c, uid);
    }

    Map<String, Object> get(Integer viewer, int id) {
        // the clan page asks for id 0 when the user has none: the same answer as mine()
        if (id == 0) return m("success", true, "community", m("ID", 0, "current_user_status", -1), "members", List.of());
        Clan c = clan(id);
        return m("success", true, "community", clanJson(c, viewer), "members", membersJson(c));
    }

    List<Map<String, Object>> search(Integer viewer, String text, int pageNo, int count) {
        String needle = text == null ? "" : text.trim().toLowerCase();
        List<Map<String, Object>> out = clans.values().stream()
                .filter(c -> (c.name + " " + c.desc).toLowerCase().contains(needle))
                .map(c -> clanJson(c, viewer)).collect(Collectors.toList());
        return page(out, pageNo, count);
    }

    List<Map<String, Object>> ranking(Integer viewer, int pageNo, int count) {
        return page(byXp().stream().map(c -> clanJson(c, viewer)).collect(Collectors.toList()), pageNo, count);
    }

    List<Map<String, Object>> applied(int uid) {
        return clans.values().stream().filter(c -> c.members.containsKey(uid) && c.members.get(uid).status == APPLIED)
                .map(c -> clanJson(c, uid)).collect(Collectors.toList());
    }

    Map<String, Object> create(int uid, String name, String desc, int artistId) {
        if (name == null || name.trim().isEmpty()) throw err(400, "Please enter a clan name.");
        if (clanOf(uid) != null) throw err(400, "You are already in a clan.");
        if (nameTaken(name.trim(), null)) throw err(400, "This clan name is taken.");
        if (artistId != 0 && !st.artists.containsKey(artistId)) throw err(400, "Unknown artist.");
        Clan c = new Clan();
        c.id = nextId++;
        c.name = name.trim();
        c.desc = desc == null ? "" : desc;
        c.artistId = artistId;
        c.imageUrl = "";
        cancelApplications(uid);
        Member leader = new Member();
        leader.userId = uid;
        leader.status = ACCEPTED;
        leader.role = LEADER;
        c.members.put(uid, leader);
        clans.put(c.id, c);
        return answer(c, uid);
    }

    Map<String, Object> edit(int uid, int id, String name, String desc, Integer artistId, String imageUrl) {
        Clan c = leaderClan(uid);
        if (c.id != id) throw err(403, "Only the clan leader can do this.");
        if (name != null && !name.trim().isEmpty()) {
            if (nameTaken(name.trim(), c)) throw err(400, "This clan name is taken.");
            c.name = name.trim();
        }
        if (desc != null) c.desc = desc;
        if (artistId != null && artistId != 0) {
            if (!st.artists.containsKey(artistId)) throw err(400, "Unknown artist.");
            c.artistId = artistId;
        }
        if (imageUrl != null && !imageUrl.trim().isEmpty()) c.imageUrl = imageUrl.trim();
        return answer(c, uid);
    }

    Map<String, Object> apply(int uid, int id) {
        Clan c = clan(id);
        if (clanOf(uid) != null) throw err(400, "You are already in a clan.");
        Member mb = c.members.get(uid);
        if (mb != null && mb.status == APPLIED) throw err(400, "You already applied to this clan.");
        if (accepted(c) >= limit) throw err(400, "This clan is full.");
        if (mb == null) c.members.put(uid, mb = new Member());
        mb.userId = uid;
        mb.status = APPLIED;
        mb.role = MEMBER;
        return answer(c, uid);
    }

    Map<String, Object> cancel(int uid, int id) {
        Clan c = clan(id);
        Member mb = c.members.get(uid);
        if (mb == null || mb.status != APPLIED) throw err(400, "You have not applied to this clan.");
        mb.status = CANCELLED;
        return answer(c, uid);
    }

    Map<String, Object> withdraw(int uid, int id) {
        Clan c = clan(id);
        Member mb = c.members.get(uid);
        if (mb == null || mb.status != ACCEPTED) throw err(400, "You are not a member of this clan.");
        if (mb.role == LEADER) throw err(400, "The leader cannot leave the clan. Deactivate it instead.");
        mb.status = WITHDRAWN;
        return answer(c, uid);
    }

    Map<String, Object> approve(int uid, int target) {
        Clan c = leaderClan(uid);
        Member mb = c.members.get(target);
        if (mb == null || mb.status != APPLIED) throw err(400, "This user has not applied.");
        if (clanOf(target) != null) throw err(400, "This user is already in another clan.");
        if (accepted(c) >= limit) throw err(400, "This clan is full.");
        cancelApplications(target);
        mb.status = ACCEPTED;
        mb.role = MEMBER;
        return answer(c, uid);
    }

    Map<String, Object> reject(int uid, int target) {
        Clan c = leaderClan(uid);
        Member mb = c.members.get(target);
        if (mb == null || mb.status != APPLIED) throw err(400, "This user has not applied.");
        mb.status = REJECTED;
        return answer(c, uid);
    }

    Map<String, Object> kick(int uid, int target) {
        Clan c = leaderClan(uid);
        Member mb = c.members.get(target);
        if (mb == null || mb.status != ACCEPTED || mb.role != MEMBER) throw err(400, "This user is not a member.");
        mb.status = KICKED;
        return answer(c, uid);
    }

    Map<String, Object> checkIn(int uid) {
        Clan c = clanOf(uid);
        if (c == null) throw err(400, "You are not in a clan.");
        Member mb = c.members.get(uid);
        if (today().equals(mb.checkin)) throw err(400, "You already checked in today.");
        mb.checkin = today();
        c.xp += checkinXp;
        return answer(c, uid);
    }

    Map<String, Object> deactivate(int uid) {
        clans.remove(leaderClan(uid).id);
        return m("success", true);
    }

    /** Drops a deleted account: its clan goes if it led one. */
    void removeUser(int uid) {
        clans.values().removeIf(c -> c.members.containsKey(uid) && c.members.get(uid).status == ACCEPTED
                && c.members.get(uid).role == LEADER);
        for (Clan c : clans.values()) c.members.remove(uid);
    }
}
