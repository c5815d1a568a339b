// Stand-in for the app's backend gateway: offer methods (notes/gateway.md 2.3, 2.5, 2.6, 2.11):
// postOffer, viewOffer, viewSingleOffer, soldOffer, viewOfferOFFMyList, getCorporationOfferList,
// getRecommendCorporationList, indexSearch, discussOffer, discussList, updateMarker,
// updateOfferLabel, interestOfferUser, cancelInterestOfferUser, offerInterestUserList,
// reportObject.
//
// Public browsing lists (viewOffer, a corporation's offers) show unsold offers only; every list
// leaves out offers the caller may not see (Model.canSee). The actor is always the caller named by
// the request's auth, never a user id in the params.
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Registers one handler per offer method on the given GatewayServer, and every handler works on
 * the single Model that the server returns from model(), so offers, comments, follows, reports and
 * messages added by one call are seen by later calls. Each handler reads the JSON params, resolves
 * the caller through Model.auth where an actor is needed, and rejects bad input by throwing
 * GatewayServer.Fail with a short numeric code before anything in the Model changes. List handlers
 * filter the Model's records through a predicate and pass them to Model.putPage, which renders a
 * single page into the reply. The private helpers enforce shared rules: visibleOffer and ownOffer
 * gate access to an offer, labels drops 0 and duplicate ids, and markers rebuilds markers while
 * keeping the id and time of any that are sent back with their existing marker_id.
 */
final class OfferMethods {

    private OfferMethods() {
    }

    static void register(final GatewayServer s) {
        final Model m = s.model();

        // postOffer {user_id (ignored), big_category_id, province, city?, small_category_name,
        // small_category_id | new_category:"new", offer_content, markers? (on the text),
        // offer_color?, photos?, offer_label?, remind_friends?} -> {offerId}
        s.register("postOffer", (p, me) -> {
            Account a = Model.auth(me);
            int big = GatewayServer.reqInt(p, "big_category_id");
            if (s.catalogue().bigCategory(big) == null) {
                throw new GatewayServer.Fail("102");
            }
            if (m.postsToday(a.id) >= Model.DAILY_POST_LIMIT) {
                throw new GatewayServer.Fail("117");
            }
            List<Integer> labels = labels(s, Model.ints(p, "offer_label"));
            List<Integer> remind = Model.ints(p, "remind_friends");
            List<Model.Marker> contentMarkers = markers(m, p, a.id, null);
            List<Model.Img> images = new ArrayList<Model.Img>();
            if (p.has("photos") && !p.get("photos").isJsonNull()) {
                if (!p.get("photos").isJsonArray()) {
                    throw new GatewayServer.Fail("102");
                }
                for (JsonElement e : p.getAsJsonArray("photos")) {
                    if (!e.isJsonObject()) {
                        throw new GatewayServer.Fail("102");
                    }
                    JsonObject ph = e.getAsJsonObject();
                    Model.Img img = new Model.Img();
                    String id = GatewayServer.optStr(ph, "offerImgID");
                    img.id = id == null || id.isEmpty() ? UUID.randomUUID().toString() : id;
                    img.url = GatewayServer.str(ph, "offerImgUrl");
                    img.markers.addAll(markers(m, ph, a.id, null));
                    images.add(img);
                }
            }
            int color = GatewayServer.intParam(p, "offer_color", 0);
            Model.SmallCategory tag;
            if ("new".equals(GatewayServer.optStr(p, "new_category"))) {
                String name = GatewayServer.str(p, "small_category_name").trim();
                if (name.isEmpty()) {
                    throw new GatewayServer.Fail("101");
                }
                tag = m.smallCategoryByName(name, big);
                if (tag == null) {
                    tag = m.createSmallCategory(name, big, a.id);
                }
            } else {
                tag = m.smallCategory(GatewayServer.reqInt(p, "small_category_id"));
                if (tag == null) {
                    throw new GatewayServer.Fail("118");
                }
            }
            Model.Offer o = m.newOffer(a.id);
            o.bigCategoryId = big;
            o.smallCategoryId = tag.id;
            o.province = orEmpty(GatewayServer.optStr(p, "province"));
            o.city = orEmpty(GatewayServer.optStr(p, "city"));
            o.content = orEmpty(GatewayServer.optStr(p, "offer_content"));
            o.color = color;
            o.contentMarkers.addAll(contentMarkers);
            o.images.addAll(images);
            for (int labelId : labels) {
                o.labels.add(label(m, labelId));
            }
            m.offers.add(o);
            for (int uid : remind) {
                if (uid != a.id && s.user(uid) != null && !o.remind.contains(uid)) {
                    o.remind.add(uid);
                    m.addMessage(Model.MSG_REMIND, a.id, uid, o.content, o.id, 0);
                }
            }
            JsonObject r = GatewayServer.ok();
            r.addProperty("offerId", String.valueOf(o.id));
            return r;
        });

        // viewOffer {page, pageSize, select_time?, select_location?, select_category?,
        // select_color?} -> OfferList {offerList}: unsold offers, newest first
        s.register("viewOffer", (p, me) -> {
            int days = days(GatewayServer.intParam(p, "select_time", 0));
            final long since = days == 0 ? 0 : System.currentTimeMillis() - days * 24L * 3600 * 1000;
            final String region = GatewayServer.optStr(p, "select_location");
            final int category = GatewayServer.intParam(p, "select_category", 0);
            final int color = GatewayServer.intParam(p, "select_color", 0);
            List<Model.Offer> list = m.visibleOffers(me, o -> o.off == 0 && o.created >= since
                    && (category == 0 || o.bigCategoryId == category)
                    && (color == 0 || o.color == color)
                    && sameRegion(o.province, region));
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "offerList", list, Model.page(p), Model.pageSize(p, 10), o -> m.offer(o, me));
            return r;
        });

        // viewSingleOffer {offer_id, page, pageSize} (no caller in the app) -> {offer (its
        // discussList is that page of comments), offerList: [offer]}
        s.register("viewSingleOffer", (p, me) -> {
            Model.Offer o = visibleOffer(m, me, GatewayServer.str(p, "offer_id"));
            int page = Model.page(p);
            int size = Model.pageSize(p, 10);
            List<Model.Discuss> all = m.discussesOf(o.id);
            int from = Math.min(all.size(), (page - 1) * size);
            JsonObject one = m.offer(o, me, all.subList(from, all.size()), size);
            JsonObject r = GatewayServer.ok();
            r.add("offer", one);
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            list.add(one.deepCopy());
            r.add("offerList", list);
            return r;
        });

        // soldOffer {offer_id}: the owner marks it sold
        s.register("soldOffer", (p, me) -> {
            Model.Offer o = ownOffer(m, Model.auth(me), GatewayServer.str(p, "offer_id"));
            o.off = 1;
            return GatewayServer.ok();
        });

        // viewOfferOFFMyList (style R) {page, pageSize} -> OfferList {offerList}: my sold offers
        s.register("viewOfferOFFMyList", (p, me) -> {
            final Account a = Model.auth(me);
            List<Model.Offer> list = m.visibleOffers(a, o -> o.userId == a.id && o.off == 1);
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "offerList", list, Model.page(p), Model.pageSize(p, 10), o -> m.offer(o, a));
            return r;
        });

        // getCorporationOfferList {corporationHomeId, smallCategoryID?, page, pageSize} ->
        // {offerList}: the home owner's unsold offers
        s.register("getCorporationOfferList", (p, me) -> {
            final Model.CorporationHome h = m.corporationHome(GatewayServer.reqInt(p, "corporationHomeId"));
            if (h == null) {
                throw new GatewayServer.Fail("102");
            }
            final int tag = GatewayServer.intParam(p, "smallCategoryID", 0);
            List<Model.Offer> list = m.visibleOffers(me, o -> o.userId == h.ownerUserId && o.off == 0
                    && (tag == 0 || o.smallCategoryId == tag));
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "offerList", list, Model.page(p), Model.pageSize(p, 10), o -> m.offer(o, me));
            return r;
        });

        // getRecommendCorporationList {recommendType, recommendCategoryId?, recommendMarket?,
        // page, pageSize} -> RecommendCorporation {rcList}
        s.register("getRecommendCorporationList", (p, me) -> recommends(m, p,
                GatewayServer.optStr(p, "recommendType"), GatewayServer.optStr(p, "recommendCategoryId"),
                GatewayServer.optStr(p, "recommendMarket")));

        // indexSearch {search_content, search_type, big_category_id, page, pageSize}: StoneInfoActivity
        // calls it with getRecommendCorporationList's arguments and reads rcList (notes 6.14), so
        // search_content is the recommend type, search_type the category id, big_category_id the
        // market.
        s.register("indexSearch", (p, me) -> recommends(m, p,
                GatewayServer.optStr(p, "search_content"), GatewayServer.optStr(p, "search_type"),
                GatewayServer.optStr(p, "big_category_id")));

        // discussOffer {offer_id, offer_user_id, discuss_detail, answer_user_id?} -> {discussId}
        s.register("discussOffer", (p, me) -> {
            Account a = Model.auth(me);
            Model.Offer o = m.offer(GatewayServer.optStr(p, "offer_id"));
            String text = GatewayServer.optStr(p, "discuss_detail");
            if (o == null || !m.canSee(a, o.userId) || text == null || text.trim().isEmpty()) {
                throw new GatewayServer.Fail("119");
            }
            int answer = GatewayServer.intParam(p, "answer_user_id", 0);
            if (answer != 0 && s.user(answer) == null) {
                throw new GatewayServer.Fail("116");
            }
            Model.Discuss d = new Model.Discuss();
            d.id = m.newId();
            d.offerId = o.id;
            d.userId = a.id;
            d.detail = text;
            d.answerUserId = answer;
            d.time = System.currentTimeMillis();
            m.discusses.add(d);
            if (answer != 0 && answer != a.id) {
                m.addMessage(Model.MSG_REPLY, a.id, answer, text, o.id, d.id);
            }
            if (o.userId != a.id && o.userId != answer) {
                m.addMessage(Model.MSG_COMMENT, a.id, o.userId, text, o.id, d.id);
            }
            JsonObject r = GatewayServer.ok();
            r.addProperty("discussId", d.id);
            return r;
        });

        // discussList {offer_id, page, pageSize} -> DiscussList {discussList}, newest first
        s.register("discussList", (p, me) -> {
            Model.Offer o = visibleOffer(m, me, GatewayServer.str(p, "offer_id"));
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "discussList", m.discussesOf(o.id), Model.page(p), Model.pageSize(p, 10), m::discuss);
            return r;
        });

        // updateMarker {offer_id, user_id (ignored), photos?}: each listed image gets the sent
        // markers (marker_id 0 = new); images not listed lose theirs. Image "0" is the offer's
        // text (MarkCreateTask's name for a mark on the text).
        s.register("updateMarker", (p, me) -> {
            Account a = Model.auth(me);
            Model.Offer o = ownOffer(m, a, GatewayServer.str(p, "offer_id"));
            java.util.Map<List<Model.Marker>, List<Model.Marker>> next = new java.util.IdentityHashMap<List<Model.Marker>, List<Model.Marker>>();
            if (p.has("photos") && !p.get("photos").isJsonNull()) {
                if (!p.get("photos").isJsonArray()) {
                    throw new GatewayServer.Fail("102");
                }
                for (JsonElement e : p.getAsJsonArray("photos")) {
                    if (!e.isJsonObject()) {
                        throw new GatewayServer.Fail("102");
                    }
                    JsonObject ph = e.getAsJsonObject();
                    String imgId = GatewayServer.optStr(ph, "offerImgID");
                    Model.Img img = image(o, imgId);
                    if (img == null && !"0".equals(imgId)) {
                        throw new GatewayServer.Fail("102");
                    }
                    List<Model.Marker> target = img == null ? o.contentMarkers : img.markers;
                    List<Model.Marker> list = next.containsKey(target) ? next.get(target) : new ArrayList<Model.Marker>();
                    list.addAll(markers(m, ph, a.id, target));
                    next.put(target, list);
                }
            }
            List<List<Model.Marker>> targets = new ArrayList<List<Model.Marker>>();
            for (Model.Img img : o.images) {
                targets.add(img.markers);
            }
            targets.add(o.contentMarkers);
            for (List<Model.Marker> target : targets) {
                List<Model.Marker> list = next.get(target);
                target.clear();
                if (list != null) {
                    target.addAll(list);
                }
            }
            return GatewayServer.ok();
        });

        // updateOfferLabel {offer_id, offer_label?}: replaces the offer's labels
        s.register("updateOfferLabel", (p, me) -> {
            Model.Offer o = ownOffer(m, Model.auth(me), GatewayServer.str(p, "offer_id"));
            List<Integer> ids = labels(s, Model.ints(p, "offer_label"));
            List<Model.OfferLabel> kept = new ArrayList<Model.OfferLabel>();
            for (int id : ids) {
                Model.OfferLabel old = null;
                for (Model.OfferLabel l : o.labels) {
                    if (l.labelId == id) {
                        old = l;
                    }
                }
                kept.add(old != null ? old : label(m, id));
            }
            o.labels.clear();
            o.labels.addAll(kept);
            return GatewayServer.ok();
        });

        // interestOfferUser {interest_object_id, interest_user_id (ignored), interest_type 1/2/3}
        s.register("interestOfferUser", (p, me) -> {
            Account a = Model.auth(me);
            int type = GatewayServer.reqInt(p, "interest_type");
            Integer id = Model.parseId(GatewayServer.str(p, "interest_object_id"));
            if (id == null) {
                throw new GatewayServer.Fail("102");
            }
            Model.Offer o = null;
            if (type == Model.FOLLOW_OFFER) {
                o = m.offer(id);
                if (o == null || !m.canSee(a, o.userId)) {
                    throw new GatewayServer.Fail("102");
                }
            } else if (type == Model.FOLLOW_USER) {
                if (s.user(id) == null) {
                    throw new GatewayServer.Fail("116");
                }
                if (id == a.id) {
                    throw new GatewayServer.Fail("102");
                }
            } else if (type == Model.FOLLOW_TAG) {
                if (m.smallCategory(id) == null) {
                    throw new GatewayServer.Fail("118");
                }
            } else {
                throw new GatewayServer.Fail("102");
            }
            if (m.interest(a.id, type, id) != null) {
                throw new GatewayServer.Fail("122");
            }
            m.addInterest(a.id, type, id);
            if (o != null && o.userId != a.id) {
                m.addMessage(Model.MSG_FOLLOW_OFFER, a.id, o.userId, o.content, o.id, 0);
            } else if (type == Model.FOLLOW_USER) {
                m.addMessage(Model.MSG_FOLLOW_USER, a.id, id, "", 0, 0);
            }
            return GatewayServer.ok();
        });

        // cancelInterestOfferUser {interest_object_id, interest_user_id (ignored), interest_type}
        s.register("cancelInterestOfferUser", (p, me) -> {
            Account a = Model.auth(me);
            int type = GatewayServer.reqInt(p, "interest_type");
            Integer id = Model.parseId(GatewayServer.str(p, "interest_object_id"));
            if (id == null) {
                throw new GatewayServer.Fail("102");
            }
            Model.Interest i = m.interest(a.id, type, id);
            if (i != null) {
                m.interests.remove(i);
            }
            return GatewayServer.ok();
        });

        // offerInterestUserList {page, pageSize, object_id, interest_type} -> AtteionLabel
        // {interestUserList: [{user}]}: who follows that offer / user / tag, newest first
        s.register("offerInterestUserList", (p, me) -> {
            int type = GatewayServer.reqInt(p, "interest_type");
            Integer id = Model.parseId(GatewayServer.str(p, "object_id"));
            if (id == null || type < 1 || type > 3) {
                throw new GatewayServer.Fail("102");
            }
            List<Account> users = new ArrayList<Account>();
            for (Model.Interest i : m.followersOf(type, id)) {
                Account u = s.user(i.userId);
                if (u != null) {
                    users.add(u);
                }
            }
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "interestUserList", users, Model.page(p), Model.pageSize(p, 10), u -> {
                JsonObject row = new JsonObject();
                row.add("user", m.userCard(u, me));
                return row;
            });
            return r;
        });

        // reportObject {defendant_user_id (the reporter's own id, ignored), report_obj_id,
        // report_obj_type "1" offer / "2" comment, report_type}
        s.register("reportObject", (p, me) -> {
            Account a = Model.auth(me);
            String objectId = GatewayServer.str(p, "report_obj_id");
            String objectType = GatewayServer.optStr(p, "report_obj_type");
            int defendant;
            if ("2".equals(objectType)) {
                Integer did = Model.parseId(objectId);
                Model.Discuss d = did == null ? null : m.discuss(did);
                if (d == null) {
                    throw new GatewayServer.Fail("102");
                }
                defendant = d.userId;
            } else {
                Model.Offer o = m.offer(objectId);
                if (o == null) {
                    throw new GatewayServer.Fail("102");
                }
                defendant = o.userId;
                objectType = "1";
            }
            Model.Report rep = new Model.Report();
            rep.id = m.newId();
            rep.reporterId = a.id;
            rep.defendantId = defendant;
            rep.objectId = objectId.trim();
            rep.objectType = objectType;
            rep.reportType = GatewayServer.str(p, "report_type");
            rep.time = System.currentTimeMillis();
            m.reports.add(rep);
            return GatewayServer.ok();
        });
    }

    /** Recommendations of a type (required), optionally of a category id and a market, by order. */
    private static JsonObject recommends(final Model m, JsonObject p, String type, String categoryId, String market) {
        final Integer t = Model.parseId(type);
        if (t == null) {
            throw new GatewayServer.Fail(type == null || type.trim().isEmpty() ? "101" : "102");
        }
        final Integer cat = categoryId == null || categoryId.trim().isEmpty() ? null : Model.parseId(categoryId);
        if (categoryId != null && !categoryId.trim().isEmpty() && cat == null) {
            throw new GatewayServer.Fail("102");
        }
        final String mk = market == null || market.trim().isEmpty() ? null : market.trim();
        long now = System.currentTimeMillis();
        List<Model.Recommend> list = new ArrayList<Model.Recommend>();
        for (Model.Recommend r : m.recommends) {
            if (r.type == t && r.end > now && (cat == null || r.categoryId == cat)
                    && (mk == null || sameRegion(r.market, mk))) {
                list.add(r);
            }
        }
        list.sort((a, b) -> a.order != b.order ? Integer.compare(a.order, b.order) : Integer.compare(a.id, b.id));
        JsonObject r = GatewayServer.ok();
        Model.putPage(r, "rcList", list, Model.page(p), Model.pageSize(p, 16), m::recommend);
        return r;
    }

    /** An offer the caller may see: 101 no id, 102 unknown, 120 hidden from the caller. */
    private static Model.Offer visibleOffer(Model m, Account me, String id) {
        Model.Offer o = m.offer(id);
        if (o == null) {
            throw new GatewayServer.Fail("102");
        }
        if (!m.canSee(me, o.userId)) {
            throw new GatewayServer.Fail("120");
        }
        return o;
    }

    /** An offer of the caller: 102 unknown, 120 someone else's. */
    private static Model.Offer ownOffer(Model m, Account me, String id) {
        Model.Offer o = m.offer(id);
        if (o == null) {
            throw new GatewayServer.Fail("102");
        }
        if (o.userId != me.id) {
            throw new GatewayServer.Fail("120");
        }
        return o;
    }

    private static Model.Img image(Model.Offer o, String id) {
        for (Model.Img img : o.images) {
            if (img.id.equals(id)) {
                return img;
            }
        }
        return null;
    }

    /**
     * The markers of one OfferImgR, or of postOffer's text ({marker_detail, marker_orientation,
     * marker_x, marker_y, marker_id}); a marker_id of an existing marker of that image (or text) keeps its id and time.
     */
    private static List<Model.Marker> markers(Model m, JsonObject photo, int userId, List<Model.Marker> existing) {
        List<Model.Marker> r = new ArrayList<Model.Marker>();
        JsonElement e = photo.get("markers");
        if (e == null || e.isJsonNull()) {
            return r;
        }
        if (!e.isJsonArray()) {
            throw new GatewayServer.Fail("102");
        }
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonObject()) {
                throw new GatewayServer.Fail("102");
            }
            JsonObject mj = x.getAsJsonObject();
            Model.Marker mk = new Model.Marker();
            int id = GatewayServer.intParam(mj, "marker_id", 0);
            Model.Marker old = null;
            if (existing != null && id != 0) {
                for (Model.Marker o : existing) {
                    if (o.id == id) {
                        old = o;
                    }
                }
            }
            mk.id = old != null ? old.id : m.newId();
            mk.time = old != null ? old.time : System.currentTimeMillis();
            mk.userId = userId;
            mk.detail = orEmpty(GatewayServer.optStr(mj, "marker_detail"));
            mk.orientation = GatewayServer.intParam(mj, "marker_orientation", 0);
            mk.x = floatParam(mj, "marker_x");
            mk.y = floatParam(mj, "marker_y");
            r.add(mk);
        }
        return r;
    }

    private static float floatParam(JsonObject p, String name) {
        String v = GatewayServer.optStr(p, name);
        if (v == null || v.trim().isEmpty()) {
            return 0f;
        }
        try {
            return Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            throw new GatewayServer.Fail("102");
        }
    }

    /** Label ids without the client's pseudo-label 0 and duplicates; 102 for an unknown label. */
    private static List<Integer> labels(GatewayServer s, List<Integer> ids) {
        List<Integer> r = new ArrayList<Integer>();
        for (int id : ids) {
            if (id == 0 || r.contains(id)) {
                continue;
            }
            if (s.catalogue().label(id) == null) {
                throw new GatewayServer.Fail("102");
            }
            r.add(id);
        }
        return r;
    }

    private static Model.OfferLabel label(Model m, int labelId) {
        Model.OfferLabel l = new Model.OfferLabel();
        l.id = m.newId();
        l.labelId = labelId;
        l.time = System.currentTimeMillis();
        return l;
    }

    /** select_time: 1 = one day, 2 = three days, 3 = a week, 4 = thirty days; else no limit. */
    private static int days(int selectTime) {
        switch (selectTime) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 7;
            case 4:
                return 30;
            default:
                return 0;
        }
    }

    /** Region match that tolerates a suffix (福建 / 福建省); no filter when wanted is empty. */
    static boolean sameRegion(String actual, String wanted) {
        if (wanted == null || wanted.trim().isEmpty()) {
            return true;
        }
        if (actual == null || actual.isEmpty()) {
            return false;
        }
        String w = wanted.trim();
        return actual.equals(w) || actual.startsWith(w) || w.startsWith(actual);
    }

    private static String orEmpty(String v) {
        return v == null ? "" : v;
    }
}
