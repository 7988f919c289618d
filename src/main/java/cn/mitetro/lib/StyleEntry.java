/*
 * Package-visible holder for three byte arrays, with no methods or checks.
 */
package cn.mitetro.lib;

public final class StyleEntry
{
    byte[] marker;
    byte[] openTag;
    byte[] closeTag;
}
