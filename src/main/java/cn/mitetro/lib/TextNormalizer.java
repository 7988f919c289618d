package cn.mitetro.lib;

import android.icu.text.Transliterator;

/**
 * Traditional to Simplified Chinese; other text passes unchanged.
 */
public final class TextNormalizer
{
    private static final Transliterator toSimplified = Transliterator.getInstance("Hant-Hans");

    public static String normalize(String text)
    {
        return toSimplified.transliterate(text);
    }
}
