// Stand-in for the app's backend gateway: follows, friends, view permissions and push messages
// (notes/gateway.md 2.2, 2.6, 2.7, 2.8): viewInterest, viewInterestMyList,
// viewUserHomePageInterestUser, userAddFriend, userRejectFriend, userNewFriend, recommendFriends,
// setViewPermission, getViewPermission, messageList, deleteMessage.
//
// Friend requests are push messages of type 100 (sender -> receiver); accepting (the receiver
// calls userAddFriend back) turns it into 101 and makes both friends, rejecting into 102.
// "Attention me" lists are followers (interest type 2 on the user), as interestUserCount counts.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SocialMethods {

    private SocialMethods() {
    }

    static void register(final GatewayServer s) {
        final Model m = s.model();

        // viewInterest {interest_type "1"|"2"|"3", page, pageSize}: what I follow, newest first ->
        // "1" OfferList {offerList}, "2" AttentionUserList {userList}, "3" {smallCategoryList}
        s.register("viewInterest", (p, me) -> {
            final Account a = Model.auth(me);
            int type = GatewayServer.reqInt(p, "interest_type");
            int page = Model.page(p);
            int size = Model.pageSize(p, 10);
            JsonObject r = GatewayServer.ok();
            List<Model.Interest> rows = m.followedBy(a.id, type);
            if (type == Model.FOLLOW_OFFER) {
                List<Model.Offer> list = new ArrayList<Model.Offer>();
                for (Model.Interest i : rows) {
                    Model.Offer o = m.offer(i.objectId);
                    if (o != null && m.canSee(a, o.userId)) {
                        list.add(o);
                    }
                }
                Model.putPage(r, "offerList", list, page, size, o -> m.offer(o, a));
            } else if (type == Model.FOLLOW_USER) {
                List<Account> list = new ArrayList<Account>();
                for (Model.Interest i : rows) {
                    Account u = s.user(i.objectId);
                    if (u != null) {
                        list.add(u);
                    }
                }
                Model.putPage(r, "userList", list, page, size, u -> m.userCard(u, a));
            } else if (type == Model.FOLLOW_TAG) {
                List<Model.SmallCategory> list = new ArrayList<Model.SmallCategory>();
                for (Model.Interest i : rows) {
                    Model.SmallCategory c = m.smallCategory(i.objectId);
                    if (c != null) {
                        list.add(c);
                    }
                }
                Model.putPage(r, "smallCategoryList", list, page, size, c -> m.smallCategory(c, a, true));
            } else {
                throw new GatewayServer.Fail("102");
            }
            return r;
        });

        // viewInterestMyList {page, pageSize} -> AttentionMe {userList}: my followers
        s.register("viewInterestMyList", (p, me) -> {
            Account a = Model.auth(me);
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "userList", followers(s, a.id), Model.page(p), Model.pageSize(p, 10),
                    u -> m.userCard(u, a));
            return r;
        });

        // viewUserHomePageInterestUser {view_user_id, page, pageSize} -> AttentionOther {user: [..]}:
        // his followers
        s.register("viewUserHomePageInterestUser", (p, me) -> {
            Account him = SearchMethods.user(s, p);
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "user", followers(s, him.id), Model.page(p), Model.pageSize(p, 10),
                    u -> m.userCard(u, me));
            return r;
        });

        // userAddFriend {friend_id (a user id)} -> NewFriends {newFriends: []}: accepts his pending
        // request, else sends (or renews) mine
        s.register("userAddFriend", (p, me) -> {
            Account a = Model.auth(me);
            Account other = s.user(GatewayServer.reqInt(p, "friend_id"));
            if (other == null) {
                throw new GatewayServer.Fail("116");
            }
            if (other.id == a.id) {
                throw new GatewayServer.Fail("102");
            }
            if (m.isFriend(a.id, other.id)) {
                throw new GatewayServer.Fail("115");
            }
            Model.Message his = request(m, other.id, a.id);
            if (his != null && his.type == Model.MSG_FRIEND_REQUEST) {
                m.addFriendship(a.id, other.id);
                his.type = Model.MSG_FRIEND_ACCEPTED;
                his.time = System.currentTimeMillis();
            } else {
                Model.Message mine = request(m, a.id, other.id);
                if (mine == null) {
                    m.addMessage(Model.MSG_FRIEND_REQUEST, a.id, other.id, "请求添加您为好友", 0, 0);
                } else if (mine.type != Model.MSG_FRIEND_REQUEST) {
                    mine.type = Model.MSG_FRIEND_REQUEST;
                    mine.time = System.currentTimeMillis();
                    mine.status = 0;
                    mine.receiveView = 0;
                }
            }
            JsonObject r = GatewayServer.ok();
            r.add("newFriends", new JsonArray());
            return r;
        });

        // userRejectFriend {friend_id, message_id} (no caller in the app)
        s.register("userRejectFriend", (p, me) -> {
            Account a = Model.auth(me);
            Integer mid = Model.parseId(GatewayServer.optStr(p, "message_id"));
            Model.Message msg = mid == null ? null : m.message(mid);
            if (msg == null) {
                Integer fid = Model.parseId(GatewayServer.optStr(p, "friend_id"));
                msg = fid == null ? null : request(m, fid, a.id);
            }
            if (msg == null || msg.type < Model.MSG_FRIEND_REQUEST || msg.type > Model.MSG_FRIEND_REJECTED) {
                throw new GatewayServer.Fail("102");
            }
            if (msg.receiveUserId != a.id) {
                throw new GatewayServer.Fail("120");
            }
            if (msg.type == Model.MSG_FRIEND_REQUEST) {
                msg.type = Model.MSG_FRIEND_REJECTED;
                msg.time = System.currentTimeMillis();
            }
            return GatewayServer.ok();
        });

        // userNewFriend {friends: [phone numbers from the address book]} -> NewFriends
        // {newFriends}: registered users with one of those numbers, not me
        s.register("userNewFriend", (p, me) -> {
            Account a = Model.auth(me);
            Set<String> phones = new HashSet<String>();
            for (String v : Model.strs(p, "friends")) {
                phones.add(normalizePhone(v));
            }
            JsonArray list = new JsonArray();
            for (Account u : s.users.values()) {
                if (u.id != a.id && u.phone != null && phones.contains(normalizePhone(u.phone))) {
                    list.add(m.userCard(u, a));
                }
            }
            JsonObject r = GatewayServer.ok();
            r.add("newFriends", list);
            return r;
        });

        // recommendFriends {page, pageSize} -> RecommendFriends {FriendRelationList: [{friendUser}]}:
        // friends of my friends (most shared friends first), then users of my province, then the
        // others; never me or my friends
        s.register("recommendFriends", (p, me) -> {
            List<Account> list = new ArrayList<Account>();
            final Map<Integer, Integer> shared = new HashMap<Integer, Integer>();
            if (me != null) {
                for (Model.FriendRow f : m.friendRowsOf(me.id)) {
                    for (Model.FriendRow ff : m.friendRowsOf(f.friendId)) {
                        Integer n = shared.get(ff.friendId);
                        shared.put(ff.friendId, n == null ? 1 : n + 1);
                    }
                }
            }
            for (Account u : s.users.values()) {
                if (me == null || (u.id != me.id && !m.isFriend(me.id, u.id))) {
                    list.add(u);
                }
            }
            final String province = me == null ? "" : me.province;
            list.sort((x, y) -> {
                int sx = shared.containsKey(x.id) ? shared.get(x.id) : 0;
                int sy = shared.containsKey(y.id) ? shared.get(y.id) : 0;
                if (sx != sy) {
                    return Integer.compare(sy, sx);
                }
                boolean px = !province.isEmpty() && province.equals(x.province);
                boolean py = !province.isEmpty() && province.equals(y.province);
                if (px != py) {
                    return px ? -1 : 1;
                }
                return Integer.compare(y.id, x.id);
            });
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "FriendRelationList", list, Model.page(p), Model.pageSize(p, 20), u -> {
                JsonObject j = new JsonObject();
                j.addProperty("friendRelationId", 0);
                j.addProperty("friendRelationSelfId", me == null ? 0 : me.id);
                j.addProperty("friendRelationFriendId", u.id);
                j.addProperty("friendRelationMutual", shared.containsKey(u.id) ? shared.get(u.id) : 0);
                j.add("friendUser", m.user(u));
                return j;
            });
            return r;
        });

        // setViewPermission {viewPermissionType 1|2, addFriends | delFriends: [user ids]}
        // type 1: I don't look at their offers; type 2: they may not see mine
        s.register("setViewPermission", (p, me) -> {
            Account a = Model.auth(me);
            int type = GatewayServer.reqInt(p, "viewPermissionType");
            if (type != 1 && type != 2) {
                throw new GatewayServer.Fail("102");
            }
            if (!p.has("addFriends") && !p.has("delFriends")) {
                throw new GatewayServer.Fail("101");
            }
            List<Integer> add = Model.ints(p, "addFriends");
            List<Integer> del = Model.ints(p, "delFriends");
            for (List<Integer> ids : java.util.Arrays.asList(add, del)) {
                for (int id : ids) {
                    if (s.user(id) == null) {
                        throw new GatewayServer.Fail("116");
                    }
                    if (id == a.id) {
                        throw new GatewayServer.Fail("102");
                    }
                }
            }
            for (int id : add) {
                if (m.permission(type, a.id, id) == null) {
                    Model.ViewPermission v = new Model.ViewPermission();
                    v.id = m.newId();
                    v.type = type;
                    v.selfId = a.id;
                    v.friendId = id;
                    m.permissions.add(v);
                }
            }
            for (int id : del) {
                Model.ViewPermission v = m.permission(type, a.id, id);
                if (v != null) {
                    m.permissions.remove(v);
                }
            }
            return GatewayServer.ok();
        });

        // getViewPermission {viewPermissionType} -> PermissionList {vplist: [GetPermission{friend: User}]}
        s.register("getViewPermission", (p, me) -> {
            Account a = Model.auth(me);
            int type = GatewayServer.reqInt(p, "viewPermissionType");
            JsonArray list = new JsonArray();
            for (Model.ViewPermission v : m.permissions) {
                JsonObject u = v.type == type && v.selfId == a.id ? m.user(v.friendId) : null;
                if (u != null) {
                    JsonObject j = new JsonObject();
                    j.addProperty("viewPermissionType", v.type);
                    j.addProperty("viewPermissionId", v.id);
                    j.addProperty("viewPermissionSelf", v.selfId);
                    j.addProperty("viewPermissionFriend", v.friendId);
                    j.add("friend", u);
                    list.add(j);
                }
            }
            JsonObject r = GatewayServer.ok();
            r.add("vplist", list);
            return r;
        });

        // messageList {view_type "message", page, pageSize} -> {pmList}: messages to me of type
        // >= 200, newest first (then marked read); {view_type "friends"} -> {pmList}: the latest
        // friend-request message (100..102) of each pair I am in
        s.register("messageList", (p, me) -> {
            final Account a = Model.auth(me);
            String view = GatewayServer.str(p, "view_type");
            JsonObject r = GatewayServer.ok();
            if ("message".equals(view)) {
                List<Model.Message> list = new ArrayList<Model.Message>();
                for (int i = m.messages.size() - 1; i >= 0; i--) {
                    Model.Message msg = m.messages.get(i);
                    if (msg.receiveUserId == a.id && msg.type >= 200) {
                        list.add(msg);
                    }
                }
                list.sort((x, y) -> Long.compare(y.time, x.time));
                int page = Model.page(p);
                int size = Model.pageSize(p, 10);
                Model.putPage(r, "pmList", list, page, size, msg -> m.message(msg, a));
                for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
                    list.get(i).status = 1;
                    list.get(i).receiveView = 1;
                }
            } else if ("friends".equals(view)) {
                Map<String, Model.Message> latest = new LinkedHashMap<String, Model.Message>();
                for (Model.Message msg : m.messages) {
                    if (msg.type >= Model.MSG_FRIEND_REQUEST && msg.type <= Model.MSG_FRIEND_REJECTED
                            && (msg.sendUserId == a.id || msg.receiveUserId == a.id)
                            && s.user(msg.sendUserId) != null && s.user(msg.receiveUserId) != null) {
                        String pair = Math.min(msg.sendUserId, msg.receiveUserId) + "-"
                                + Math.max(msg.sendUserId, msg.receiveUserId);
                        Model.Message old = latest.get(pair);
                        if (old == null || msg.time >= old.time) {
                            latest.put(pair, msg);
                        }
                    }
                }
                List<Model.Message> list = new ArrayList<Model.Message>(latest.values());
                list.sort((x, y) -> Long.compare(y.time, x.time));
                JsonArray a2 = new JsonArray();
                for (Model.Message msg : list) {
                    a2.add(m.message(msg, a));
                }
                r.add("pmList", a2);
            } else {
                throw new GatewayServer.Fail("102");
            }
            return r;
        });

        // deleteMessage (style R) {message_id, message_type} (no caller in the app)
        s.register("deleteMessage", (p, me) -> {
            Account a = Model.auth(me);
            Integer id = Model.parseId(GatewayServer.str(p, "message_id"));
            Model.Message msg = id == null ? null : m.message(id);
            if (msg == null) {
                throw new GatewayServer.Fail("102");
            }
            if (msg.receiveUserId != a.id && msg.sendUserId != a.id) {
                throw new GatewayServer.Fail("120");
            }
            m.messages.remove(msg);
            return GatewayServer.ok();
        });
    }

    /** Followers of a user (interest type 2), newest first. */
    private static List<Account> followers(GatewayServer s, int userId) {
        List<Account> r = new ArrayList<Account>();
        for (Model.Interest i : s.model().followersOf(Model.FOLLOW_USER, userId)) {
            Account u = s.user(i.userId);
            if (u != null) {
                r.add(u);
            }
        }
        return r;
    }

    /** The latest friend-request message (any state) from one user to another, or null. */
    private static Model.Message request(Model m, int from, int to) {
        Model.Message found = null;
        for (Model.Message msg : m.messages) {
            if (msg.sendUserId == from && msg.receiveUserId == to
                    && msg.type >= Model.MSG_FRIEND_REQUEST && msg.type <= Model.MSG_FRIEND_REJECTED) {
                found = msg;
            }
        }
        return found;
    }

    /** Digits only, without a leading +86 / 86 country code. */
    static String normalizePhone(String v) {
        String d = v == null ? "" : v.replaceAll("\\D", "");
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }
}
