package cn.mitetro.lib;

/**
 * Plain id, title and description holder; no validation.
 */
public final class ItemInfo
{
    public int id;
    public String title;
    public String description;
}
