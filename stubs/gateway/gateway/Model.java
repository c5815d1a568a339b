// Stand-in for the app's backend gateway: the shared in-memory data behind every gateway method
// (offers with images, markers and labels; comments; small categories; follows; friends and
// friend requests; view permissions; push messages; reports; feedback; SMS codes; verification
// requests; corporation homes and their recommendations), the JSON shapes of the app's model
// classes built from it, and a small seeding API for tests (addSmallCategory, addOffer, follow,
// makeFriends, pushMessage, addCorporationHome, addRecommend, smsCode).
//
// Typing rules (notes/gateway.md 1.7): Time fields are objects (GatewayServer.time), Offer.offerId
// and Discuss.offerId are strings, every other offer id is an int, Offer.userAuthor is a string,
// User.userAuthor an int; every offer carries user, offerCreateTime, bigCategory, smallCategory
// and discussList. Visibility (notes 5): a type-1 permission row (self=me, friend=X) hides X's
// offers from me, a type-2 row (self=X, friend=me) hides X's offers from me; one's own offers are
// always visible. All data is guarded by the GatewayServer's lock (handlers already hold it; the
// seeding methods take it).
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Keeps every gateway record in plain lists and maps, hands out ids from two counters (offers from
 * 1001, all other records from 1), and turns those records into the JSON objects that handlers
 * return. The public seeding methods take the GatewayServer lock themselves, while the
 * package-private writes, queries and JSON builders expect the caller to hold it already.
 * Construction seeds the tag list and stores one generated PNG per seeded tag through
 * GatewayServer.putFile. Lookups are linear scans, and newest-first results come from reading the
 * lists backwards in insertion order, so reordering a list changes every such result. Offer JSON
 * is built by nesting: offer embeds its owner through user, its comments through discuss, and its
 * tag through smallCategory with firstOffer turned off, which stops offer and smallCategory from
 * calling each other endlessly.
 */
public final class Model {

    /** interest_type values. */
    public static final int FOLLOW_OFFER = 1, FOLLOW_USER = 2, FOLLOW_TAG = 3;
    /** pushMessageOperType values the server creates. */
    public static final int MSG_FRIEND_REQUEST = 100, MSG_FRIEND_ACCEPTED = 101, MSG_FRIEND_REJECTED = 102,
            MSG_REMIND = 200, MSG_COMMENT = 300, MSG_REPLY = 301, MSG_FOLLOW_OFFER = 400, MSG_FOLLOW_USER = 401;
    /** Offers one user may post per day (117 above it). */
    public static final int DAILY_POST_LIMIT = 50;
    static final long SMS_CODE_LIFETIME_MS = 10 * 60 * 1000L;

    public static final class Offer {
        public int id, userId, bigCategoryId, smallCategoryId, color, off;
        public String province = "", city = "", content = "";
        public long created;
        public final List<Img> images = new ArrayList<Img>();
        public final List<Marker> contentMarkers = new ArrayList<Marker>();
        public final List<OfferLabel> labels = new ArrayList<OfferLabel>();
        public final List<Integer> remind = new ArrayList<Integer>();
    }

    public static final class Img {
        /** The client's UUID (OfferImgR.offerImgID), kept as OfferImg.offerImgId. */
        public String id;
        /** Upload key. */
        public String url = "";
        public final List<Marker> markers = new ArrayList<Marker>();
    }

    public static final class Marker {
        public int id, userId, orientation, type;
        public String detail = "";
        public float x, y;
        public long time;
    }

    public static final class OfferLabel {
        public int id, labelId;
        public long time;
    }

    public static final class Discuss {
        public int id, offerId, userId, answerUserId;
        public String detail;
        public long time;
    }

    public static final class SmallCategory {
        public int id, bigCategoryId, userId, colorId, venationId, searchCount;
        public String name, photo = "", pinyin, pinyinAll;
        public long created;
    }

    public static final class Interest {
        public int id, userId, type, objectId;
        public long time;
    }

    /** One direction of a friendship; a friendship is two rows. */
    public static final class FriendRow {
        public int id, selfId, friendId;
        public long time;
    }

    /** Type 1: self does not look at friend's offers. Type 2: friend may not see self's offers. */
    public static final class ViewPermission {
        public int id, type, selfId, friendId;
    }

    public static final class Message {
        public int id, type, sendUserId, receiveUserId, offerId, operId, status, sendView, receiveView;
        public String text = "";
        public long time;
    }

    public static final class Report {
        public int id, reporterId, defendantId;
        public String objectId, objectType, reportType;
        public long time;
    }

    public static final class Feedback {
        public int id, userId;
        public String text;
        public long time;
    }

    /** model.UserCorporation (companyAuth). */
    public static final class Corporation {
        public int id, userId, check;
        public String name, legalPerson, registNum, licensePhoto;
        public long time;
    }

    /** model.UserBusinessCard (businessCardAuth). */
    public static final class BusinessCard {
        public int id, userId, status;
        public String name, photo;
        public long time;
    }

    /** model.Corporation: a shop page owned by a user. */
    public static final class CorporationHome {
        public int id, ownerUserId;
        public String name, logo, photo;
        public long created;
    }

    /** model.Recommend: type 1 homepage, 2 big category, 3 small category (tag), 4 region. */
    public static final class Recommend {
        public int id, type, categoryId, corporationHomeId, order;
        public String market = "";
        public long created, end;
    }

    static final class SmsCode {
        String code;
        long expires;
    }

    private final GatewayServer s;
    private final SecureRandom random = new SecureRandom();

    public final List<Offer> offers = new ArrayList<Offer>();
    public final List<Discuss> discusses = new ArrayList<Discuss>();
    public final List<SmallCategory> smallCategories = new ArrayList<SmallCategory>();
    public final List<Interest> interests = new ArrayList<Interest>();
    public final List<FriendRow> friends = new ArrayList<FriendRow>();
    public final List<ViewPermission> permissions = new ArrayList<ViewPermission>();
    public final List<Message> messages = new ArrayList<Message>();
    public final List<Report> reports = new ArrayList<Report>();
    public final List<Feedback> feedback = new ArrayList<Feedback>();
    public final Map<Integer, Corporation> corporations = new HashMap<Integer, Corporation>();
    public final Map<Integer, BusinessCard> businessCards = new HashMap<Integer, BusinessCard>();
    public final List<CorporationHome> corporationHomes = new ArrayList<CorporationHome>();
    public final List<Recommend> recommends = new ArrayList<Recommend>();
    final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    private int nextId = 1;
    private int nextOfferId = 1001;

    Model(GatewayServer s) {
        this.s = s;
        seedSmallCategories();
    }

    int newId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- seeding API for tests

    /** A small category (tag) created by the system (userId 0); returns its id. Pinyin is derived. */
    public int addSmallCategory(String name, int bigCategoryId, int colorId, int venationId) {
        synchronized (s) {
            SmallCategory c = createSmallCategory(name, bigCategoryId, 0);
            c.colorId = colorId;
            c.venationId = venationId;
            return c.id;
        }
    }

    /** An unsold offer of that user, posted now, with one image per upload key; returns its id. */
    public int addOffer(int userId, int bigCategoryId, int smallCategoryId, String province, String content,
                        String... imageKeys) {
        synchronized (s) {
            if (s.user(userId) == null || smallCategory(smallCategoryId) == null
                    || s.catalogue().bigCategory(bigCategoryId) == null) {
                throw new IllegalArgumentException("unknown user, small category or big category");
            }
            Offer o = new Offer();
            o.id = nextOfferId++;
            o.userId = userId;
            o.bigCategoryId = bigCategoryId;
            o.smallCategoryId = smallCategoryId;
            o.province = province == null ? "" : province;
            o.content = content == null ? "" : content;
            o.created = System.currentTimeMillis();
            for (String key : imageKeys) {
                Img img = new Img();
                img.id = java.util.UUID.randomUUID().toString();
                img.url = key;
                o.images.add(img);
            }
            offers.add(o);
            return o.id;
        }
    }

    /** A comment of userId on an offer, posted now, without a push message; returns its id. */
    public int addDiscuss(int offerId, int userId, String text) {
        synchronized (s) {
            if (offer(offerId) == null || s.user(userId) == null) {
                throw new IllegalArgumentException("unknown offer or user");
            }
            Discuss d = new Discuss();
            d.id = newId();
            d.offerId = offerId;
            d.userId = userId;
            d.detail = text;
            d.time = System.currentTimeMillis();
            discusses.add(d);
            return d.id;
        }
    }

    /** userId follows an offer (type 1), a user (2) or a tag (3), without a push message. */
    public void follow(int userId, int type, int objectId) {
        synchronized (s) {
            if (interest(userId, type, objectId) == null) {
                addInterest(userId, type, objectId);
            }
        }
    }

    /** Makes two users friends at once (no request message). */
    public void makeFriends(int userA, int userB) {
        synchronized (s) {
            addFriendship(userA, userB);
        }
    }

    /**
     * A push message to receiverId, from senderId (0 = the system, shown as the app), of that
     * pushMessageOperType (100..102 friend requests, 200 remind, 300 comment, 301 reply, 400/401
     * follows, 500..508 notices); returns its id.
     */
    public int pushMessage(int receiverId, int senderId, int type, String text) {
        synchronized (s) {
            return addMessage(type, senderId, receiverId, text, 0, 0).id;
        }
    }

    /** A corporation home (shop page) owned by that user; logo and photo are upload keys. Returns its id. */
    public int addCorporationHome(int ownerUserId, String name, String logoKey, String photoKey) {
        synchronized (s) {
            CorporationHome h = new CorporationHome();
            h.id = newId();
            h.ownerUserId = ownerUserId;
            h.name = name;
            h.logo = logoKey == null ? "" : logoKey;
            h.photo = photoKey == null ? "" : photoKey;
            h.created = System.currentTimeMillis();
            corporationHomes.add(h);
            return h.id;
        }
    }

    /**
     * Recommends a corporation home: type 1 homepage, 2 big category (categoryId = bigCategoryId),
     * 3 tag (categoryId = smallCategoryId), 4 region (market = province). Runs for 30 days; lower
     * order first. Returns its id.
     */
    public int addRecommend(int type, int categoryId, String market, int corporationHomeId, int order) {
        synchronized (s) {
            Recommend r = new Recommend();
            r.id = newId();
            r.type = type;
            r.categoryId = categoryId;
            r.market = market == null ? "" : market;
            r.corporationHomeId = corporationHomeId;
            r.order = order;
            r.created = System.currentTimeMillis();
            r.end = r.created + 30L * 24 * 3600 * 1000;
            recommends.add(r);
            return r.id;
        }
    }

    /** The SMS code last issued for that phone and still valid, or null. */
    public String smsCode(String phone) {
        synchronized (s) {
            SmsCode c = smsCodes.get(phone);
            return c == null || c.expires < System.currentTimeMillis() ? null : c.code;
        }
    }

    // ---------------------------------------------------------------- writes used by the methods

    String issueSmsCode(String phone) {
        SmsCode c = new SmsCode();
        c.code = String.valueOf(100000 + random.nextInt(900000));
        c.expires = System.currentTimeMillis() + SMS_CODE_LIFETIME_MS;
        smsCodes.put(phone, c);
        System.err.println("[gateway] SMS code for " + phone + ": " + c.code);
        return c.code;
    }

    /** Checks and consumes the SMS code of a phone: 109 none or expired, 110 wrong. */
    void useSmsCode(String phone, String code) {
        SmsCode c = smsCodes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis()) {
            throw new GatewayServer.Fail("109");
        }
        if (code == null || !c.code.equals(code.trim())) {
            throw new GatewayServer.Fail("110");
        }
        smsCodes.remove(phone);
    }

    SmallCategory createSmallCategory(String name, int bigCategoryId, int userId) {
        SmallCategory c = new SmallCategory();
        c.id = newId();
        c.name = name;
        c.bigCategoryId = bigCategoryId;
        c.userId = userId;
        c.pinyin = initials(name);
        c.pinyinAll = c.pinyin;
        c.created = System.currentTimeMillis();
        smallCategories.add(c);
        return c;
    }

    Offer newOffer(int userId) {
        Offer o = new Offer();
        o.id = nextOfferId++;
        o.userId = userId;
        o.created = System.currentTimeMillis();
        return o;
    }

    Interest addInterest(int userId, int type, int objectId) {
        Interest i = new Interest();
        i.id = newId();
        i.userId = userId;
        i.type = type;
        i.objectId = objectId;
        i.time = System.currentTimeMillis();
        interests.add(i);
        return i;
    }

    public void addFriendship(int a, int b) {
        if (a == b || isFriend(a, b)) {
            return;
        }
        long now = System.currentTimeMillis();
        for (int[] pair : new int[][]{{a, b}, {b, a}}) {
            FriendRow f = new FriendRow();
            f.id = newId();
            f.selfId = pair[0];
            f.friendId = pair[1];
            f.time = now;
            friends.add(f);
        }
    }

    Message addMessage(int type, int sendUserId, int receiveUserId, String text, int offerId, int operId) {
        Message m = new Message();
        m.id = newId();
        m.type = type;
        m.sendUserId = sendUserId;
        m.receiveUserId = receiveUserId;
        m.text = text == null ? "" : text;
        m.offerId = offerId;
        m.operId = operId;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    // ---------------------------------------------------------------- queries

    public Offer offer(int id) {
        for (Offer o : offers) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    /** The offer named by a string id, or null (non-numeric ids name no offer). */
    Offer offer(String id) {
        Integer n = parseId(id);
        return n == null ? null : offer(n);
    }

    public SmallCategory smallCategory(int id) {
        for (SmallCategory c : smallCategories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    SmallCategory smallCategoryByName(String name, int bigCategoryId) {
        for (SmallCategory c : smallCategories) {
            if (c.bigCategoryId == bigCategoryId && c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    Discuss discuss(int id) {
        for (Discuss d : discusses) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    Message message(int id) {
        for (Message m : messages) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    CorporationHome corporationHome(int id) {
        for (CorporationHome h : corporationHomes) {
            if (h.id == id) {
                return h;
            }
        }
        return null;
    }

    Interest interest(int userId, int type, int objectId) {
        for (Interest i : interests) {
            if (i.userId == userId && i.type == type && i.objectId == objectId) {
                return i;
            }
        }
        return null;
    }

    boolean follows(Account me, int type, int objectId) {
        return me != null && interest(me.id, type, objectId) != null;
    }

    /** Follow rows on an object, newest first. */
    List<Interest> followersOf(int type, int objectId) {
        List<Interest> r = new ArrayList<Interest>();
        for (Interest i : interests) {
            if (i.type == type && i.objectId == objectId) {
                r.add(i);
            }
        }
        Collections.reverse(r);
        return r;
    }

    /** What a user follows of one type, newest follow first. */
    List<Interest> followedBy(int userId, int type) {
        List<Interest> r = new ArrayList<Interest>();
        for (Interest i : interests) {
            if (i.userId == userId && i.type == type) {
                r.add(i);
            }
        }
        Collections.reverse(r);
        return r;
    }

    int countFollowers(int type, int objectId) {
        int n = 0;
        for (Interest i : interests) {
            if (i.type == type && i.objectId == objectId) {
                n++;
            }
        }
        return n;
    }

    boolean isFriend(int a, int b) {
        for (FriendRow f : friends) {
            if (f.selfId == a && f.friendId == b) {
                return true;
            }
        }
        return false;
    }

    List<FriendRow> friendRowsOf(int userId) {
        List<FriendRow> r = new ArrayList<FriendRow>();
        for (FriendRow f : friends) {
            if (f.selfId == userId) {
                r.add(f);
            }
        }
        return r;
    }

    ViewPermission permission(int type, int selfId, int friendId) {
        for (ViewPermission p : permissions) {
            if (p.type == type && p.selfId == selfId && p.friendId == friendId) {
                return p;
            }
        }
        return null;
    }

    /** Whether me (null = anonymous) may see the offers of ownerId (notes 5). */
    boolean canSee(Account me, int ownerId) {
        if (me == null || me.id == ownerId) {
            return true;
        }
        return permission(1, me.id, ownerId) == null && permission(2, ownerId, me.id) == null;
    }

    /** Offers visible to me that match, newest first. */
    List<Offer> visibleOffers(Account me, Predicate<Offer> match) {
        List<Offer> r = new ArrayList<Offer>();
        for (int i = offers.size() - 1; i >= 0; i--) {
            Offer o = offers.get(i);
            if (match.test(o) && canSee(me, o.userId)) {
                r.add(o);
            }
        }
        return r;
    }

    /** The user's latest offer visible to me (unsold preferred), or null. */
    Offer firstOffer(Account me, final int userId, final int smallCategoryId) {
        Offer any = null;
        for (Offer o : visibleOffers(me, o -> (userId == 0 || o.userId == userId)
                && (smallCategoryId == 0 || o.smallCategoryId == smallCategoryId))) {
            if (o.off == 0) {
                return o;
            }
            if (any == null) {
                any = o;
            }
        }
        return any;
    }

    int countOffers(Predicate<Offer> match) {
        int n = 0;
        for (Offer o : offers) {
            if (match.test(o)) {
                n++;
            }
        }
        return n;
    }

    /** Distinct small categories a user posted in, most recent post first. */
    List<SmallCategory> postedCategories(int userId) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (int i = offers.size() - 1; i >= 0; i--) {
            if (offers.get(i).userId == userId) {
                ids.add(offers.get(i).smallCategoryId);
            }
        }
        List<SmallCategory> r = new ArrayList<SmallCategory>();
        for (int id : ids) {
            SmallCategory c = smallCategory(id);
            if (c != null) {
                r.add(c);
            }
        }
        return r;
    }

    List<Discuss> discussesOf(int offerId) {
        List<Discuss> r = new ArrayList<Discuss>();
        for (int i = discusses.size() - 1; i >= 0; i--) {
            if (discusses.get(i).offerId == offerId) {
                r.add(discusses.get(i));
            }
        }
        return r;
    }

    /** The first image key of the newest offer in a tag that has images ("" if none): a tag's photo when it has none. */
    String latestImage(int smallCategoryId) {
        for (int i = offers.size() - 1; i >= 0; i--) {
            Offer o = offers.get(i);
            if (o.smallCategoryId == smallCategoryId && !o.images.isEmpty()) {
                return o.images.get(0).url;
            }
        }
        return "";
    }

    int countDiscusses(int offerId) {
        int n = 0;
        for (Discuss d : discusses) {
            if (d.offerId == offerId) {
                n++;
            }
        }
        return n;
    }

    int postsToday(int userId) {
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        final long start = c.getTimeInMillis();
        return countOffers(o -> o.userId == userId && o.created >= start);
    }

    // ---------------------------------------------------------------- JSON shapes

    /** model.User of an account (no password), with userCorporation when one is stored. */
    JsonObject user(Account a) {
        JsonObject u = a.toJson();
        u.addProperty("userPostCount", countOffers(o -> o.userId == a.id));
        Corporation c = corporations.get(a.id);
        if (c != null) {
            JsonObject j = new JsonObject();
            j.addProperty("corpId", c.id);
            j.addProperty("userId", c.userId);
            j.addProperty("corpCheck", c.check);
            j.addProperty("corpName", c.name);
            j.addProperty("corpLegalPerson", c.legalPerson);
            j.addProperty("corpRegistNum", c.registNum);
            j.addProperty("corpLicensePhoto", c.licensePhoto);
            j.addProperty("corpCountry", "中国");
            j.addProperty("corpProvince", a.province);
            j.addProperty("corpCity", a.city);
            j.addProperty("corpArea", a.area);
            j.addProperty("corpStreet", "");
            j.add("corpCreateTime", GatewayServer.time(c.time));
            j.addProperty("corpMainBigCategory", "");
            u.add("userCorporation", j);
        }
        return u;
    }

    /** A user by id, or null when there is none. */
    JsonObject user(int id) {
        Account a = s.user(id);
        return a == null ? null : user(a);
    }

    /** The counters of notes 5 (interestUserCount = followers). */
    void addCounts(JsonObject u, final Account a) {
        u.addProperty("postOfferCount", countOffers(o -> o.userId == a.id));
        u.addProperty("postOfferOFFCount", countOffers(o -> o.userId == a.id && o.off == 1));
        u.addProperty("postSmallCategoryCount", postedCategories(a.id).size());
        u.addProperty("interestSmallCategoryCount", followedBy(a.id, FOLLOW_TAG).size());
        u.addProperty("interestUserCount", countFollowers(FOLLOW_USER, a.id));
    }

    /** A user in a list: counts, isInterest / isAddFriend relative to me, firstOffer. */
    JsonObject userCard(Account a, Account me) {
        JsonObject u = user(a);
        addCounts(u, a);
        u.addProperty("isInterest", follows(me, FOLLOW_USER, a.id) ? 1 : 0);
        u.addProperty("isAddFriend", me != null && isFriend(me.id, a.id) ? 1 : 0);
        Offer first = firstOffer(me, a.id, 0);
        if (first != null) {
            u.add("firstOffer", offer(first, me));
        }
        return u;
    }

    /** model.SmallCategory with its counters; firstOffer only when asked (offers embed it without). */
    JsonObject smallCategory(final SmallCategory c, Account me, boolean withFirstOffer) {
        JsonObject j = new JsonObject();
        j.addProperty("smallCategoryId", c.id);
        j.addProperty("smallCategoryName", c.name);
        j.addProperty("bigCategoryId", c.bigCategoryId);
        JsonObject big = s.catalogue().bigCategory(c.bigCategoryId);
        j.addProperty("bigCategoryName", big == null ? "" : big.get("bigCategoryName").getAsString());
        j.addProperty("userId", c.userId);
        j.addProperty("offerCount", countOffers(o -> o.smallCategoryId == c.id));
        j.addProperty("searchCount", c.searchCount);
        j.addProperty("interestCount", countFollowers(FOLLOW_TAG, c.id));
        j.addProperty("isInterest", follows(me, FOLLOW_TAG, c.id) ? 1 : 0);
        j.addProperty("smallCategoryPhoto", c.photo.isEmpty() ? latestImage(c.id) : c.photo);
        j.addProperty("smallCategoryPinyin", c.pinyin);
        j.addProperty("smallCategoryPinyinAll", c.pinyinAll);
        if (withFirstOffer) {
            Offer first = firstOffer(me, 0, c.id);
            if (first != null) {
                j.add("firstOffer", offer(first, me));
            }
        }
        return j;
    }

    JsonObject offer(Offer o, Account me) {
        return offer(o, me, discussesOf(o.id), 5);
    }

    /** model.Offer; discussList holds the first max of the given comments (newest first). */
    JsonObject offer(final Offer o, Account me, List<Discuss> comments, int max) {
        Account owner = s.user(o.userId);
        JsonObject j = new JsonObject();
        j.addProperty("offerId", String.valueOf(o.id));
        j.addProperty("offerProvince", o.province);
        j.addProperty("offerCity", o.city);
        j.addProperty("offerBigCategoryId", o.bigCategoryId);
        j.addProperty("offerSmallCategoryId", o.smallCategoryId);
        j.addProperty("userId", o.userId);
        j.addProperty("offerContent", o.content);
        j.addProperty("offerOff", o.off);
        j.addProperty("offerPop", 0);
        j.addProperty("offerDiscount", 0);
        j.addProperty("offerType", 0);
        j.add("offerCreateTime", GatewayServer.time(o.created));
        j.addProperty("offerColor", o.color);
        j.addProperty("interest", follows(me, FOLLOW_OFFER, o.id) ? 1 : 0);
        j.addProperty("interestCount", countFollowers(FOLLOW_OFFER, o.id));
        j.addProperty("discussCount", countDiscusses(o.id));
        j.addProperty("userNickname", owner.nickname);
        j.addProperty("userPhoto", owner.photo);
        j.addProperty("userProvince", owner.province);
        j.addProperty("userCity", owner.city);
        j.addProperty("userCoName", owner.coName);
        j.addProperty("userAuthor", String.valueOf(owner.author));
        JsonObject big = s.catalogue().bigCategory(o.bigCategoryId);
        SmallCategory small = smallCategory(o.smallCategoryId);
        j.addProperty("bigCategoryName", big == null ? "" : big.get("bigCategoryName").getAsString());
        j.addProperty("smallCategoryName", small == null ? "" : small.name);
        JsonArray ds = new JsonArray();
        for (int i = 0; i < comments.size() && i < max; i++) {
            ds.add(discuss(comments.get(i)));
        }
        j.add("discussList", ds);
        JsonArray imgs = new JsonArray();
        JsonArray all = new JsonArray();
        for (Img img : o.images) {
            JsonObject ij = new JsonObject();
            ij.addProperty("offerImgId", img.id);
            ij.addProperty("offerId", o.id);
            ij.addProperty("offerImgUrl", img.url);
            JsonArray ms = new JsonArray();
            for (Marker m : img.markers) {
                ms.add(marker(m, o.id, img.id));
                all.add(marker(m, o.id, img.id));
            }
            ij.add("markerList", ms);
            imgs.add(ij);
        }
        j.add("offerImgList", imgs);
        JsonArray content = new JsonArray();
        for (Marker m : o.contentMarkers) {
            // "0" is the app's picture id for a mark on the text (MarkCreateTask); markerList
            // holds all of the offer's marks
            content.add(marker(m, o.id, "0"));
            all.add(marker(m, o.id, "0"));
        }
        j.add("markerList", all);
        j.add("contentMarkList", content);
        JsonArray labels = new JsonArray();
        JsonArray labelIds = new JsonArray();
        for (OfferLabel l : o.labels) {
            JsonObject lj = new JsonObject();
            lj.addProperty("offerLabelId", l.id);
            lj.addProperty("offerId", o.id);
            lj.addProperty("labelId", l.labelId);
            lj.add("createTime", GatewayServer.time(l.time));
            labels.add(lj);
            labelIds.add(l.labelId);
        }
        j.add("offerLabelList", labels);
        j.add("offerLabelIDs", labelIds);
        j.add("user", user(owner));
        j.add("bigCategory", big == null ? new JsonObject() : big);
        if (small != null) {
            j.add("smallCategory", smallCategory(small, me, false));
        }
        JsonArray remind = new JsonArray();
        for (int id : o.remind) {
            remind.add(id);
        }
        j.add("remindFriends", remind);
        return j;
    }

    JsonObject marker(Marker m, int offerId, String imgId) {
        JsonObject j = new JsonObject();
        j.addProperty("markerId", m.id);
        j.addProperty("userId", m.userId);
        j.addProperty("offerId", offerId);
        j.addProperty("offerImgId", imgId);
        j.addProperty("markerDetail", m.detail);
        j.add("markerTime", GatewayServer.time(m.time));
        j.addProperty("markerX", m.x);
        j.addProperty("markerY", m.y);
        j.addProperty("markerOrientation", m.orientation);
        j.addProperty("markerType", m.type);
        return j;
    }

    JsonObject discuss(Discuss d) {
        JsonObject j = new JsonObject();
        j.addProperty("discussId", d.id);
        j.addProperty("offerId", String.valueOf(d.offerId));
        j.addProperty("discussUserId", d.userId);
        j.addProperty("discussDetail", d.detail);
        j.add("discussCreateTime", GatewayServer.time(d.time));
        j.addProperty("discussAnswer", d.answerUserId);
        j.add("disUser", user(d.userId));
        if (d.answerUserId != 0 && s.user(d.answerUserId) != null) {
            j.add("ansUser", user(d.answerUserId));
        }
        return j;
    }

    /** model.Friend (and FriendRelation) of a friendship row. */
    JsonObject friend(FriendRow f) {
        JsonObject j = new JsonObject();
        j.addProperty("friendRelationId", f.id);
        j.addProperty("friendRelationSelfId", f.selfId);
        j.addProperty("friendRelationFriendId", f.friendId);
        j.addProperty("friendRelationMutual", 1);
        j.add("friendUser", user(f.friendId));
        return j;
    }

    JsonObject message(Message m, Account me) {
        JsonObject j = new JsonObject();
        j.addProperty("pushMessageId", m.id);
        j.addProperty("pushMessageStatus", m.status);
        j.add("pushMessageDate", GatewayServer.time(m.time));
        j.addProperty("pushMessageContext", m.text);
        j.addProperty("pushMessageOperType", m.type);
        JsonObject send = m.sendUserId == 0 ? null : user(m.sendUserId);
        if (send != null) {
            j.add("sendUser", send);
        }
        j.addProperty("sendUserId", m.sendUserId);
        j.addProperty("sendView", m.sendView);
        j.addProperty("receiveUserId", m.receiveUserId);
        JsonObject receive = user(m.receiveUserId);
        if (receive != null) {
            j.add("receiveUser", receive);
        }
        j.addProperty("receiveView", m.receiveView);
        Offer o = m.offerId == 0 ? null : offer(m.offerId);
        if (o != null) {
            j.add("offer", offer(o, me));
        }
        j.addProperty("offerId", m.offerId);
        j.addProperty("pushMessageView", m.receiveView);
        j.addProperty("operId", m.operId);
        return j;
    }

    JsonObject recommend(Recommend r) {
        JsonObject j = new JsonObject();
        j.addProperty("recommendType", r.type);
        j.addProperty("recommendCategoryId", r.categoryId);
        j.addProperty("recommendCorporationId", r.corporationHomeId);
        j.addProperty("corporationHomeId", r.corporationHomeId);
        CorporationHome h = corporationHome(r.corporationHomeId);
        JsonObject c = new JsonObject();
        c.addProperty("corporationHomeId", r.corporationHomeId);
        c.addProperty("corporationHomeName", h == null ? "" : h.name);
        c.addProperty("corporationHomeLogo", h == null ? "" : h.logo);
        c.addProperty("corporationHomePhoto", h == null ? "" : h.photo);
        c.add("corporationHomeCreateTime", GatewayServer.time(h == null ? r.created : h.created));
        j.add("corporationHome", c);
        j.addProperty("recommendOrder", r.order);
        j.add("recommendCreateTime", GatewayServer.time(r.created));
        j.add("recommendEndTime", GatewayServer.time(r.end));
        j.addProperty("recommendMarket", r.market);
        return j;
    }

    // ---------------------------------------------------------------- parameter and list helpers

    /** The caller, or 103 when the request names no known user (notes 1.3). */
    static Account auth(Account me) {
        if (me == null) {
            throw new GatewayServer.Fail("103");
        }
        return me;
    }

    static Integer parseId(String v) {
        if (v == null) {
            return null;
        }
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** page (1-based), sent as a number or a numeric string. */
    static int page(JsonObject p) {
        return Math.max(1, GatewayServer.intParam(p, "page", 1));
    }

    static int pageSize(JsonObject p, int def) {
        int n = GatewayServer.intParam(p, "pageSize", def);
        return n < 1 ? def : Math.min(n, 100);
    }

    /** An int array parameter (numbers or numeric strings); empty when absent; 102 when malformed. */
    static List<Integer> ints(JsonObject p, String name) {
        List<Integer> r = new ArrayList<Integer>();
        for (String v : strs(p, name)) {
            Integer n = parseId(v);
            if (n == null) {
                throw new GatewayServer.Fail("102");
            }
            r.add(n);
        }
        return r;
    }

    /** A string array parameter; empty when absent; 102 when not an array of primitives. */
    static List<String> strs(JsonObject p, String name) {
        List<String> r = new ArrayList<String>();
        JsonElement e = p.get(name);
        if (e == null || e.isJsonNull()) {
            return r;
        }
        if (!e.isJsonArray()) {
            throw new GatewayServer.Fail("102");
        }
        for (JsonElement x : e.getAsJsonArray()) {
            if (x == null || !x.isJsonPrimitive()) {
                throw new GatewayServer.Fail("102");
            }
            r.add(x.getAsString());
        }
        return r;
    }

    /**
     * Puts items [(page-1)*size, page*size) under key, each converted by f (notes 1.7: page 1
     * gives [] when empty, a later empty page leaves the key out).
     */
    static <T> void putPage(JsonObject r, String key, List<T> items, int page, int size, Function<T, JsonElement> f) {
        JsonArray a = pageArray(items, page, size, f);
        if (a.size() > 0 || page <= 1) {
            r.add(key, a);
        }
    }

    /** The page of items as an array, [] when empty (for lists the app reads without a null check). */
    static <T> JsonArray pageArray(List<T> items, int page, int size, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        long from = (long) (Math.max(page, 1) - 1) * size;
        for (long i = from; i < Math.min(items.size(), from + size); i++) {
            a.add(f.apply(items.get((int) i)));
        }
        return a;
    }

    static boolean containsIgnoreCase(String text, String kw) {
        return text != null && kw != null && text.toLowerCase().contains(kw.toLowerCase());
    }

    /** Sort key for the storehouse: pinyin, then name. */
    static final Comparator<SmallCategory> BY_PINYIN = new Comparator<SmallCategory>() {
        @Override
        public int compare(SmallCategory a, SmallCategory b) {
            int c = a.pinyin.compareToIgnoreCase(b.pinyin);
            return c != 0 ? c : a.name.compareTo(b.name);
        }
    };

    // ---------------------------------------------------------------- pinyin

    /** First letters of GB2312 level-1 hanzi in pinyin order (the start code of each letter). */
    private static final int[] GB_STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
            49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481};
    private static final char[] GB_LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();
    private static final int GB_END = 55290;

    /**
     * Pinyin initials of a name (letters and digits kept, lower case), e.g. 黑金花 -> "hjh". A name
     * with nothing to spell gives "#" (the storehouse needs a non-empty pinyin).
     */
    static String initials(String name) {
        StringBuilder b = new StringBuilder();
        Charset gb = Charset.forName("GB2312");
        for (char ch : name.toCharArray()) {
            if (ch < 128) {
                if (Character.isLetterOrDigit(ch)) {
                    b.append(Character.toLowerCase(ch));
                }
                continue;
            }
            byte[] bytes = String.valueOf(ch).getBytes(gb);
            if (bytes.length != 2) {
                continue;
            }
            int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            if (code < GB_STARTS[0] || code >= GB_END) {
                continue;
            }
            for (int i = GB_STARTS.length - 1; i >= 0; i--) {
                if (code >= GB_STARTS[i]) {
                    b.append(GB_LETTERS[i]);
                    break;
                }
            }
        }
        return b.length() == 0 ? "#" : b.toString();
    }

    // ---------------------------------------------------------------- seed catalogue of tags

    /** name, full pinyin, bigCategoryId, colour id, venation id, photo colour. */
    private static final Object[][] SEED_TAGS = {
            {"爵士白", "juesibai", 1, 1, 3, 0xF2F1EC}, {"卡拉拉白", "kalalabai", 1, 1, 5, 0xEDEDEB},
            {"黑金花", "heijinhua", 1, 2, 4, 0x2B2621}, {"啡网纹", "feiwangwen", 1, 8, 4, 0x6B4A33},
            {"莎安娜米黄", "shaannamihuang", 1, 4, 1, 0xE9DDB8}, {"大花绿", "dahualv", 1, 6, 6, 0x2F5E3F},
            {"芝麻白", "zhimabai", 2, 1, 2, 0xDCDAD4}, {"芝麻灰", "zhimahui", 2, 3, 2, 0x9A9A98},
            {"中国黑", "zhongguohei", 2, 2, 1, 0x1E1E1E}, {"印度红", "yinduhong", 2, 5, 2, 0x8E3A30},
            {"蓝钻", "lanzuan", 2, 7, 2, 0x34506E}, {"纯白石英石", "chunbaishiyingshi", 3, 1, 1, 0xF7F7F5},
            {"星空黑", "xingkonghei", 3, 2, 2, 0x202226}, {"人造米黄", "renzaomihuang", 4, 4, 1, 0xE6D9B0},
            {"汉白玉", "hanbaiyu", 5, 1, 1, 0xF4F2EA}, {"蓝玉", "lanyu", 5, 7, 5, 0x5C88B0},
            {"绿玉", "lvyu", 5, 6, 7, 0x5E9A6E}, {"黄砂岩", "huangshayan", 6, 4, 2, 0xD9B98C},
            {"红砂岩", "hongshayan", 6, 5, 3, 0xA8563F}, {"黑板岩", "heibanyan", 7, 2, 3, 0x33383D},
            {"锈板岩", "xiubanyan", 7, 8, 3, 0x8A5A38},
    };

    private void seedSmallCategories() {
        for (Object[] t : SEED_TAGS) {
            SmallCategory c = createSmallCategory((String) t[0], (Integer) t[2], 0);
            c.pinyinAll = (String) t[1];
            c.pinyin = c.pinyinAll;
            c.colorId = (Integer) t[3];
            c.venationId = (Integer) t[4];
            c.photo = "smallcategory_" + c.id + ".png";
            s.putFile("cdn-a.example", "/" + c.photo, Catalogue.png((Integer) t[5]));
        }
    }
}
