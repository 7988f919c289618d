/*
 * Gathers device, SIM, locale, OS and network details into mostly static fields, then posts them
 * as one binary ad request and parses the reply into an FSAd. loadAd must run first. It stores the
 * TelephonyManager that the helper methods read, fills the identifier, language, OS, model and
 * carrier fields, records the publisher ID and splash flag, and then starts an AsyncFetchAd task
 * for the activity. requestAd is synchronized on the class; it reads those same statics, builds
 * the body through AdRequestBuilder, sends it over HttpURLConnection and counts successful replies
 * in requestCount, which goes into the next request. Every instance shares the static state, while
 * the SIM serial, context, user agent and listener belong to one instance.
 */
package com.calvidor.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class FSAdUtil {

    /**
     * Set by loadAd. getDeviceIdBytes and getLine1NumberBytes read it and skip their telephony
     * lookups while it is null, so loadAd must assign it before calling them.
     */
    private static TelephonyManager TelephonyMgr;
    private static boolean loaded = false;
    /**
     * UTF-8 bytes of the pid given to loadAd. It stays null when pid is null and is passed to
     * AdRequestBuilder as it is.
     */
    private static byte[] publisherId = null;
    /**
     * The identifier bytes that requestAd sends. getDeviceIdBytes writes them as a side effect;
     * its return value is not what goes into the request.
     */
    private static byte[] deviceIdBytes = null;
    private static String deviceId = null;
    /**
     * These mode values make requestAd choose the URL, host header, proxy and timeouts. The direct
     * mode uses MediaUtil.connectTimeout, and the other modes use twice that value.
     */
    private static int MODE_DIRECT = 1;
    private static int MODE_BACKUP = 2;
    private static int MODE_RETRY = 3;
    private static int MODE_PROXY = 4;
    /**
     * requestAd writes this at the start of every call, inside the class lock, before it branches
     * on the value.
     */
    private static volatile int connectionMode = MODE_DIRECT;
    /**
     * Filled in loadAd from the SIM serial only when mcc is 460 and a serial is present. Otherwise
     * it keeps 0 or whatever an earlier loadAd call set.
     */
    private static byte carrierCode = 0x00;
    private static byte carrierSubCode = 0x00;
    private static byte[] manufacturerBytes = null;
    private static byte[] modelBytes = null;
    /**
     * The first three characters of the os.version property times ten, for example "3.4.0" gives
     * "3.4" and then 34. It stays 0 when the property is shorter than three characters or does not
     * parse.
     */
    private static byte osVersionByte = (byte) 0x00;
    /**
     * Counts replies that parse without an error and is sent with each request. As a short it
     * wraps to -32768 after 32767.
     */
    private static short requestCount = 0;
    private static byte[] packageNameBytes = null;
    /**
     * Set by loadAd from the locale. The default of 2 matches the code that loadAd gives English
     * or an unmatched language when external storage is mounted.
     */
    private static byte languageCode = 2;
    /**
     * Fixed values passed as the first two arguments of AdRequestBuilder.buildRequest.
     */
    private static byte adType = 0x05;
    private static byte adFormat = 0x02;
    /**
     * Raw set whose size and elements go into every request. Each element must be an Integer:
     * requestAd casts each one, and that cast runs before its try block.
     */
    private static Set requestedSlots = new HashSet();
    /**
     * Read from the TelephonyManager once per instance, on the first loadAd, and reused by later
     * calls.
     */
    private String simSerialNumber = null;
    private Context appContext = null;
    /**
     * Starts true, so getSplashMode reports true before any loadAd call.
     */
    private static boolean splashMode = true;
    private String simSerial;
    /**
     * Created eagerly. The constructor is public, so other instances can exist; they share every
     * static field but keep their own SIM serial, context and user agent.
     */
    private static final FSAdUtil instance = new FSAdUtil();

    public FSAdUtil() {
        this.extra = null;
    }

    /**
     * Sends one ad request built from the static fields and returns the parsed FSAd, or null when
     * the connection cannot be opened, the reply is empty or any step throws. Holding the class
     * lock makes concurrent calls run one at a time, so requestCount and connectionMode are never
     * updated by two requests at once.
     */
    protected static FSAd requestAd(Context context, byte linkType, byte adslot) {
        synchronized (FSAdUtil.class) {
            // A missing permission is only logged and the request still goes ahead; a later
            // failure in the connection is caught below and leads to a null result.
            if (context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_DENIED) {
                Log.e("Adwo SDK", "Cannot request an ad without INTERNET permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
            }

            // The same short is used for the array length and as the slot count argument, so the
            // count always matches the array.
            short adSlotSize = (short) requestedSlots.size();
            Integer[] adSlots = new Integer[adSlotSize];
            int i = 0;
            // The index advances with the iterator, so the slots follow HashSet iteration order,
            // not insertion order.
            for (Iterator iterator = requestedSlots.iterator(); iterator.hasNext(); i++) {
                Integer integer = (Integer) iterator.next();
                adSlots[i] = integer.intValue();
            }

            // Every device value comes from the statics that loadAd fills. If loadAd has not run,
            // the byte arrays are still null and the numeric fields are still at their defaults.
            // The zeros and false flags are fixed in every request, and requestCount sends the
            // number of earlier successful replies.
            byte[] body = AdRequestBuilder.buildRequest(adType, adFormat, osVersionByte, linkType, languageCode, false, publisherId, adslot, (short) 0, deviceIdBytes, manufacturerBytes, modelBytes, (short) 0, (short) 0, (short) mcc, carrierCode, carrierSubCode, line1Number, packageNameBytes, false, 0D, 0D, (byte) 0x00, adSlotSize, adSlots, FSAdUtil.requestCount);
            OutputStream outputStream = null;
            InputStream inputStream = null;
            HttpURLConnection httpurlconnection = null;
            FSAd fsad = null;
            connectionMode = MODE_DIRECT;

            try {
                // Direct mode posts to MediaUtil.adFsUrl with the base timeout for both connect
                // and read.
                if (connectionMode == MODE_DIRECT) {
                    // 直接访问server
                    URL url = new URL(new String(MediaUtil.adFsUrl, "UTF-8"));
                    httpurlconnection = (HttpURLConnection) url.openConnection();
                    httpurlconnection.setConnectTimeout(MediaUtil.connectTimeout);
                    httpurlconnection.setReadTimeout(MediaUtil.connectTimeout);
                } else if (connectionMode == MODE_BACKUP || connectionMode == MODE_RETRY) {
                    // 后台备用服务
                    URL url = new URL(new String(MediaUtil.adUrl, "utf-8"));
                    httpurlconnection = (HttpURLConnection) url.openConnection();
                    httpurlconnection.setRequestProperty("X-Online-Host", new String(MediaUtil.adHostUrl, "utf-8"));
                    httpurlconnection.setConnectTimeout(MediaUtil.connectTimeout * 2);
                    httpurlconnection.setReadTimeout(MediaUtil.connectTimeout * 2);
                } else if (connectionMode == MODE_PROXY) {
                    // 使用代理服务器
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(new String(MediaUtil.serverHost, "utf-8"), 80));
                    URL url = new URL(new String(MediaUtil.adFsUrl, "UTF-8"));
                    httpurlconnection = (HttpURLConnection) url.openConnection(proxy);
                    httpurlconnection.setConnectTimeout(MediaUtil.connectTimeout * 2);
                    httpurlconnection.setReadTimeout(MediaUtil.connectTimeout * 2);
                }

                // Only reached when connectionMode matches none of the four modes; it returns null
                // without touching the network.
                if (httpurlconnection == null) {
                    return fsad;
                }

                // The body is raw bytes from AdRequestBuilder sent under a form content type, and
                // Content-Length is set to its exact size.
                httpurlconnection.setRequestMethod("POST");
                httpurlconnection.setDoOutput(true);
                httpurlconnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                httpurlconnection.setRequestProperty("Content-Length",
                        Integer.toString(body.length));
                outputStream = httpurlconnection.getOutputStream();
                outputStream.write(body);
                // getInputStream sends the request and waits for the response. On an error status
                // HttpURLConnection throws an IOException, and the catch below handles it.
                inputStream = httpurlconnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads one byte at a time until end of stream, so the whole reply is collected
                // before parsing.
                do {
                    int read = inputStream.read();
                    if (read == -1) {
                        break;
                    }

                    baos.write(read);
                } while (true);

                byte bytes[] = baos.toByteArray();
                if (bytes.length > 0) {
                    fsad = FSAd.fromBytes(bytes);

                    // Only a reply that FSAd reports without an error advances requestCount. An
                    // error reply is still returned, so callers must check getError themselves.
                    if (fsad.getError() == null) {
                        requestCount++;
                    }
                } else {
                    // An empty reply leaves fsad null, and the method returns null.
                    Log.w("Adwo SDK", "Could not get ad from Adwo servers.");
                }
            } catch (Exception e) {
                // Covers a malformed URL, connect or read timeouts, error statuses and exceptions
                // thrown by FSAd.fromBytes. In each of these cases fsad is normally still null
                // when it is returned.
                e.printStackTrace();
                Log.w("Adwo SDK",
                        "Could not get ad from Adwo servers,Network Error!");
            } finally {
                // Streams and the connection are released whether or not the request succeeded,
                // and errors while closing are ignored.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (httpurlconnection != null) {
                        httpurlconnection.disconnect();
                    }
                } catch (Exception e) {
                }
            }
            return fsad;

        }
    }

    /**
     * Returns the isSplash value from the most recent loadAd on any instance, or true if loadAd
     * has never run.
     */
    protected static boolean getSplashMode() {
        return splashMode;
    }

    /**
     * Filled by fetchUserAgent during loadAd; until then it is the empty string.
     */
    private String userAgent = "";

    /**
     * Builds an identifier of the form "first|androidId" and stores it in deviceId and
     * deviceIdBytes. The first part is the telephony device id if available, otherwise the Wi-Fi
     * MAC address when ACCESS_WIFI_STATE is granted, otherwise "0".
     */
    private static byte[] getDeviceIdBytes(Context context) {
        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_DENIED) {
            Log.e("Adwo SDK",
                    "Cannot request an ad without READ_PHONE_STATE permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.READ_PHONE_STATE\" />");
        }
        String telephonyId = null;
        // With no TelephonyManager stored, the telephony id stays null and the MAC or "0" fallback
        // is used instead.
        if (TelephonyMgr != null) {
            telephonyId = TelephonyMgr.getDeviceId();
        }
        String androidId = Settings.System.getString(
                context.getContentResolver(), "android_id");

        if (telephonyId != null) {
            deviceId = (new StringBuilder(String.valueOf(telephonyId))).append(
                    "|").append(androidId).toString();
        } else if (context
                .checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifimanager = (WifiManager) context
                    .getSystemService("wifi");
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            // When getConnectionInfo returns null, deviceId is left unchanged, so it keeps any
            // value from an earlier call or stays null.
            if (wifiinfo != null) {
                // String.valueOf turns a null MAC into "null", and StringBuilder does the same for
                // a null android id.
                deviceId = (new StringBuilder(String.valueOf(wifiinfo
                        .getMacAddress()))).append("|").append(androidId).toString();
            }
        } else {
            // This is the case when there is no telephony id and no Wi-Fi permission, for example
            // giving "0|" followed by the android id.
            deviceId = (new StringBuilder("0|")).append(androidId).toString();
        }
        try {
            if (deviceId != null) {
                // Stores the bytes in the static field for requestAd and returns a separate
                // encoding of the same string.
                deviceIdBytes = deviceId.getBytes("UTF-8");
                return deviceId.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        // Returned when deviceId is still null or UTF-8 encoding fails; deviceIdBytes is not
        // updated in that case.
        return "0|0".getBytes();

    }

    /**
     * Gets the WebView user agent string and stores it in userAgent. It first tries WebSettings'
     * declared (Context, WebView) constructor through reflection and falls back to building a
     * WebView.
     */
    private String fetchUserAgent(Context context) {

        String s = null;
        Constructor constructor = null;
        try {
            constructor = android.webkit.WebSettings.class
                    .getDeclaredConstructor(new Class[]{
                            android.content.Context.class,
                            android.webkit.WebView.class});
            // The constructor is made accessible only for the single newInstance call, and the
            // finally block turns access off again even if that call throws.
            constructor.setAccessible(true);
            try {
                // A null WebView is passed because only the settings object is needed to read the
                // user agent.
                userAgent = ((WebSettings) constructor.newInstance(new Object[]{context,
                        null})).getUserAgentString();
                s = userAgent;
            } finally {
                constructor.setAccessible(false);
            }
            return s;
        } catch (Exception localException) {
            // Fall back to a regular WebView when the hidden constructor is not usable
            userAgent = new WebView(context).getSettings().getUserAgentString();
            return userAgent;
        }
    }

    private static byte[] line1Number = null;
    private static int mcc = 0;

    private static byte[] getLine1NumberBytes() {

        if (TelephonyMgr != null) {
            String number = TelephonyMgr.getLine1Number();
            if (number != null) {

                try {
                    line1Number = number.getBytes("UTF-8");
                    return number.getBytes("UTF-8");

                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return null;
    }

    public static FSAdUtil getInstance() {
        return instance;
    }

    /**
     * Collects every request field from the activity and device, records the publisher ID and
     * splash flag, and then starts an AsyncFetchAd task. The steps depend on order: the
     * TelephonyManager is stored before any helper that reads it, and the task starts only after
     * all fields are set.
     */
    public final void loadAd(Activity activity, String pid, boolean isSplash) {
        appContext = activity;
        // Must precede getDeviceIdBytes, getLine1NumberBytes and the network operator lookup,
        // because all three read this static field.
        TelephonyMgr = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        getDeviceIdBytes(activity);
        boolean noStorage = false;
        // noStorage is true when external storage is not mounted. Each language then uses its
        // base code plus 16: for example, en becomes 18 instead of 2, and zh becomes 16 instead of
        // 0.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            noStorage = true;

        byte language = 1;
        // The contains tests run in order and the first match wins; for example "en" gives 2, and
        // an unmatched language such as "nl" falls through to the same code as English.
        String localeLanguage = activity.getResources().getConfiguration().locale.getLanguage();
        if (localeLanguage.contains("en")) {
            if (noStorage)
                language = 18;
            else
                language = 2;
        } else if (localeLanguage.contains("zh")) {
            if (noStorage)
                language = 16;
            else
                language = 0;
        } else if (localeLanguage.contains("ko")) {
            if (noStorage)
                language = 21;
            else
                language = 5;
        } else if (localeLanguage.contains("fr")) {
            if (noStorage)
                language = 19;
            else
                language = 3;
        } else if (localeLanguage.contains("es")) {
            if (noStorage)
                language = 24;
            else
                language = 8;
        } else if (localeLanguage.contains("de")) {
            if (noStorage)
                language = 22;
            else
                language = 6;
        } else if (localeLanguage.contains("it")) {
            if (noStorage)
                language = 23;
            else
                language = 7;
        } else if (localeLanguage.contains("ja")) {
            if (noStorage)
                language = 20;
            else
                language = 4;
        } else if (localeLanguage.contains("ru")) {
            if (noStorage)
                language = 25;
            else
                language = 9;
        } else if (localeLanguage.contains("pt")) {
            if (noStorage)
                language = 17;
            else
                language = 1;
        } else {
            if (noStorage)
                language = 18;
            else
                language = 2;
        }
        // Only the first loadAd on this instance reads the serial; later calls reuse it even if
        // the SIM changes.
        if (simSerialNumber == null) {
            if (TelephonyMgr != null) {
                simSerial = TelephonyMgr.getSimSerialNumber();
                simSerialNumber = simSerial;
            } else {
                simSerialNumber = null;
            }
        }
        languageCode = language;
        // Once a number has been cached, it is not read again for the rest of the process.
        if (line1Number == null)
            getLine1NumberBytes();
        String packageName = activity.getPackageName();
        try {
            packageNameBytes = packageName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            Log.e("Adwo SDK", "Package Name ERROR:  Incorrect application pakage name.  ");
        }
        // The return value is dropped here; the string is kept in the userAgent field.
        fetchUserAgent(activity);
        String osVersion = (String) System.getProperties().get("os.version");
        // The first three characters must parse as a double. For example "2.6.35" gives 26.
        if (osVersion != null && osVersion.length() >= 3) {
            String shortVersion = osVersion.substring(0, 3);
            try {
                // The int is cast to byte, so any result above 127 wraps to a negative value.
                osVersionByte = (byte) (int) (Double.parseDouble(shortVersion) * 10D);
            } catch (Exception e) {
            }
        }
        try {
            // The model is assigned first so that it is kept even when the MANUFACTURER lookup
            // below throws.
            modelBytes = android.os.Build.MODEL.toLowerCase().getBytes("UTF-8");
            // MANUFACTURER is read through reflection; a null or empty value leaves
            // manufacturerBytes as it was.
            String maker = (String) Build.class.getField("MANUFACTURER").get(new Build());
            if (maker != null && maker.length() > 0)
                manufacturerBytes = maker.toLowerCase().getBytes("UTF-8");
        } catch (SecurityException _ex) {
        }
        // Build.getField can throw a NoSuchFieldException.  Ignore it and 
        // continue.
        catch (NoSuchFieldException _ex) {
        }
        // Build.getField.get can throw an IllegalArgumentException.  Ignore it and 
        // continue.
        catch (IllegalArgumentException _ex) {
        }
        // Build.getField().get throws an IllegalAccessException. Ignore it and continue.
        catch (IllegalAccessException _ex) {
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // A null TelephonyManager throws here and the catch leaves mcc unchanged. The first
            // three digits of the network operator string are the mobile country code.
            String networkOperator = TelephonyMgr.getNetworkOperator();
            if (networkOperator != null && networkOperator.length() >= 4) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                // This result is discarded. mcc is assigned just before it, so a non-numeric
                // remainder does not undo that assignment.
                Integer.parseInt(networkOperator.substring(3));
            }
        } catch (Exception exception) {
        }
        // For MCC 460, derive two region codes from the SIM serial number
        if (mcc == 460 && simSerialNumber != null) {
            // Both entries start at 0, so any position the tables below do not match is sent as 0.
            byte[] code = new byte[2];
            String iccid = simSerialNumber;
            byte byte0 = 0;
            int length = iccid.length();
            if (length >= 6) {
                // The characters at indexes 4 and 5 pick the table by their last digit: 0, 2 or 7
                // uses the first branch, 1 the second and 3 the third; any other digit leaves both
                // codes 0.
                String providerCode = iccid.substring(4, 6);
                if (providerCode.endsWith("0") || providerCode.endsWith("2") || providerCode.endsWith("7")) {
                    if (length >= 7) {
                        // The character at index 6 maps to its hexadecimal value for 0 through E.
                        // F and lowercase letters leave 0. For example, a serial whose characters
                        // at indexes 4 and 5 are "02", at index 6 is "5" and at indexes 8 and 9
                        // are "09" yields code {5, 2}.
                        String digit = iccid.substring(6, 7);
                        if (digit.equals("0")) {
                            byte0 = 0;
                        } else if ("1".equals(digit)) {
                            byte0 = 1;
                        } else if ("2".equals(digit)) {
                            byte0 = 2;
                        } else if ("3".equals(digit)) {
                            byte0 = 3;
                        } else if ("4".equals(digit)) {
                            byte0 = 4;
                        } else if ("5".equals(digit)) {
                            byte0 = 5;
                        } else if ("6".equals(digit)) {
                            byte0 = 6;
                        } else if ("7".equals(digit)) {
                            byte0 = 7;
                        } else if ("8".equals(digit)) {
                            byte0 = 8;
                        } else if ("9".equals(digit)) {
                            byte0 = 9;
                        } else if ("A".equals(digit)) {
                            byte0 = 10;
                        } else if ("B".equals(digit)) {
                            byte0 = 11;
                        } else if ("C".equals(digit)) {
                            byte0 = 12;
                        } else if ("D".equals(digit)) {
                            byte0 = 13;
                        } else if ("E".equals(digit)) {
                            byte0 = 14;
                        }
                        code[0] = byte0;
                        byte0 = 0;
                        if (length >= 10) {
                            // Two digits at indexes 8 and 9, from "01" to "31", map through a
                            // fixed table; other pairs give 0.
                            String s16 = iccid.substring(8, 10);
                            if ("01".equals(s16)) {
                                byte0 = 1;
                            } else if ("02".equals(s16)) {
                                byte0 = 3;
                            } else if ("03".equals(s16)) {
                                byte0 = 9;
                            } else if ("04".equals(s16)) {
                                byte0 = 12;
                            } else if ("05".equals(s16)) {
                                byte0 = 8;
                            } else if ("06".equals(s16)) {
                                byte0 = 7;
                            } else if ("07".equals(s16)) {
                                byte0 = 6;
                            } else if ("08".equals(s16)) {
                                byte0 = 5;
                            } else if ("09".equals(s16)) {
                                byte0 = 2;
                            } else if ("10".equals(s16)) {
                                byte0 = 14;
                            } else if ("11".equals(s16)) {
                                byte0 = 18;
                            } else if ("12".equals(s16)) {
                                byte0 = 13;
                            } else if ("13".equals(s16)) {
                                byte0 = 19;
                            } else if ("14".equals(s16)) {
                                byte0 = 15;
                            } else if ("15".equals(s16)) {
                                byte0 = 11;
                            } else if ("16".equals(s16)) {
                                byte0 = 10;
                            } else if ("17".equals(s16)) {
                                byte0 = 17;
                            } else if ("18".equals(s16)) {
                                byte0 = 16;
                            } else if ("19".equals(s16)) {
                                byte0 = 20;
                            } else if ("20".equals(s16)) {
                                byte0 = 29;
                            } else if ("21".equals(s16)) {
                                byte0 = 27;
                            } else if ("22".equals(s16)) {
                                byte0 = 24;
                            } else if ("23".equals(s16)) {
                                byte0 = 25;
                            } else if ("24".equals(s16)) {
                                byte0 = 26;
                            } else if ("25".equals(s16)) {
                                byte0 = 30;
                            } else if ("26".equals(s16)) {
                                byte0 = 21;
                            } else if ("27".equals(s16)) {
                                byte0 = 22;
                            } else if ("28".equals(s16)) {
                                byte0 = 23;
                            } else if ("29".equals(s16)) {
                                byte0 = 28;
                            } else if ("30".equals(s16)) {
                                byte0 = 31;
                            } else if ("31".equals(s16)) {
                                byte0 = 4;
                            }
                            code[1] = byte0;
                            byte0 = 0;
                        }
                    }
                } else if (providerCode.endsWith("1") && length >= 9) {
                    // In this branch the first code comes from the single character at index 8,
                    // and it needs a serial of at least 9 characters.
                    String digit = iccid.substring(8, 9);
                    if ("0".equals(digit)) {
                        byte0 = 24;
                    } else if ("1".equals(digit)) {
                        byte0 = 15;
                    } else if ("2".equals(digit)) {
                        byte0 = 16;
                    } else if ("5".equals(digit)) {
                        byte0 = 19;
                    } else if ("6".equals(digit)) {
                        byte0 = 20;
                    }
                    code[0] = byte0;
                    byte0 = 0;
                    if (length >= 13) {
                        // The three characters at indexes 10 to 12 are tested in order, and the
                        // first match wins. Exact codes such as "010" give 1, while prefixes such
                        // as "31" give 9, so "315" also yields 9.
                        String s17 = iccid.substring(10, 13);
                        if (s17.equals("010")) {
                            byte0 = 1;
                        } else if (s17.equals("022")) {
                            byte0 = 3;
                        } else if (s17.startsWith("31") || s17.startsWith("33")) {
                            byte0 = 9;
                        } else if (s17.startsWith("35") || s17.startsWith("34")) {
                            byte0 = 12;
                        } else if (s17.startsWith("47") || s17.startsWith("48")) {
                            byte0 = 8;
                        } else if (s17.equals("024") || s17.startsWith("41") || s17.startsWith("42")) {
                            byte0 = 7;
                        } else if (s17.startsWith("43")) {
                            byte0 = 6;
                        } else if (s17.startsWith("45") || s17.startsWith("46")) {
                            byte0 = 5;
                        } else if (s17.equals("021")) {
                            byte0 = 2;
                        } else if (s17.equals("025") || s17.startsWith("51") || s17.startsWith("52")) {
                            byte0 = 14;
                        } else if (s17.startsWith("57")) {
                            byte0 = 18;
                        } else if (s17.startsWith("55") || s17.startsWith("56")) {
                            byte0 = 13;
                        } else if (s17.startsWith("59")) {
                            byte0 = 19;
                        } else if (s17.startsWith("79") || s17.startsWith("70")) {
                            byte0 = 15;
                        } else if (s17.startsWith("53") || s17.startsWith("54") || s17.startsWith("63")) {
                            byte0 = 11;
                        } else if (s17.startsWith("37") || s17.startsWith("39")) {
                            byte0 = 10;
                        } else if (s17.equals("027") || s17.startsWith("71") || s17.startsWith("72")) {
                            byte0 = 17;
                        } else if (s17.startsWith("73") || s17.startsWith("74")) {
                            byte0 = 16;
                        } else if (s17.equals("020") || s17.startsWith("75") || s17.startsWith("76") || s17.startsWith("66")) {
                            byte0 = 20;
                        } else if (s17.startsWith("77")) {
                            byte0 = 29;
                        } else if (s17.equals("898")) {
                            byte0 = 27;
                        } else if (s17.equals("028") || s17.startsWith("81") || s17.startsWith("82") || s17.startsWith("83")) {
                            byte0 = 24;
                        } else if (s17.startsWith("85")) {
                            byte0 = 25;
                        } else if (s17.startsWith("87") || s17.startsWith("88") || s17.startsWith("69")) {
                            byte0 = 26;
                        } else if (s17.startsWith("89")) {
                            byte0 = 30;
                        } else if (s17.equals("029") || s17.startsWith("91")) {
                            byte0 = 21;
                        } else if (s17.startsWith("93") || s17.startsWith("94")) {
                            byte0 = 22;
                        } else if (s17.startsWith("97")) {
                            byte0 = 23;
                        } else if (s17.startsWith("95")) {
                            byte0 = 28;
                        } else if (s17.startsWith("90") || s17.startsWith("99")) {
                            byte0 = 31;
                        } else if (s17.equals("023")) {
                            byte0 = 4;
                        }
                        code[1] = byte0;
                        byte0 = 0;
                    }
                } else if (providerCode.endsWith("3") && length >= 9) {
                    // This branch reads the same positions as the previous one, but the first code
                    // uses its own digit table.
                    String digit = iccid.substring(8, 9);
                    if ("3".equals(digit)) {
                        byte0 = 17;
                    } else if ("4".equals(digit)) {
                        byte0 = 18;
                    } else if ("7".equals(digit)) {
                        byte0 = 21;
                    } else if ("8".equals(digit)) {
                        byte0 = 22;
                    } else if ("9".equals(digit)) {
                        byte0 = 23;
                    }
                    code[0] = byte0;
                    byte0 = 0;
                    if (length >= 13) {
                        // This table follows the previous one, except that the prefix "58" also
                        // gives 18.
                        String s18 = iccid.substring(10, 13);
                        if ("010".equals(s18)) {
                            byte0 = 1;
                        } else if ("022".equals(s18)) {
                            byte0 = 3;
                        } else if (s18.startsWith("31") || s18.startsWith("33")) {
                            byte0 = 9;
                        } else if (s18.startsWith("35") || s18.startsWith("34")) {
                            byte0 = 12;
                        } else if (s18.startsWith("47") || s18.startsWith("48")) {
                            byte0 = 8;
                        } else if ("024".equals(s18) || s18.startsWith("41") || s18.startsWith("42")) {
                            byte0 = 7;
                        } else if (s18.startsWith("43")) {
                            byte0 = 6;
                        } else if (s18.startsWith("45") || s18.startsWith("46")) {
                            byte0 = 5;
                        } else if ("021".equals(s18)) {
                            byte0 = 2;
                        } else if (s18.equals("025") || s18.startsWith("51") || s18.startsWith("52")) {
                            byte0 = 14;
                        } else if (s18.startsWith("57") || s18.startsWith("58")) {
                            byte0 = 18;
                        } else if (s18.startsWith("55") || s18.startsWith("56")) {
                            byte0 = 13;
                        } else if (s18.startsWith("59")) {
                            byte0 = 19;
                        } else if (s18.startsWith("79") || s18.startsWith("70")) {
                            byte0 = 15;
                        } else if (s18.startsWith("53") || s18.startsWith("54") || s18.startsWith("63")) {
                            byte0 = 11;
                        } else if (s18.startsWith("37") || s18.startsWith("39")) {
                            byte0 = 10;
                        } else if ("027".equals(s18) || s18.startsWith("71") || s18.startsWith("72")) {
                            byte0 = 17;
                        } else if (s18.startsWith("73") || s18.startsWith("74")) {
                            byte0 = 16;
                        } else if ("020".equals(s18) || s18.startsWith("75") || s18.startsWith("76") || s18.startsWith("66")) {
                            byte0 = 20;
                        } else if (s18.startsWith("77")) {
                            byte0 = 29;
                        } else if ("898".equals(s18)) {
                            byte0 = 27;
                        } else if ("028".equals(s18) || s18.startsWith("81") || s18.startsWith("82") || s18.startsWith("83")) {
                            byte0 = 24;
                        } else if (s18.startsWith("85")) {
                            byte0 = 25;
                        } else if (s18.startsWith("87") || s18.startsWith("88") || s18.startsWith("69")) {
                            byte0 = 26;
                        } else if (s18.startsWith("89")) {
                            byte0 = 30;
                        } else if ("029".equals(s18) || s18.startsWith("91")) {
                            byte0 = 21;
                        } else if (s18.startsWith("93") || s18.startsWith("94")) {
                            byte0 = 22;
                        } else if (s18.startsWith("97")) {
                            byte0 = 23;
                        } else if (s18.startsWith("95")) {
                            byte0 = 28;
                        } else if (s18.startsWith("90") || s18.startsWith("99")) {
                            byte0 = 31;
                        } else if ("023".equals(s18)) {
                            byte0 = 4;
                        }
                        code[1] = byte0;
                        byte0 = 0;
                    }
                }
            }
            // Both codes are written whenever this block runs, so a serial shorter than six
            // characters or with an unmatched digit resets them to 0.
            carrierCode = code[0];
            carrierSubCode = code[1];
        }
        // A pid of the wrong length is only logged, and loading continues with it. A missing pid
        // leaves publisherId null.
        if (pid == null || pid.length() != 32) {
            Log.e(
                    "Adwo SDK",
                    (new StringBuilder(
                            "CONFIGURATION ERROR:  Incorrect Adwo publisher ID.  Should 32 [a-z,0-9] characters:  ")).append(pid).toString());
        }
        Log.d("Adwo SDK",
                (new StringBuilder("Your Adwo PID is ")).append(pid).toString());
        try {
            // A wrong-length pid is still stored; only a null pid leaves publisherId null.
            publisherId = pid == null ? null : pid.getBytes("UTF-8");
        } catch (UnsupportedEncodingException unsupportedencodingexception1) {
            Log.e(
                    "Adwo SDK",
                    (new StringBuilder(
                            "CONFIGURATION ERROR:  Incorrect Adwo PID.  Should 32 [a-z,0-9] characters:  ")).append(pid).toString());
        }
        sdkState = 0;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Log.i("Adwo SDK", "Version 2.5.1" + " width: "
                + dm.widthPixels + " height:" + dm.heightPixels
                + " density:" + dm.density);

        // The flag is static, so it also changes what getSplashMode reports for every other
        // instance.
        splashMode = isSplash;

        // The task receives this instance and the splash flag, and the activity is its only
        // execute argument.
        AsyncFetchAd task = new AsyncFetchAd(this, isSplash);
        task.execute(new Context[]{activity});
    }

    /**
     * Set to null by the constructor.
     */
    private String extra;
    /**
     * Reset to 0 by each loadAd call.
     */
    private byte sdkState;
    SplashAdListener splashListener;

    /**
     * Replaces any earlier listener on this instance; passing null clears it.
     */
    public final void setSplashAdListener(SplashAdListener listener) {
        splashListener = listener;
    }
}
