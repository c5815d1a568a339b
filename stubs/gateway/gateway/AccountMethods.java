// Stand-in for the app's backend gateway: account and profile methods (notes/gateway.md 2.1, 2.2,
// 2.10, 2.11): getSmsValidCode, userRegisterNew, userLoginByPhone, userLoginByWeixin,
// userChangePassword, userFindPassword, userChangePhone, qiniuToken, userComplete, viewMyHomePage,
// viewUserHomePage, companyAuth, businessCardAuth, feedBack, postFeedback.
//
// Passwords are kept as the client sends them (Base64 of the plain text) and compared trimmed.
// There is no SMS gateway: the code is logged, as the text message would carry it, and not returned
// (Model.smsCode gives it to tests). There is no reviewer either: a business card or company
// verification is stored and approved at once (userAuthor 1, corpCheck 1), which is what the app
// shows.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Pattern;

final class AccountMethods {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private AccountMethods() {
    }

    static void register(final GatewayServer s) {
        final Model m = s.model();

        // getSmsValidCode {phone} -> SmsCode {}: the code goes by SMS only
        s.register("getSmsValidCode", (p, me) -> {
            String phone = mobile(GatewayServer.str(p, "phone"));
            m.issueSmsCode(phone);
            return GatewayServer.ok();
        });

        // userRegisterNew {phone, userNickname, userPhoto, userProvince, userCity, userPassword,
        // verificationCode, userSex, userCoName} -> RegisterResponse {user, toKen}
        s.register("userRegisterNew", (p, me) -> {
            String phone = mobile(GatewayServer.str(p, "phone"));
            String nickname = GatewayServer.str(p, "userNickname");
            String password = GatewayServer.str(p, "userPassword").trim();
            String code = GatewayServer.str(p, "verificationCode");
            if (s.userByPhone(phone) != null) {
                throw new GatewayServer.Fail("107");
            }
            m.useSmsCode(phone, code);
            Account a = s.addUser(phone, password, nickname);
            a.photo = orEmpty(GatewayServer.optStr(p, "userPhoto"));
            a.province = orEmpty(GatewayServer.optStr(p, "userProvince"));
            a.city = orEmpty(GatewayServer.optStr(p, "userCity"));
            a.coName = orEmpty(GatewayServer.optStr(p, "userCoName"));
            a.sex = sex(GatewayServer.optStr(p, "userSex"), 1);
            JsonObject r = GatewayServer.ok();
            r.add("user", m.user(a));
            r.addProperty("toKen", s.issueToken(a));
            return r;
        });

        // userLoginByPhone {phone, userPassword} -> LoginResponse {user, toKen, frList}
        s.register("userLoginByPhone", (p, me) -> {
            String phone = GatewayServer.str(p, "phone").trim();
            String password = GatewayServer.str(p, "userPassword");
            Account a = s.userByPhone(phone);
            if (a == null) {
                throw new GatewayServer.Fail("116");
            }
            if (!a.passwordMatches(password)) {
                throw new GatewayServer.Fail("106");
            }
            return login(s, a);
        });

        // userLoginByWeixin {userWeixinToken} -> as userLoginByPhone, 112 when no user has it
        s.register("userLoginByWeixin", (p, me) -> {
            String token = GatewayServer.optStr(p, "userWeixinToken");
            if (token != null && !token.trim().isEmpty()) {
                for (Account a : s.users.values()) {
                    if (token.trim().equals(a.weixinToken)) {
                        return login(s, a);
                    }
                }
            }
            throw new GatewayServer.Fail("112");
        });

        // userChangePassword {phone, oldUserPassword, newUserPassword}
        s.register("userChangePassword", (p, me) -> {
            Account a = Model.auth(me);
            String phone = GatewayServer.str(p, "phone").trim();
            String old = GatewayServer.str(p, "oldUserPassword");
            String now = GatewayServer.str(p, "newUserPassword").trim();
            if (!phone.equals(a.phone)) {
                throw new GatewayServer.Fail("120");
            }
            if (!a.passwordMatches(old)) {
                throw new GatewayServer.Fail("106");
            }
            a.password = now;
            return GatewayServer.ok();
        });

        // userFindPassword {phone, verificationCode, newUserPassword}: old tokens stop working
        s.register("userFindPassword", (p, me) -> {
            String phone = GatewayServer.str(p, "phone").trim();
            String code = GatewayServer.str(p, "verificationCode");
            String now = GatewayServer.str(p, "newUserPassword").trim();
            Account a = s.userByPhone(phone);
            if (a == null) {
                throw new GatewayServer.Fail("116");
            }
            m.useSmsCode(phone, code);
            a.password = now;
            s.revokeTokens(a.id);
            return GatewayServer.ok();
        });

        // userChangePhone {oldPhone, newPhone, userPassword, oldVerificationCode, newVerificationCode}:
        // the new phone's SMS code is checked (the app's screen asks no code for the old phone)
        s.register("userChangePhone", (p, me) -> {
            Account a = Model.auth(me);
            String oldPhone = GatewayServer.str(p, "oldPhone").trim();
            String newPhone = mobile(GatewayServer.str(p, "newPhone"));
            if (!oldPhone.equals(a.phone)) {
                throw new GatewayServer.Fail("120");
            }
            if (!a.passwordMatches(GatewayServer.optStr(p, "userPassword"))) {
                throw new GatewayServer.Fail("106");
            }
            Account other = s.userByPhone(newPhone);
            if (other != null && other != a) {
                throw new GatewayServer.Fail("107");
            }
            m.useSmsCode(newPhone, GatewayServer.optStr(p, "newVerificationCode"));
            a.phone = newPhone;
            return GatewayServer.ok();
        });

        // qiniuToken {} -> QiniuToken {token}; anonymous too (registration uploads the avatar first)
        s.register("qiniuToken", (p, me) -> {
            JsonObject r = GatewayServer.ok();
            r.addProperty("token", s.newUploadToken());
            return r;
        });

        // userComplete {userPhoto?, userNickname?, userSex?, userCoName?, corpDetail?, userProvince?,
        // userCity?, userArea?} -> User wrapper {user}
        s.register("userComplete", (p, me) -> {
            Account a = Model.auth(me);
            String nickname = GatewayServer.optStr(p, "userNickname");
            if (nickname != null && nickname.trim().isEmpty()) {
                throw new GatewayServer.Fail("121");
            }
            String v;
            if ((v = GatewayServer.optStr(p, "userPhoto")) != null) {
                a.photo = v;
            }
            if (nickname != null) {
                a.nickname = nickname;
            }
            a.sex = sex(GatewayServer.optStr(p, "userSex"), a.sex);
            if ((v = GatewayServer.optStr(p, "userCoName")) != null) {
                a.coName = v;
            }
            if ((v = GatewayServer.optStr(p, "corpDetail")) != null) {
                a.corpDetail = v;
            }
            if ((v = GatewayServer.optStr(p, "userProvince")) != null) {
                a.province = v;
            }
            if ((v = GatewayServer.optStr(p, "userCity")) != null) {
                a.city = v;
            }
            if ((v = GatewayServer.optStr(p, "userArea")) != null) {
                a.area = v;
            }
            JsonObject r = GatewayServer.ok();
            r.add("user", m.user(a));
            return r;
        });

        // viewMyHomePage {view_user_id, page, pageSize} -> User wrapper {user: me + counts +
        // offerList (all my offers, sold too, newest first)}
        s.register("viewMyHomePage", (p, me) -> {
            final Account a = Model.auth(me);
            JsonObject u = m.user(a);
            m.addCounts(u, a);
            u.addProperty("isInterest", 0);
            u.addProperty("isAddFriend", 0);
            List<Model.Offer> mine = m.visibleOffers(a, o -> o.userId == a.id);
            u.add("offerList", Model.pageArray(mine, Model.page(p), Model.pageSize(p, 10), o -> m.offer(o, a)));
            u.add("vpList", new JsonArray());
            JsonObject r = GatewayServer.ok();
            r.add("user", u);
            return r;
        });

        // viewUserHomePage {view_user_id, page, pageSize} -> User wrapper {user: him + counts +
        // isInterest + isAddFriend + offerList (visible to me) + vpList (my permission rows on him)}
        s.register("viewUserHomePage", (p, me) -> {
            final Account him = s.user(GatewayServer.reqInt(p, "view_user_id"));
            if (him == null) {
                throw new GatewayServer.Fail("116");
            }
            JsonObject u = m.userCard(him, me);
            u.remove("firstOffer");
            List<Model.Offer> his = m.visibleOffers(me, o -> o.userId == him.id);
            u.add("offerList", Model.pageArray(his, Model.page(p), Model.pageSize(p, 10), o -> m.offer(o, me)));
            JsonArray vp = new JsonArray();
            if (me != null) {
                for (Model.ViewPermission v : m.permissions) {
                    if (v.selfId == me.id && v.friendId == him.id) {
                        vp.add(permission(m, v));
                    }
                }
            }
            u.add("vpList", vp);
            JsonObject r = GatewayServer.ok();
            r.add("user", u);
            return r;
        });

        // companyAuth (style R) {corpName, corpLegalPerson, corpRegistNum, corpLicensePhoto?}
        s.register("companyAuth", (p, me) -> {
            Account a = Model.auth(me);
            Model.Corporation c = new Model.Corporation();
            c.id = m.newId();
            c.userId = a.id;
            c.name = GatewayServer.str(p, "corpName");
            c.legalPerson = orEmpty(GatewayServer.optStr(p, "corpLegalPerson"));
            c.registNum = orEmpty(GatewayServer.optStr(p, "corpRegistNum"));
            c.licensePhoto = orEmpty(GatewayServer.optStr(p, "corpLicensePhoto"));
            c.check = 1;
            c.time = System.currentTimeMillis();
            m.corporations.put(a.id, c);
            a.author = 1;
            return GatewayServer.ok();
        });

        // businessCardAuth (style R) {userBusinessCardName, userBusinessCardPhoto}
        s.register("businessCardAuth", (p, me) -> {
            Account a = Model.auth(me);
            Model.BusinessCard c = new Model.BusinessCard();
            c.id = m.newId();
            c.userId = a.id;
            c.name = GatewayServer.str(p, "userBusinessCardName");
            c.photo = GatewayServer.str(p, "userBusinessCardPhoto");
            c.status = 1;
            c.time = System.currentTimeMillis();
            m.businessCards.put(a.id, c);
            a.author = 1;
            return GatewayServer.ok();
        });

        // feedBack {"1":"1"}: carries no text (no caller in the app)
        s.register("feedBack", (p, me) -> GatewayServer.ok());

        // postFeedback {feedbackContent}; anonymous feedback is kept with userId 0
        s.register("postFeedback", (p, me) -> {
            Model.Feedback f = new Model.Feedback();
            f.id = m.newId();
            f.userId = me == null ? 0 : me.id;
            f.text = GatewayServer.str(p, "feedbackContent");
            f.time = System.currentTimeMillis();
            m.feedback.add(f);
            return GatewayServer.ok();
        });
    }

    /** The login answer: user, a new token, and the friend list. */
    private static JsonObject login(GatewayServer s, Account a) {
        Model m = s.model();
        a.lastLoginTime = System.currentTimeMillis();
        JsonObject r = GatewayServer.ok();
        // The app keeps this user and shows its offerList when the login broadcast reaches the
        // profile tab (UserInfoUpdateReceiver): the first page of my offers.
        JsonObject u = m.user(a);
        List<Model.Offer> mine = m.visibleOffers(a, o -> o.userId == a.id);
        u.add("offerList", Model.pageArray(mine, 1, 10, o -> m.offer(o, a)));
        r.add("user", u);
        r.addProperty("toKen", s.issueToken(a));
        JsonArray fr = new JsonArray();
        for (Model.FriendRow f : m.friendRowsOf(a.id)) {
            fr.add(m.friend(f));
        }
        r.add("frList", fr);
        return r;
    }

    /** model.Permission (User.vpList); friend is the Friend row when the two are friends. */
    private static JsonObject permission(Model m, Model.ViewPermission v) {
        JsonObject j = new JsonObject();
        j.addProperty("viewPermissionType", v.type);
        j.addProperty("viewPermissionId", v.id);
        j.addProperty("viewPermissionSelf", v.selfId);
        j.addProperty("viewPermissionFriend", v.friendId);
        for (Model.FriendRow f : m.friendRowsOf(v.selfId)) {
            if (f.friendId == v.friendId) {
                j.add("friend", m.friend(f));
            }
        }
        return j;
    }

    private static String mobile(String phone) {
        String p = phone.trim();
        if (!MOBILE.matcher(p).matches()) {
            throw new GatewayServer.Fail("105");
        }
        return p;
    }

    /** userSex "1"/"2"; anything else keeps def. */
    private static int sex(String v, int def) {
        return "1".equals(v == null ? null : v.trim()) ? 1 : "2".equals(v == null ? null : v.trim()) ? 2 : def;
    }

    private static String orEmpty(String v) {
        return v == null ? "" : v;
    }
}
