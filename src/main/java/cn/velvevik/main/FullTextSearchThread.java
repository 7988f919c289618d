/*
 * Works on the dictionary the manager reports as active. The target is encoded with that
 * dictionary's encoding and passed, together with its prefix table, to findInRecord for each
 * block. The volatile cancelled flag is checked once per block, so a stop request takes effect
 * between blocks.
 */
package cn.velvevik.main;

import android.os.Message;

import cn.mitetro.lib.DictReader;
import cn.mitetro.lib.PositionInfo;

/**
 * Searches the current dictionary block by block from startOffset, posting progress to the full-text
 * handler. It ends with one hit (arg1 2) or a not-found message (arg1 3).
 */
public final class FullTextSearchThread extends Thread {
    /**
     * Set by another thread; the search loop reads it before each block.
     */
    public volatile boolean cancelled = false;
    final MainActivity activity;
    private String target = null;
    private long startOffset = 0L;
    private int matchIndex;

    public FullTextSearchThread(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before start; the int offset is widened to long.
     */
    public final void setSearch(String target, int startOffset) {
        this.target = target;
        this.startOffset = startOffset;
    }

    public final void run() {
        int current = this.activity.dict.getDictManager().findActive();
        DictReader reader = this.activity.dict.getDictManager().getDict(current);
        String name = this.activity.dict.getDictManager().getName(current);
        if(reader != null) {
            // Encoding with the reader's own encoding lets the byte pattern match the stored text.
            byte[] pattern = DictReader.encodeString(this.target, reader.getEncoding());
            int[] failureTable = DictReader.buildPrefixTable(pattern);
            long blockCount = reader.getRecordCount();
            long totalSize = reader.getEntryCount();
            // About 100 progress updates in all. Example: 250 blocks gives step 2. Fewer than 100
            // blocks gives 0, which is raised to 1 so every block reports and the modulo never
            // divides by zero.
            long step = blockCount / 100L;
            if(step == 0L) {
                step = 1L;
            }

            PositionInfo range = new PositionInfo();
            Message message = new Message();
            message.arg1 = 0;
            message.arg2 = (int) totalSize;
            message.obj = name;
            this.activity.fullTextHandler.sendMessage(message);
            // lookupPosition turns startOffset into a starting block and writes the offset within
            // that block to range. A negative result skips the loop and ends with arg1 3.
            long start = reader.lookupPosition(this.startOffset, range);
            long offset = range.offset;
            if(start >= 0L) {
                for(long block = start; block < blockCount && !this.cancelled; ++block) {
                    // The start block always reports progress, even when it is not a multiple of
                    // step.
                    if(block % step == 0L || block == start) {
                        Message progress = new Message();
                        progress.arg1 = 1;
                        // The block is scaled to the maximum set in message 0. Example: 400
                        // blocks, totalSize 20000, block 100 gives 100*20000/400 = 5000.
                        progress.arg2 = (int) (block * totalSize / blockCount);
                        this.activity.fullTextHandler.sendMessage(progress);
                    }

                    this.matchIndex = reader.findInRecord(block, offset, pattern, failureTable);
                    // Only the first block is searched from the offset within it; every later
                    // block is searched from its start.
                    offset = 0L;
                    if(this.matchIndex >= 0) {
                        // A match whose entry cannot be resolved (a negative result) does not stop
                        // the scan; the next block is tried.
                        int entry = (int) reader.findPosition(block, this.matchIndex);
                        if(entry >= 0) {
                            message = new Message();
                            message.arg1 = 2;
                            message.arg2 = entry;
                            message.obj = this.target;
                            this.activity.fullTextHandler.sendMessage(message);
                            return;
                        }
                    }
                }
            }
        }

        // Reached when there is no reader, the start is invalid, the blocks run out or the search
        // is cancelled.
        Message message = new Message();
        message.arg1 = 3;
        this.activity.fullTextHandler.sendMessage(message);
    }
}
