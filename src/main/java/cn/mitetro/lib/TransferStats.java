package cn.mitetro.lib;

/**
 * Plain counters with no methods. Callers in the package set the fields directly.
 */
public final class TransferStats {
 
    long totalBytes;
    long transferredBytes;
    int count;
    int errors;
}
