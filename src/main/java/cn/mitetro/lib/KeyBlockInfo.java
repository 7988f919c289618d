package cn.mitetro.lib;

/**
 * Data holder only. Counts and sizes are long, key positions int.
 */
public final class KeyBlockInfo {
 
 long entryCount;
 int firstKeyOffset;
 int firstKeyLength;
 long compressedSize;
 long decompressedSize;
 int lastKeyOffset;
 int lastKeyLength;
}
