package cn.velvevik.main;

import android.os.Message;

import cn.mitetro.lib.DictReader;
import cn.mitetro.lib.PreferredNameComparator;
import cn.mitetro.lib.PositionInfo;
import cn.mitetro.lib.DictManager;

/**
 * Walks the key blocks of the active dictionary (or of every open one) and posts each headword the
 * pattern matches to the wildcard handler: arg1 0 starts a dictionary (arg2 its block count), 1 is
 * progress (arg2 blocks done), 2 a match (arg2 its 0-based number, obj the result), 3 nothing
 * found, 4 the end (obj the pattern). `?` stands for one character, `*` for any run.
 */
final class WildcardSearchThread extends Thread {
    public volatile boolean cancelled = false;
    final MainActivity activity;
    private final String keyword;
    private final boolean allDicts;
    private String dictName = null;

    WildcardSearchThread(MainActivity activity, String keyword, boolean allDicts) {
        this.activity = activity;
        this.keyword = keyword;
        this.allDicts = allDicts;
    }

    public final String getDictName() {
        return this.dictName;
    }

    public final String getKeyword() {
        return this.keyword;
    }

    /** Case is ignored, as the headword comparisons elsewhere ignore it. */
    static boolean matches(String pattern, String word) {
        pattern = pattern.toLowerCase();
        word = word.toLowerCase();
        int p = 0;
        int w = 0;
        int star = -1;
        int starW = 0;
        while (w < word.length()) {
            if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == word.charAt(w))) {
                p++;
                w++;
            } else if (p < pattern.length() && pattern.charAt(p) == '*') {
                star = p++;
                starW = w;
            } else if (star >= 0) {
                // The last star takes one more character and matching resumes after it.
                p = star + 1;
                w = ++starW;
            } else {
                return false;
            }
        }
        while (p < pattern.length() && pattern.charAt(p) == '*') {
            p++;
        }
        return p == pattern.length();
    }

    private void post(int what, int arg2, Object obj) {
        Message message = new Message();
        message.arg1 = what;
        message.arg2 = arg2;
        message.obj = obj;
        this.activity.wildcardHandler.sendMessage(message);
    }

    public final void run() {
        DictManager manager = this.activity.dict.getDictManager();
        int active = manager.findActive();
        int found = 0;
        for (int d = 0; d < manager.getCount() && !this.cancelled; d++) {
            DictReader reader = manager.getDict(d);
            if (reader == null || (!this.allDicts && d != active)) {
                continue;
            }
            this.dictName = manager.getName(d);
            long blocks = reader.getBlockCount();
            post(0, (int) blocks, null);
            // position counts the entries of earlier blocks, so it is the word-list position.
            long position = 0L;
            for (long block = 0L; block < blocks && !this.cancelled; block++) {
                post(1, (int) block, null);
                int count = (int) reader.getKeyCountAt(block);
                for (int i = 0; i < count && !this.cancelled; i++, position++) {
                    PositionInfo range = new PositionInfo();
                    String word = reader.getEntryAt(i, range);
                    if (word != null && matches(this.keyword, word)) {
                        PreferredNameComparator result = new PreferredNameComparator();
                        result.word = word;
                        result.dictIndex = d;
                        result.position = position;
                        result.dataOffset = range.offset;
                        result.dataLength = range.length;
                        post(2, found++, result);
                    }
                }
            }
            post(1, (int) blocks, null);
        }
        if (this.cancelled) {
            return;
        }
        if (found == 0) {
            post(3, 0, null);
        } else {
            post(4, 0, this.keyword);
        }
    }
}
