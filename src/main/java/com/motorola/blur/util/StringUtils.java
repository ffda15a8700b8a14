package com.motorola.blur.util;

/**
 * String helpers shared by the Blur apps.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Upper-cases the first letter of each word and keeps every other character as it is, so a
     * language name such as "français" or "português (brasil)" can head a picker entry
     * ("Français", "Português (Brasil)") without losing its own spelling. A word starts after
     * white space; characters before its first letter, such as an opening bracket, are kept.
     * Null and empty input come back unchanged.
     */
    public static String toTitleCase(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        boolean atWordStart = true;
        int i = 0;
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            if (Character.isWhitespace(cp)) {
                atWordStart = true;
            } else if (atWordStart && Character.isLetter(cp)) {
                cp = Character.toTitleCase(cp);
                atWordStart = false;
            }
            sb.appendCodePoint(cp);
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
