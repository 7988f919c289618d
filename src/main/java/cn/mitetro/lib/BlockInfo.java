package cn.mitetro.lib;

/**
 * One block's stored size (with its 8-byte type and checksum prefix) and unpacked size.
 */
final class BlockInfo
{
    long compressedSize;
    long decompressedSize;
}
