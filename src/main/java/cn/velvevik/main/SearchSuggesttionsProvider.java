/*
 * Search suggestion provider that answers queries from the shared MyDict. Each query waits for
 * MainApp and its dict, reads options from preferences, and starts loading and waits if the dict
 * isn't ready. It then searches the last path segment and fills a MatrixCursor with the id, two
 * text columns and intent data. Null means no dict or no match.
 */
package cn.velvevik.main;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;

public class SearchSuggesttionsProvider extends SearchRecentSuggestionsProvider {

    private static String[] columns = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    private MyDict dict = null;
    private boolean searchOne;
    private int langTrans;
    private int lineHeight;

    @Override
    public boolean onCreate() {
        return false;
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Up to 50 waits of 100 ms, about 5 seconds, for MainApp, and then the same again for its
        // dict.
        for (int i = 0; i < 50; i++) {
            if (MainApp.getInstance() != null) {
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < 50; i++) {
            if (MainApp.dict != null) {
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        dict = MainApp.dict;
        if (dict == null) {
            return null;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        searchOne = sharedPrefs.getBoolean("SearchOne", false);
        langTrans = Integer.valueOf(sharedPrefs.getString("LangTrans", "0"));
        lineHeight = Integer.valueOf(sharedPrefs.getString("LineHeight", "0"));
        if (!dict.isReady()) {
            MainApp.getInstance().startDictLoad(getContext());
            // Up to 600 waits of 100 ms, about 60 seconds. The options are applied only when
            // readiness is seen in this loop, and after a timeout the search still runs.
            for (int i = 0; i < 600; i++) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!dict.isReady()) {
                    continue;
                }
                dict.setDictOption(langTrans, lineHeight);
                break;
            }
        }
        int queryLimit;
        try {
            // A missing or non-numeric "limit" parameter makes valueOf throw, and the limit falls
            // back to 30.
            queryLimit = Integer.valueOf(uri.getQueryParameter("limit")).intValue();
        } catch (Exception e) {
            queryLimit = 30;
        }
        String searchTerm = uri.getLastPathSegment();
        // A count of zero or less returns null rather than an empty cursor.
        if (dict.search(searchTerm, queryLimit, searchOne) <= 0) {
            return null;
        }
        MatrixCursor result = new MatrixCursor(columns);
        dict.fillCursor(result, queryLimit);
        return result;
    }
}
