// Stand-in for the app's backend gateway: search and tag (small category) methods
// (notes/gateway.md 2.3, 2.4): mixedSearch (fl tags / yh users / xq offers), searchSmallCategory,
// viewMoreSmallCategory, getStoneRepertoryList, viewSmallCategory (the tag page),
// viewUserHomePagePostSmallCategory, viewUserHomePageInterestSmallCategory,
// viewUserPostOfferBySmallCategory. (bigCategoryList is in Catalogue.)
//
// Keywords match case-insensitively as substrings of a name, or of a tag's pinyin.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SearchMethods {

    private SearchMethods() {
    }

    static void register(final GatewayServer s) {
        final Model m = s.model();

        // mixedSearch {search_content, search_type fl|yh|xq, page, pageSize, big_category_id?}
        // fl -> {smallCategoryList: groups {bigCategoryId, bigCategoryName, searchCount,
        //        smallCategoryList}}; yh -> {userList}; xq -> {offerList}
        s.register("mixedSearch", (p, me) -> {
            final String kw = GatewayServer.str(p, "search_content").trim();
            String type = GatewayServer.str(p, "search_type");
            final Integer big = Model.parseId(GatewayServer.optStr(p, "big_category_id"));
            int page = Model.page(p);
            int size = Model.pageSize(p, 10);
            JsonObject r = GatewayServer.ok();
            if ("fl".equals(type)) {
                List<JsonObject> groups = new ArrayList<JsonObject>();
                JsonArray bigs = s.catalogue().bigCategoryList;
                for (int i = 0; i < bigs.size(); i++) {
                    JsonObject b = bigs.get(i).getAsJsonObject();
                    int bigId = b.get("bigCategoryId").getAsInt();
                    if (big != null && big != bigId) {
                        continue;
                    }
                    JsonArray tags = new JsonArray();
                    for (Model.SmallCategory c : matching(m, kw, bigId)) {
                        if (page == 1) {
                            c.searchCount++;
                        }
                        tags.add(m.smallCategory(c, me, true));
                    }
                    if (tags.size() > 0) {
                        JsonObject g = new JsonObject();
                        g.addProperty("bigCategoryId", bigId);
                        g.addProperty("bigCategoryName", b.get("bigCategoryName").getAsString());
                        g.addProperty("searchCount", tags.size());
                        g.add("smallCategoryList", tags);
                        groups.add(g);
                    }
                }
                Model.putPage(r, "smallCategoryList", groups, page, size, g -> g);
            } else if ("yh".equals(type)) {
                List<Account> users = new ArrayList<Account>();
                for (Account a : s.users.values()) {
                    if (Model.containsIgnoreCase(a.nickname, kw) || Model.containsIgnoreCase(a.coName, kw)
                            || Model.containsIgnoreCase(a.phone, kw)) {
                        users.add(a);
                    }
                }
                Collections.reverse(users);
                Model.putPage(r, "userList", users, page, size, a -> m.userCard(a, me));
            } else if ("xq".equals(type)) {
                List<Model.Offer> list = m.visibleOffers(me, o -> {
                    if (o.off != 0 || (big != null && o.bigCategoryId != big)) {
                        return false;
                    }
                    Model.SmallCategory c = m.smallCategory(o.smallCategoryId);
                    JsonObject b = s.catalogue().bigCategory(o.bigCategoryId);
                    return Model.containsIgnoreCase(o.content, kw)
                            || (c != null && Model.containsIgnoreCase(c.name, kw))
                            || (b != null && Model.containsIgnoreCase(b.get("bigCategoryName").getAsString(), kw));
                });
                Model.putPage(r, "offerList", list, page, size, o -> m.offer(o, me));
            } else {
                throw new GatewayServer.Fail("102");
            }
            return r;
        });

        // searchSmallCategory {bigCategory, keywords, page, pageSize} -> SmallCategoryList
        // {smallCategoryList}: an exact name first, then by pinyin
        s.register("searchSmallCategory", (p, me) -> {
            int big = GatewayServer.intParam(p, "bigCategory", 0);
            String kw = GatewayServer.optStr(p, "keywords");
            List<Model.SmallCategory> list = matching(m, kw == null ? "" : kw.trim(), big);
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "smallCategoryList", list, Model.page(p), Model.pageSize(p, 10),
                    c -> m.smallCategory(c, me, false));
            return r;
        });

        // viewMoreSmallCategory {search_content, big_category_id, page, pageSize} (all strings) ->
        // MyAttentionTags {smallCategoryList}
        s.register("viewMoreSmallCategory", (p, me) -> {
            String kw = GatewayServer.optStr(p, "search_content");
            int big = GatewayServer.intParam(p, "big_category_id", 0);
            List<Model.SmallCategory> list = matching(m, kw == null ? "" : kw.trim(), big);
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "smallCategoryList", list, Model.page(p), Model.pageSize(p, 24),
                    c -> m.smallCategory(c, me, true));
            return r;
        });

        // getStoneRepertoryList {page, pageSize, bigCategoryId?, smallCategoryColorId?,
        // smallCategoryVenationId?} -> StoneStoreHouse {smallCategoryList} sorted by pinyin
        s.register("getStoneRepertoryList", (p, me) -> {
            int big = GatewayServer.intParam(p, "bigCategoryId", 0);
            int color = GatewayServer.intParam(p, "smallCategoryColorId", 0);
            int venation = GatewayServer.intParam(p, "smallCategoryVenationId", 0);
            List<Model.SmallCategory> list = new ArrayList<Model.SmallCategory>();
            for (Model.SmallCategory c : m.smallCategories) {
                if ((big == 0 || c.bigCategoryId == big) && (color == 0 || c.colorId == color)
                        && (venation == 0 || c.venationId == venation)) {
                    list.add(c);
                }
            }
            list.sort(Model.BY_PINYIN);
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "smallCategoryList", list, Model.page(p), Model.pageSize(p, 20),
                    c -> m.smallCategory(c, me, false));
            return r;
        });

        // viewSmallCategory {small_category_id, view_type "1" all | "2" friends' | "3" region,
        // page, pageSize, userProvince?} -> {smallCategory, allOffer | friendOffer | recommendOffer}
        s.register("viewSmallCategory", (p, me) -> {
            final Model.SmallCategory c = m.smallCategory(GatewayServer.reqInt(p, "small_category_id"));
            if (c == null) {
                throw new GatewayServer.Fail("118");
            }
            String view = GatewayServer.optStr(p, "view_type");
            view = view == null || view.trim().isEmpty() ? "1" : view.trim();
            String key;
            List<Model.Offer> list;
            if ("1".equals(view)) {
                key = "allOffer";
                list = m.visibleOffers(me, o -> o.smallCategoryId == c.id && o.off == 0);
            } else if ("2".equals(view)) {
                key = "friendOffer";
                list = me == null ? new ArrayList<Model.Offer>()
                        : m.visibleOffers(me, o -> o.smallCategoryId == c.id && o.off == 0 && m.isFriend(me.id, o.userId));
            } else if ("3".equals(view)) {
                key = "recommendOffer";
                String region = GatewayServer.optStr(p, "userProvince");
                final String wanted = region != null && !region.trim().isEmpty() ? region : me == null ? null : me.province;
                list = m.visibleOffers(me, o -> o.smallCategoryId == c.id && o.off == 0
                        && OfferMethods.sameRegion(o.province, wanted));
            } else {
                throw new GatewayServer.Fail("102");
            }
            JsonObject r = GatewayServer.ok();
            r.add("smallCategory", m.smallCategory(c, me, false));
            Model.putPage(r, key, list, Model.page(p), Model.pageSize(p, 10), o -> m.offer(o, me));
            return r;
        });

        // viewUserHomePagePostSmallCategory {view_user_id, page, pageSize} -> AttentionTags {scList}:
        // tags he posted in; offerCount = his offers there, firstOffer = his latest there
        s.register("viewUserHomePagePostSmallCategory", (p, me) -> {
            final Account him = user(s, p);
            List<Model.SmallCategory> list = new ArrayList<Model.SmallCategory>();
            if (m.canSee(me, him.id)) {
                list.addAll(m.postedCategories(him.id));
            }
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "scList", list, Model.page(p), Model.pageSize(p, 10), c -> {
                JsonObject j = m.smallCategory(c, me, false);
                j.addProperty("offerCount", m.countOffers(o -> o.userId == him.id && o.smallCategoryId == c.id));
                Model.Offer first = m.firstOffer(me, him.id, c.id);
                if (first != null) {
                    j.add("firstOffer", m.offer(first, me));
                }
                return j;
            });
            return r;
        });

        // viewUserHomePageInterestSmallCategory {view_user_id, page, pageSize} -> {scList}: tags he
        // follows, newest follow first
        s.register("viewUserHomePageInterestSmallCategory", (p, me) -> {
            Account him = user(s, p);
            List<Model.SmallCategory> list = new ArrayList<Model.SmallCategory>();
            for (Model.Interest i : m.followedBy(him.id, Model.FOLLOW_TAG)) {
                Model.SmallCategory c = m.smallCategory(i.objectId);
                if (c != null) {
                    list.add(c);
                }
            }
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "scList", list, Model.page(p), Model.pageSize(p, 10), c -> m.smallCategory(c, me, true));
            return r;
        });

        // viewUserPostOfferBySmallCategory {view_user_id, small_category_id, page, pageSize} ->
        // OfferList {offerList}: his offers in that tag (sold too), newest first
        s.register("viewUserPostOfferBySmallCategory", (p, me) -> {
            final Account him = user(s, p);
            final Model.SmallCategory c = m.smallCategory(GatewayServer.reqInt(p, "small_category_id"));
            if (c == null) {
                throw new GatewayServer.Fail("118");
            }
            List<Model.Offer> list = m.visibleOffers(me, o -> o.userId == him.id && o.smallCategoryId == c.id);
            JsonObject r = GatewayServer.ok();
            Model.putPage(r, "offerList", list, Model.page(p), Model.pageSize(p, 10), o -> m.offer(o, me));
            return r;
        });
    }

    /** The user named by view_user_id: 101 missing, 102 not numeric, 116 unknown. */
    static Account user(GatewayServer s, JsonObject p) {
        Account a = s.user(GatewayServer.reqInt(p, "view_user_id"));
        if (a == null) {
            throw new GatewayServer.Fail("116");
        }
        return a;
    }

    /**
     * Tags of a big category (0 = all) whose name or pinyin contains the keyword (all when it is
     * empty): an exact name first, then by pinyin.
     */
    static List<Model.SmallCategory> matching(Model m, final String kw, int big) {
        List<Model.SmallCategory> r = new ArrayList<Model.SmallCategory>();
        for (Model.SmallCategory c : m.smallCategories) {
            if ((big == 0 || c.bigCategoryId == big) && (kw.isEmpty() || Model.containsIgnoreCase(c.name, kw)
                    || Model.containsIgnoreCase(c.pinyin, kw) || Model.containsIgnoreCase(c.pinyinAll, kw))) {
                r.add(c);
            }
        }
        r.sort((a, b) -> {
            boolean ea = a.name.equalsIgnoreCase(kw);
            boolean eb = b.name.equalsIgnoreCase(kw);
            return ea != eb ? (ea ? -1 : 1) : Model.BY_PINYIN.compare(a, b);
        });
        return r;
    }
}
