package cn.mitetro.lib;

/**
 * Three byte arrays, set only by classes in this package.
 */
public final class ByteTriple
{
    byte[] first;
    byte[] second;
    byte[] third;
}
