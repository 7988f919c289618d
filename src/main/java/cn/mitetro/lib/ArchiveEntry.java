package cn.mitetro.lib;

/**
 * Data holder only. Sizes are int, while crc, attributes and method are long.
 */
public final class ArchiveEntry {
 
 long crc;
 int modified_date;
 int modified_time;
 int compressedSize;
 int uncompressedSize;
 long attributes;
 long method;
}
