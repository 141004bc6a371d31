package com.alveza.paris.garden.utils;

import java.util.Locale;

public class StringUtils {

    /**
     * Trims the text and writes each word with a capital first letter and the rest in lower case,
     * for example " GARE DE LYON" gives "Gare De Lyon".
     */
    public static String capitalizeString(String string) {
        // Locale.FRENCH makes the lower-casing independent of the device locale. A null string
        // throws.
        char[] chars = string.trim().toLowerCase(Locale.FRENCH).toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (wordStart && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
            }
            // Digits continue a word, so "12E ARR" gives "12e Arr". Any other character starts
            // one, so "L'ILE" gives "L'Ile".
            wordStart = !Character.isLetterOrDigit(chars[i]);
        }
        return String.valueOf(chars);
    }
}
