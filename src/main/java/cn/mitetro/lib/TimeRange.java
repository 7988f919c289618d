package cn.mitetro.lib;

/**
 * Plain start and end pair; nothing enforces their order.
 */
public final class TimeRange
{
    public long               offset;
    public long               length;
}
