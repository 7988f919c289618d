package cn.mitetro.lib;

import android.icu.text.Transliterator;

/**
 * Simplified to Traditional Chinese; other text passes unchanged.
 */
public final class TextConverter
{
    private static final Transliterator toTraditional = Transliterator.getInstance("Hans-Hant");

    public static String convert(String text)
    {
        return toTraditional.transliterate(text);
    }
}
