/*
 * Stand-in for the Easemob IM SDK 2.x (not served): splits a string into tokens and gives each
 * Chinese character its pinyin initial. Runs of Latin letters stay one token (target = source).
 * The initial is found from the character's GB2312 code: the first-level characters of GB2312 are
 * ordered by pinyin, so each initial covers one range of codes. Characters outside that level
 * (and anything else) become UNKNOWN tokens with target = source.
 */
package com.easemob.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    /** First GB2312 code of each initial, in order; the last entry ends the first level. */
    private static final int[] STARTS = {
        0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
        0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
        0xD4D1, 0xD7FA
    };
    private static final char[] INITIALS = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
        'T', 'W', 'X', 'Y', 'Z'
    };

    private static HanziToPinyin instance;

    private final Charset gb2312;

    private HanziToPinyin() {
        Charset cs = null;
        try {
            cs = Charset.forName("GB2312");
        } catch (Exception e) {
            EMLog.e("HanziToPinyin", "GB2312 not available: " + e);
        }
        gb2312 = cs;
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public List<Token> get(String input) {
        List<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            String s = String.valueOf(c);
            char initial = initialOf(c);
            if (initial != 0) {
                // Here the target is only the initial letter. Android's HanziToPinyin, which this
                // class imitates, puts the whole pinyin syllable there in capitals. So only
                // callers that read target's first character get the same result from both.
                tokens.add(new Token(Token.PINYIN, s, String.valueOf(initial)));
            } else {
                tokens.add(new Token(Token.UNKNOWN, s, s));
            }
        }
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }

    /** Pinyin initial of a first-level GB2312 character, or 0. */
    private char initialOf(char c) {
        if (gb2312 == null || c < 0x4E00 || c > 0x9FA5) {
            return 0;
        }
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= STARTS[i] && code < STARTS[i + 1]) {
                return INITIALS[i];
            }
        }
        return 0;
    }
}
