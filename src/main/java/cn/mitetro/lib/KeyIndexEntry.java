/*
 * Plain holder of long record fields and int key fields.
 */
package cn.mitetro.lib;

public final class KeyIndexEntry {
 
    long recordOffset;
    long recordLength;
    int keyOffset;
    int keyLength;
}
