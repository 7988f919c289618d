/*
 * EditText for the explanation pane that, while a linked input is set, copies text into it on
 * every selection change: the selected range as is, or for a bare caret the word around it. The
 * word is bounded by scanning left and right from the caret until a separator from isSeparator or
 * a change of script. The script is judged by the caret's character: ASCII, the 0x4E00 to 0x9FA5
 * range, or anything else. setLinkedInput(null) turns the copying off.
 */
package cn.velvevik.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class SelectEditText extends EditText {

    private EditText linkedInput = null;

    // Symbols and ASCII characters other than letters and digits end a word
    private static boolean isSeparator(char ch) {
        // Examples: space and '-' fall below '0', '_' lies between 'Z' and 'a', and 0x7F lies
        // between 'z' and 0x80, so all of them end a word; ASCII letters and digits never do.
        return (ch >= 0x2460 && ch <= 0x24e9)
                || (ch >= 0x2500 && ch <= 0x25ff)
                || (ch >= 0x3000 && ch <= 0x301a)
                || (ch >= 0xff00 && ch <= 0xff5e)
                || (ch >= 0x2000 && ch <= 0x22ff)
                || ch < '0'
                || (ch > '9' && ch < 'A')
                || (ch > 'Z' && ch < 'a')
                || (ch > 'z' && ch < 0x80);
    }

    public SelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGravity(Gravity.TOP);
        setBackgroundColor(Color.WHITE);
    }

    public final void setLinkedInput(EditText input) {
        linkedInput = input;
    }

    // Copies the word under the cursor, or the selected text, into the linked input
    @Override
    protected void onSelectionChanged(int start, int end) {
        if (linkedInput != null) {
            String selected = null;
            if (start == end) {
                String text = getText().toString();
                int length = text.length() - 1;
                if (length >= 0) {
                    // A caret after the last character is beyond the last index and gives null, as
                    // does an empty text.
                    if (start > length || start < 0) {
                        selected = null;
                    } else {
                        boolean isLatin = false;
                        boolean isCJK;
                        // The caret's character fixes the word type: below 0x80 is Latin, inside
                        // 0x4E00 to 0x9FA5 is CJK, anything else is neither.
                        if (text.charAt(start) < 0x80) {
                            isLatin = true;
                            isCJK = false;
                        } else if (text.charAt(start) >= 0x4e00
                                && text.charAt(start) <= 0x9fa5) {
                            isCJK = true;
                        } else {
                            isCJK = false;
                        }
                        // The left scan stops after a separator, after a non-ASCII character in a
                        // Latin word, after a character outside the range in a CJK word, or after
                        // a CJK character in another word; without a stop the word starts at 0.
                        int word_start = 0;
                        for (int i = start - 1; i >= 0; i--) {
                            if ((!isLatin || text.charAt(i) <= 0x80) && !isSeparator(text.charAt(i))) {
                                if (isCJK && (text.charAt(i) < 0x4e00
                                        || text.charAt(i) > 0x9fa5)) {
                                    word_start = i + 1;
                                    break;
                                }
                                if (!isLatin && !isCJK
                                        && text.charAt(i) >= 0x4e00
                                        && text.charAt(i) <= 0x9fa5) {
                                    word_start = i + 1;
                                    break;
                                }
                            } else {
                                word_start = i + 1;
                                break;
                            }
                        }
                        int word_end = length;
                        // The right scan starts at the caret itself and ends the word at the first
                        // character that would have stopped the left scan. Example: in "cat dog"
                        // with the caret at 1, the left scan reaches 0 and the right scan stops at
                        // the space at 3, giving "cat".
                        for (int i = start; i <= length; i++) {
                            if (!isLatin || text.charAt(i) <= 0x80) {
                                if (isSeparator(text.charAt(i))) {
                                    word_end = i;
                                    break;
                                }
                                if (!isCJK || (text.charAt(i) >= 0x4e00
                                        && text.charAt(i) <= 0x9fa5)) {
                                    if (!isLatin && !isCJK && text.charAt(i) >= 0x4e00 && text.charAt(i) <= 0x9fa5) {
                                        word_end = i;
                                        break;
                                    }
                                } else {
                                    word_end = i;
                                    break;
                                }
                            } else {
                                word_end = i;
                                break;
                            }
                        }
                        // An empty span, such as a caret on a separator that follows another
                        // separator, gives null.
                        if (word_start < word_end) {
                            selected = text.substring(word_start, word_end);
                        } else {
                            selected = null;
                        }
                    }
                } else {
                    selected = null;
                }
            } else {
                String text = getText().toString();
                int length = text.length();
                // A range is copied only when both ends lie within the text.
                if (start >= 0 && start < length && end > start && end <= length) {
                    selected = text.substring(start, end);
                } else {
                    selected = null;
                }
            }
            // The linked input is set even when selected is null, which clears it.
            linkedInput.setText(selected);
        }
        // super runs after the copy in every case.
        super.onSelectionChanged(start, end);
    }
}
