// Stand-in for the Adwo SDK's full-screen ad fetch: the ad service is not rebuilt, so it fetches and shows nothing.
package com.calvidor.adsdk;

import android.content.Context;
import android.os.AsyncTask;

final class AsyncFetchAd extends AsyncTask<Context, Void, Void> {

    AsyncFetchAd(FSAdUtil owner, boolean isSplash) {
    }

    protected final Void doInBackground(Context... contexts) {
        return null;
    }
}
