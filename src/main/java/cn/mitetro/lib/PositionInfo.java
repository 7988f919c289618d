package cn.mitetro.lib;

/**
 * A record's offset and length; nothing checks them.
 */
public final class PositionInfo
{
    public long               offset;
    public long               length;
}
