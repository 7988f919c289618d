package cn.mitetro.lib;

/**
 * A resource reference (count 0 img, 1 sound, 2 css; key the .mdd key, name the temp file) or a
 * word group; no validation.
 */
public final class ItemInfo
{
    public int count;
    public String key;
    public String name;
}
