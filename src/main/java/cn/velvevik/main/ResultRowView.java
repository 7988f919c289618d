package cn.velvevik.main;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLDecoder;

/**
 * One result: a header ("word - dictionary" on the dictionary's colour) over a WebView with the
 * entry. Rows after the first sit 5 dp lower, the gap MyDict's scroll arithmetic counts. The first
 * row of a result loads at once; each later one loads when the row before it has finished, so the
 * first entry shows without waiting for the rest.
 * Links: entry://word looks the word up, entry://#name scrolls to that anchor (the page's getPosY
 * answers through an alert), sound://name plays that resource; a tapped word (alert "&word") is
 * looked up. Header long press opens the word menu; in the float window a header tap shows the
 * entry in the explanation pane.
 */
final class ResultRowView extends LinearLayout {
    final MyDict dict;
    final FloatActivity floatActivity;
    private final TextView headerView;
    private final WebView webView;
    private final float headerSize;
    private String word;
    private String content;
    private int color;
    private int backColor;
    private boolean loaded;
    private ResultRowView nextRow;

    ResultRowView(Context context, MyDict dict, MainActivity mainActivity, FloatActivity floatActivity, boolean first) {
        super(context);
        this.dict = dict;
        this.floatActivity = floatActivity;
        setOrientation(VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if(!first) {
            params.topMargin = (int)(context.getResources().getDisplayMetrics().density * 5.0F + 0.5F);
        }
        setLayoutParams(params);
        headerView = new TextView(context);
        headerSize = headerView.getTextSize();
        RowHeaderListener headerListener = new RowHeaderListener(this);
        headerView.setOnClickListener(headerListener);
        headerView.setOnLongClickListener(headerListener);
        addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new RowWebViewClient(this));
        webView.setWebChromeClient(new RowChromeClient(this));
        addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Header tap: in the float window, the entry goes to the explanation pane. */
    final void showExplanation() {
        if(floatActivity != null && content != null) {
            floatActivity.showExplanation(content, backColor, color);
        }
    }

    /** Header long press: the word menu for the headword. */
    final boolean showWordMenu() {
        if(word == null) return false;
        MyDict.showWordMenu(dict, word);
        return true;
    }

    final void pageFinished() {
        loaded = true;
        if(nextRow != null) {
            nextRow.show();
            nextRow = null;
        }
    }

    /** An alert from the page: "&word" for a tapped word, else the y of an anchor in CSS pixels. */
    final void onAlert(String message) {
        if(message.startsWith("&")) {
            dict.lookupAndOpen(message.substring(1));
        } else {
            try {
                int y = dict.scrollToWebView(webView, (int)(Float.parseFloat(message) * webView.getScale()));
                if(y >= 0) {
                    dict.requestScrollTo(y);
                }
            } catch(NumberFormatException e) {
            }
        }
    }

    /** entry:// and sound:// links are handled here; others load as usual. */
    final boolean openLink(String url) {
        if(url.startsWith("entry://")) {
            String target = decode(url);
            if(target.startsWith("#")) {
                webView.loadUrl("javascript:getPosY('" + target.substring(1).replace("'", "") + "')");
            } else {
                dict.lookupAndOpen(target);
            }
            return true;
        }
        if(url.startsWith("sound://")) {
            String name = decode(url);
            // An extracted file plays through MediaPlayer; Speex audio through the dictionaries.
            if(!dict.playSoundAsFile(name)) {
                dict.playSpeexSound(name);
            }
            return true;
        }
        return false;
    }

    /** The part after "entry://" or "sound://", URL-decoded; undecodable text is kept as it is. */
    private static String decode(String url) {
        String text = url.substring(8);
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch(Exception e) {
            return text;
        }
    }

    /** Shows or hides the header (a View visibility). */
    final void setHeaderVisibility(int visibility) {
        headerView.setVisibility(visibility);
    }

    /** The FontSize level: 0 normal, 1 to 4 small to largest (75% to 150%). */
    final void setTextSize(int size) {
        webView.getSettings().setTextZoom(size > 0 ? 50 + size * 25 : 100);
    }

    /** Header colour; zoom is the page scale in percent (0 = the WebView's default). */
    final void setColor(int color, int zoom) {
        this.color = color;
        headerView.setBackgroundColor(color);
        webView.setInitialScale(zoom);
    }

    /** The title is "word - dictionary"; zoom (percent, 0 = default) scales the header text too. */
    final void setTitle(String title, int zoom) {
        int end = title.lastIndexOf(" - ");
        word = end > 0 ? title.substring(0, end) : title;
        headerView.setText(title);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, zoom > 0 ? headerSize * zoom / 100 : headerSize);
    }

    /** Background colour of the entry (the BackColor preference). */
    final void setBackColor(int backColor) {
        this.backColor = backColor;
        webView.setBackgroundColor(backColor);
    }

    /** The script conversion (trans) is already applied by the reader; the text is shown as given. */
    final void loadContent(String html, int trans, boolean first) {
        content = html;
        loaded = false;
        nextRow = null;
        if(first) {
            show();
        }
    }

    /** The row loads after this one: at once when this one has finished. */
    final void setNextRow(ResultRowView row) {
        if(loaded) {
            row.show();
        } else {
            nextRow = row;
        }
    }

    private void show() {
        webView.loadDataWithBaseURL(MainApp.tempDirUrl, content, "text/html", "utf-8", null);
    }

    final WebView getWebView() {
        return webView;
    }

    final View getHeaderView() {
        return headerView;
    }

    final void highlight(String text) {
        webView.findAllAsync(text);
    }

    /** Drops the shown entry and any waiting row. */
    final void reset() {
        content = null;
        loaded = false;
        nextRow = null;
        webView.clearMatches();
    }
}
