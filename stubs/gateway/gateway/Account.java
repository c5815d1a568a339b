// Stand-in for the app's backend gateway: one registered user, kept in GatewayServer.users.
// toJson() gives the app's model.User shape (ints as numbers, times as Time objects, no password);
// gateway methods add the per-call fields (counts, offerList, isInterest, ...) to that object.
package gateway;

import com.google.gson.JsonObject;

public final class Account {
    public final int id;
    public String phone;
    /** As the client sends it: Base64 of the plain text, compared trimmed (see passwordMatches). */
    public String password;
    public String nickname;
    public String photo = "";
    /** 1 = male, 2 = female. */
    public int sex = 1;
    public String province = "";
    public String city = "";
    public String area = "";
    public String coName = "";
    public String corpDetail = "";
    /** 1 = verified badge. */
    public int author;
    public String weixinToken;
    public long registerTime = System.currentTimeMillis();
    public long lastLoginTime = registerTime;

    public Account(int id, String phone, String password, String nickname) {
        this.id = id;
        this.phone = phone;
        this.password = password;
        this.nickname = nickname;
    }

    public boolean passwordMatches(String sent) {
        return sent != null && password != null && !sent.trim().isEmpty()
                && password.trim().equals(sent.trim());
    }

    /** The model.User fields the app reads; never the password. */
    public JsonObject toJson() {
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("userNickname", nickname);
        u.addProperty("userPhoto", photo);
        u.addProperty("userPhone", phone);
        u.addProperty("userCountry", "中国");
        u.addProperty("userProvince", province);
        u.addProperty("userCity", city);
        u.addProperty("userArea", area);
        u.addProperty("userStreet", "");
        u.addProperty("userSex", sex);
        u.addProperty("userCoName", coName);
        u.addProperty("corpDetail", corpDetail);
        u.addProperty("userAuthor", author);
        u.add("userRegisterTime", GatewayServer.time(registerTime));
        u.add("userLastLoginTime", GatewayServer.time(lastLoginTime));
        return u;
    }
}
