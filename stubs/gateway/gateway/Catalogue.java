// Stand-in for the app's backend gateway: the seeded catalogue (big categories, label categories,
// colours, textures), its icons, and the catalogue methods versionCheck and bigCategoryList.
//
// Shapes follow com.wx.jyh.stone.model: BigCategory, LabelCategory(+label), SmallCategoryColor,
// SmallCategoryTexture ("Venation" names), CheckVersion. The lists are public and mutable so a
// test can change the catalogue before the app asks for it.
//
// 15 big categories, ids 1..15 in list order (StoneInfoActivity uses the id as an index into the
// name list). HomepageFragment.loadCategories shows eight a pager page, "全部" in the last slot
// of the last page: 15 give two full pages.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class Catalogue {

    /** name, bigCategorySearch (1 = offered in the storehouse filter), icon colour. */
    private static final Object[][] BIG = {
            {"大理石", 1, 0xE8E2D4}, {"花岗岩", 1, 0x9A8F86}, {"石英石", 1, 0xDADDE2},
            {"人造石", 1, 0xCFC6B8}, {"玉石", 1, 0x7FB58A}, {"砂岩", 1, 0xD9B98C},
            {"板岩", 1, 0x55606B}, {"洞石", 1, 0xE3D3B0}, {"文化石", 1, 0xA98C6E},
            {"鹅卵石", 1, 0xB7B2A8}, {"马赛克", 1, 0x6C9BC4}, {"雕刻石材", 1, 0xC2A27A},
            {"异形石材", 1, 0x8C7B6B}, {"石材工具", 0, 0x4E5A65}, {"石材养护", 0, 0x3F8F8A},
    };

    /** label category name, then its labels' names; label ids run 1.. across all categories. */
    private static final String[][] LABELS = {
            {"状态", "现货", "特价", "精品", "新品"},
            {"规格", "荒料", "大板", "规格板", "异形"},
            {"服务", "包运输", "可定制", "工程案例"},
    };

    /** colour name, photo colour. */
    private static final Object[][] COLORS = {
            {"白色", 0xF4F4F0}, {"黑色", 0x222222}, {"灰色", 0x8E8E8E}, {"米黄", 0xE9DDB8},
            {"红色", 0xA8382F}, {"绿色", 0x3E7D4F}, {"蓝色", 0x3B6AA0}, {"咖啡", 0x6B4A33},
            {"粉色", 0xE3A9B4},
    };

    /** texture name, photo colour. */
    private static final Object[][] VENATIONS = {
            {"纯色", 0xDDDDDD}, {"颗粒", 0xB5A999}, {"条纹", 0x9FA8B0}, {"网纹", 0xC7B9A3},
            {"云纹", 0xE0E4EA}, {"花纹", 0xC9A88E}, {"冰裂纹", 0xD3E2E6},
    };

    public final JsonArray bigCategoryList = new JsonArray();
    public final JsonArray labelCategoryList = new JsonArray();
    public final JsonArray smallCategoryColorList = new JsonArray();
    public final JsonArray smallCategoryVenationList = new JsonArray();

    Catalogue(long seedTime) {
        for (int i = 0; i < BIG.length; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("bigCategoryId", i + 1);
            b.addProperty("bigCategorySort", i + 1);
            b.addProperty("bigCategorySearch", (Integer) BIG[i][1]);
            b.addProperty("bigCategoryName", (String) BIG[i][0]);
            b.addProperty("bigCategoryImg", "category_" + (i + 1) + ".png");
            bigCategoryList.add(b);
        }
        int labelId = 1;
        for (int c = 0; c < LABELS.length; c++) {
            JsonObject cat = new JsonObject();
            cat.addProperty("labelCategoryId", c + 1);
            cat.addProperty("labelCategoryName", LABELS[c][0]);
            JsonArray labels = new JsonArray();
            for (int j = 1; j < LABELS[c].length; j++, labelId++) {
                JsonObject l = new JsonObject();
                l.addProperty("labelId", labelId);
                l.addProperty("labelCategory", c + 1);
                l.addProperty("labelName", LABELS[c][j]);
                l.addProperty("labelUrlMax", "label_" + labelId + "_max.png");
                l.addProperty("labelUrlMin", "label_" + labelId + "_min.png");
                l.add("labelCreateTime", GatewayServer.time(seedTime));
                labels.add(l);
            }
            cat.add("labelList", labels);
            labelCategoryList.add(cat);
        }
        for (int i = 0; i < COLORS.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("smallCategoryColorId", i + 1);
            o.addProperty("smallCategoryColorOrder", i + 1);
            o.addProperty("smallCategoryColorName", (String) COLORS[i][0]);
            o.addProperty("smallCategoryColorPhoto", "color_" + (i + 1) + ".png");
            smallCategoryColorList.add(o);
        }
        for (int i = 0; i < VENATIONS.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("smallCategoryVenationId", i + 1);
            o.addProperty("smallCategoryVenationOrder", i + 1);
            o.addProperty("smallCategoryVenationName", (String) VENATIONS[i][0]);
            o.addProperty("smallCategoryVenationPhoto", "venation_" + (i + 1) + ".png");
            smallCategoryVenationList.add(o);
        }
    }

    /** The big category with that id (a copy), or null. */
    public JsonObject bigCategory(int id) {
        for (int i = 0; i < bigCategoryList.size(); i++) {
            JsonObject b = bigCategoryList.get(i).getAsJsonObject();
            if (b.get("bigCategoryId").getAsInt() == id) {
                return b.deepCopy();
            }
        }
        return null;
    }

    /** The label with that id (a copy), or null. */
    public JsonObject label(int id) {
        for (int c = 0; c < labelCategoryList.size(); c++) {
            JsonArray labels = labelCategoryList.get(c).getAsJsonObject().getAsJsonArray("labelList");
            for (int i = 0; i < labels.size(); i++) {
                if (labels.get(i).getAsJsonObject().get("labelId").getAsInt() == id) {
                    return labels.get(i).getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** Icons and photos the catalogue names, as small PNGs on the hosts the app builds URLs for. */
    void seedImages(GatewayServer s) {
        for (int i = 0; i < BIG.length; i++) {
            s.putFile("category-images.example", "/category_" + (i + 1) + ".png", png((Integer) BIG[i][2]));
        }
        int labelId = 1;
        for (String[] cat : LABELS) {
            for (int j = 1; j < cat.length; j++, labelId++) {
                byte[] icon = png(0xD0443A);
                s.putFile("label-images.example", "/label_" + labelId + "_min.png", icon);
                s.putFile("label-images.example", "/label_" + labelId + "_max.png", icon);
            }
        }
        for (int i = 0; i < COLORS.length; i++) {
            s.putFile("cdn-b.example", "/color_" + (i + 1) + ".png", png((Integer) COLORS[i][1]));
        }
        for (int i = 0; i < VENATIONS.length; i++) {
            s.putFile("cdn-b.example", "/venation_" + (i + 1) + ".png", png((Integer) VENATIONS[i][1]));
        }
    }

    /** Registers the catalogue's gateway methods. */
    static void register(final GatewayServer s) {
        // versionCheck (H, param {"1":"1"}), read by MainVersionListener and
        // UpdateVersionResponseListener (version.get(1).systemConfigKey is the update message).
        s.register("versionCheck", (params, me) -> {
            Catalogue c = s.catalogue();
            JsonObject r = GatewayServer.ok();
            r.addProperty("version_now", s.getVersionNow());
            r.addProperty("forceUpdate", s.getForceUpdate());
            r.addProperty("index_loading_photo", s.getLoadingPhoto());
            JsonArray version = new JsonArray();
            version.add(config(1, "android_version", String.valueOf(s.getVersionNow()), "安卓最新版本号"));
            version.add(config(2, s.getUpdateMessage(), s.getApkUrl(), "更新说明与下载地址"));
            r.add("version", version);
            r.add("bigCategoryList", c.bigCategoryList.deepCopy());
            r.add("LabelCategoryList", c.labelCategoryList.deepCopy());
            r.add("smallCategoryColorList", c.smallCategoryColorList.deepCopy());
            r.add("smallCategoryVenationList", c.smallCategoryVenationList.deepCopy());
            return r;
        });
        // bigCategoryList (R, param {}): no caller in the app, same list as versionCheck.
        s.register("bigCategoryList", (params, me) -> {
            JsonObject r = GatewayServer.ok();
            r.add("bigCategoryList", s.catalogue().bigCategoryList.deepCopy());
            return r;
        });
    }

    private static JsonObject config(int id, String key, String value, String note) {
        JsonObject o = new JsonObject();
        o.addProperty("systemConfigId", id);
        o.addProperty("systemConfigKey", key);
        o.addProperty("systemConfigValue", value);
        o.addProperty("systemConfigNote", note);
        return o;
    }

    private static final java.util.Map<Integer, byte[]> PNG_CACHE = new java.util.HashMap<>();

    /** A 64x64 PNG: a solid square of that colour with a lighter inner square (cached). */
    static synchronized byte[] png(int rgb) {
        byte[] cached = PNG_CACHE.get(rgb);
        if (cached != null) {
            return cached;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.setColor(new Color(rgb).brighter());
        g.fillRect(16, 16, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PNG_CACHE.put(rgb, out.toByteArray());
        return out.toByteArray();
    }
}
