/*
 * Describes the device's connection for ad requests. getNetworkType reduces the active network to
 * a code. resolveConnection returns that code at once unless the network is mobile. For mobile, it
 * queries a content URI and may add a text and a link read from the first row. Every failure along
 * the way still yields an AdData holding the code.
 */
package com.brabeto.android.ads;

import strings.StringPool;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

final class NetworkHelper {
    private NetworkHelper() { }
    
    /*
     * Describes the active connection; mobile connections may add
     * details read from the content resolver.
     */
    protected static final AdData resolveConnection(Context context) {
        AdData adData = new AdData();

        // Codes are 0 for no connection or a failed lookup, 1 for a mobile network and 2 for Wi-Fi.
        // Only code 1 goes on to the content query.
        int networkType = NetworkHelper.getNetworkType(context);
        if (networkType == 0 || networkType == 2) {
            adData.code = networkType;
            return adData;
        }

        Cursor c = null;
        try {
            // Any exception from here on, including a null cursor or an empty result, leads to the
            // catch block, which returns only the code.
            c = context.getContentResolver().query(
                Uri.parse(StringPool.get(1591)), null, null, null, null);
            c.moveToFirst();
            // If any of these four columns exists, the row is not read and only the code is
            // returned.
            if ((c.getColumnIndex(StringPool.get(1630)) != -1) ||
                (c.getColumnIndex(StringPool.get(1636)) != -1) ||
                (c.getColumnIndex(StringPool.get(1642)) != -1) ||
                (c.getColumnIndex(StringPool.get(1648)) != -1)) {
                if (c != null) {
                    c.close();
                }
                adData.code = networkType;
                return adData;
            }
            // Two column pairs are tried in order. The first whose value column reads as a
            // positive int fills text and link. If neither does, only the code is returned.
            if (c.getInt(c.getColumnIndex(StringPool.get(1655))) > 0) {
                adData.code = networkType;
                adData.text = c.getString(c.getColumnIndex(StringPool.get(1655)));
                adData.link = c.getString(c.getColumnIndex(StringPool.get(1661)));
                if (c != null) {
                    c.close();
                }
            } else
                if (c.getInt(c.getColumnIndex(StringPool.get(1666))) > 0) {
                adData.code = networkType;
                adData.text = c.getString(c.getColumnIndex(StringPool.get(1666)));
                adData.link = c.getString(c.getColumnIndex(StringPool.get(1675)));
                if (c != null) {
                    c.close();
                }
            } else {
                if (c != null) {
                    c.close();
                }
                adData.code = networkType;
                return adData;
            }
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            adData.code = networkType;
            return adData;
        }
        return adData;
    }
    
    /**
     * Returns 0 when there is no connected active network, when the lookup throws, or for any type
     * other than mobile and Wi-Fi.
     */
    private static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringPool.get(1683));
            if (connectivityManager.getActiveNetworkInfo() == null ||
                connectivityManager.getActiveNetworkInfo().isConnected() == false) {
                return 0;
            }

            if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                return 1;
            }

            if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                return 2;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }
}
