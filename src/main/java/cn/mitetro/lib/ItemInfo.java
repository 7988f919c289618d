package cn.mitetro.lib;

/**
 * Plain id, title and description holder; no validation.
 */
public final class ItemInfo
{
    public int count;
    public String key;
    public String name;
}
