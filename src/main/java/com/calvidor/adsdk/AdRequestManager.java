/*
 * Gathers device, locale, carrier and app identifiers into static fields, packs them into a binary
 * request that is POSTed to an ad server, and parses the reply into an AdResponse. init fills most
 * of those fields (language code, device info bytes, model, manufacturer, package name, operator
 * codes, user agent), and setPublisherId supplies the publisher ID, which readPublisherId can read
 * from manifest meta-data. Both must run before requestAd, or the missing values go into the
 * request as null or zero. sendBeacon makes a separate GET using the cached user agent. All state
 * is static and shared by every caller; only requestAd holds the class lock.
 */
package com.calvidor.adsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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

/**
 * Holds no instance state: every member is static, so one set of device facts serves the whole
 * process.
 */
public final class AdRequestManager
{
  /**
   * UTF-8 bytes of the ID given to setPublisherId. It is null until then, or when null was passed,
   * and it goes into every request as stored.
   */
  protected static byte[] publisherId = null;
  /**
   * Set by buildDeviceInfo only when deviceInfo is non-null, so it can stay null and be sent as
   * null.
   */
  private static byte[] deviceInfoBytes = null;
  /**
   * Holds "identifier|android_id". It is static, so if buildDeviceInfo finds no identifier on a
   * later call, the earlier value stays.
   */
  protected static String deviceInfo = null;

  // Connection modes: direct, via X-Online-Host gateway, or via HTTP proxy
  protected static int stateDirect = 1;
  protected static int stateSecondary = 2;
  protected static int stateTertiary = 3;
  protected static int stateProxy = 4;
  /**
   * Volatile so a change is seen across threads, but requestAd resets it to stateDirect at the
   * start of each call before picking a connection.
   */
  protected static volatile int state = stateDirect;

  /**
   * Read only on the first init call; later calls keep this value because of the null check there.
   */
  private static String simSerialNumber = null;
  private static Context appContext = null;

  /**
   * Both operator fields are written only for mobile country code 460 with a known SIM serial;
   * otherwise they stay 0.
   */
  private static byte operatorCode = 0;
  private static byte operatorRegion = 0;
  private static byte[] manufacturer = null;
  private static byte[] model = null;
  /**
   * Kernel version times ten, from its first three characters: "3.4.0" gives "3.4", which becomes
   * 34.
   */
  private static byte osVersion = 0;
  /**
   * Grows by one each time a parsed response has null content, and is sent with every request so
   * the server sees the running count.
   */
  private static short retryCount = 0;
  private static byte[] packageNameBytes = null;
  /**
   * Stays 2 until init runs; that is also the code init picks for English with storage mounted.
   */
  private static byte languageCode = 2;
  private static byte requestType = 5;
  private static byte platform = 2;
  /**
   * Empty until init calls loadUserAgent, so beacons sent before init carry an empty User-Agent
   * header.
   */
  private static String userAgent = "";
  /**
   * Raw set that requestAd copies as Integer values. A non-Integer element throws
   * ClassCastException out of requestAd, because the copy runs outside the try.
   */
  protected static Set pendingCodes = new HashSet();
  private static byte[] phoneNumberBytes = null;
  private static String cachedText = null;
  private static String lastSimSerial = null;
  private static TelephonyManager telephony;
  /**
   * First three digits of the network operator string; "46001" gives 460. It stays 0 if that
   * string is short or not numeric.
   */
  private static int mobileCountryCode = 0;

  /**
   * Set by setTestMode. It picks the alternate server URL and is also carried inside the request
   * body.
   */
  private static boolean useAltHost = false;

  /**
   * Returns 9 only when both limits are met. For example, 1280x720 gives 6 because 720 < 768.
   */
  protected static byte screenSizeCode(int width, int height)
  {
    if ((width >= 1024) && (height >= 768))
      return 9;
    return 6;
  }

  /**
   * Builds one request from the static fields, POSTs it, and returns the parsed response. It
   * returns null when INTERNET permission is denied, the reply is empty, or anything throws. The
   * class lock makes concurrent callers run one at a time, so the pendingCodes snapshot and
   * retryCount updates do not interleave.
   */
  protected static AdResponse requestAd(Context context, byte adType)
  {
    synchronized (AdRequestManager.class)
    {
      // Checked on every call; a denied permission returns null before any request is built.
      if (context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_DENIED)
      {
        Log.e("Adwo SDK", "Cannot request an ad without INTERNET permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
        return null;
      }
      // Read once for the body. The URL choice below reads the field again, so a setTestMode call
      // in between can make the body flag and the chosen host differ.
      boolean altHost = useAltHost;
      // The count is cast to short and passed next to the array. It must equal the array length,
      // which holds because both come from the same set under the lock.
      short codeCount = (short)pendingCodes.size();
      Integer[] codes = new Integer[codeCount];
      Iterator iterator = pendingCodes.iterator();
      int index = 0;
      while (iterator.hasNext())
      {
        codes[index] = ((Integer)iterator.next()).intValue();
        index++;
      }
      // Zeros, false and 0.0 fill the slots this class has no data for. Any field init has not set
      // goes in as null or 0.
      byte[] body = AdRequestBuilder.build(requestType, platform, osVersion, adType, languageCode, altHost, publisherId, (byte)0, (short)0, deviceInfoBytes, manufacturer, model, (short)0, (short)0, (short)mobileCountryCode, operatorCode, operatorRegion, phoneNumberBytes, packageNameBytes, false, 0.0D, 0.0D, (byte)0, codeCount, codes, retryCount);
      OutputStream outputStream = null;
      InputStream inputStream = null;
      HttpURLConnection connection = null;
      AdResponse response = null;
      // Each call starts in direct mode, so the branches below are chosen from this reset value.
      state = stateDirect;
      try
      {
        URL url;
        if (state == stateDirect)
        {
          // URL bytes are decoded as UTF-8 into the test or production address.
          if (useAltHost)
            url = new URL(new String(MediaUtil.adTestUrl, "UTF-8"));
          else
            url = new URL(new String(MediaUtil.adWebUrl, "UTF-8"));
          connection = (HttpURLConnection)url.openConnection();
          connection.setConnectTimeout(MediaUtil.connectTimeout);
          // Direct mode uses the base timeout for both connecting and reading; the other modes
          // below double it.
          connection.setReadTimeout(MediaUtil.connectTimeout);
        }
        else if ((state == stateSecondary) || (state == stateTertiary))
        {
          if (useAltHost)
            url = new URL(new String(MediaUtil.testUrl, "utf-8"));
          else
            url = new URL(new String(MediaUtil.adUrl, "utf-8"));
          connection = (HttpURLConnection)url.openConnection();
          // The URL points at one host while this header names the host the request is meant for;
          // the request is routed through a gateway that reads it.
          connection.setRequestProperty("X-Online-Host", new String(MediaUtil.adHostUrl, "utf-8"));
          connection.setConnectTimeout(2 * MediaUtil.connectTimeout);
          connection.setReadTimeout(2 * MediaUtil.connectTimeout);
        }
        else if (state == stateProxy)
        {
          if (useAltHost)
            url = new URL(new String(MediaUtil.adTestUrl, "UTF-8"));
          else
            url = new URL(new String(MediaUtil.adWebUrl, "UTF-8"));
          // Routes through an HTTP proxy at the configured host on port 80, with doubled timeouts.
          connection = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(new String(MediaUtil.serverHost, "utf-8"), 80)));
          connection.setConnectTimeout(2 * MediaUtil.connectTimeout);
          connection.setReadTimeout(2 * MediaUtil.connectTimeout);
        }
        // Reached only when state matches none of the four modes, so no request is sent.
        if (connection == null)
          return null;
        // POST with a form content type, though the body is the raw bytes from AdRequestBuilder,
        // not encoded pairs.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (useAltHost)
          connection.setRequestProperty("Content-Length", Integer.toString(body.length));
        else
          connection.setRequestProperty("Content-Length", Integer.toString(body.length));
        // The body must be written before getInputStream, which sends the request and waits for
        // the reply. An HTTP error status makes getInputStream throw, which lands in the catch and
        // returns null.
        outputStream = connection.getOutputStream();
        boolean sendingAltHost = useAltHost;
        outputStream.write(body);
        inputStream = connection.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int read;
        // Reads one byte at a time until end of stream, so the whole reply is held in memory
        // before parsing.
        while ((read = inputStream.read()) != -1)
          buffer.write(read);
        byte[] data = buffer.toByteArray();
        if (data.length > 0)
        {
          // A parsed reply with null content counts as a miss: retryCount goes up and the next
          // request reports it. The response is still returned.
          response = AdResponse.parse(context, data);
          if (response.content == null)
            retryCount++;
        }
        else
        {
          Log.w("Adwo SDK", "Could not get ad from Adwo servers.");
          response = null;
        }
      }
      catch (Exception exception)
      {
        // Any failure, including one thrown by AdResponse.parse, is logged and gives null.
        exception.printStackTrace();
        Log.w("Adwo SDK", "Could not get ad from Adwo servers,Network Error!");
        response = null;
      }
      finally
      {
        // Cleanup errors are swallowed so they cannot replace the response already chosen.
        try
        {
          if (outputStream != null)
            outputStream.close();
          if (inputStream != null)
            inputStream.close();
          if (connection != null)
            connection.disconnect();
        }
        catch (Exception ignored)
        {
        }
      }
      return response;
    }
  }

  /**
   * Reads the publisher ID string from the manifest meta-data. If the app has no meta-data bundle,
   * getString throws NullPointerException, which is caught, logged, and turned into null.
   */
  protected static String readPublisherId(Context context)
  {
    try
    {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      String pid = null;
      if (applicationInfo != null)
        pid = applicationInfo.metaData.getString("Adwo_PID");
      return pid;
    }
    catch (Exception exception)
    {
      Log.e("Adwo SDK", "Could not read Adwo_PID meta-data from AndroidManifest.xml.");
      return null;
    }
  }

  protected static void logError(String message)
  {
    Log.e("Adwo SDK", message);
  }

  /**
   * Takes effect on the next requestAd call; a request in progress has already copied the flag for
   * its body.
   */
  protected static void setTestMode(boolean enabled)
  {
    useAltHost = enabled;
  }

  /**
   * Stores the line number's UTF-8 bytes in phoneNumberBytes and also returns them. It returns
   * null without touching the field when there is no telephony service or no number.
   */
  private static byte[] getPhoneNumberBytes()
  {
    if (telephony != null)
    {
      String number = telephony.getLine1Number();
      if (number != null)
      {
        try
        {
          phoneNumberBytes = number.getBytes("UTF-8");
          return number.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException exception)
        {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Fills the static device fields; run it before requestAd. telephony must be set first because
   * buildDeviceInfo, getPhoneNumberBytes and the operator lookup all read it. Repeat calls refresh
   * most fields, but the SIM serial and phone number are kept from the first successful read.
   */
  protected static void init(Context context)
  {
    appContext = context;
    // "phone" is the service name for TelephonyManager.
    telephony = (TelephonyManager)context.getSystemService("phone");
    buildDeviceInfo(context);
    // Storage state is folded into the language code. Each no-storage code is the mounted code
    // plus 16: English 2 becomes 18, Chinese 0 becomes 16, Russian 9 becomes 25.
    boolean noStorage = !Environment.getExternalStorageState().equals("mounted");
    String language = context.getResources().getConfiguration().locale.getLanguage();
    byte b;
    // Tests run in order and the first match wins. A language matching none of them falls back to
    // English's codes.
    if (language.contains("en"))
    {
      if (noStorage)
        b = 18;
      else
        b = 2;
    }
    else if (language.contains("zh"))
    {
      if (noStorage)
        b = 16;
      else
        b = 0;
    }
    else if (language.contains("ko"))
    {
      if (noStorage)
        b = 21;
      else
        b = 5;
    }
    else if (language.contains("fr"))
    {
      if (noStorage)
        b = 19;
      else
        b = 3;
    }
    else if (language.contains("es"))
    {
      if (noStorage)
        b = 24;
      else
        b = 8;
    }
    else if (language.contains("de"))
    {
      if (noStorage)
        b = 22;
      else
        b = 6;
    }
    else if (language.contains("it"))
    {
      if (noStorage)
        b = 23;
      else
        b = 7;
    }
    else if (language.contains("ja"))
    {
      if (noStorage)
        b = 20;
      else
        b = 4;
    }
    else if (language.contains("ru"))
    {
      if (noStorage)
        b = 25;
      else
        b = 9;
    }
    else if (language.contains("pt"))
    {
      if (noStorage)
        b = 17;
      else
        b = 1;
    }
    else if (noStorage)
      b = 18;
    else
      b = 2;
    languageCode = b;
    // The null check makes this read happen once; lastSimSerial gets the same value.
    if (simSerialNumber == null)
    {
      String serial = null;
      if (telephony != null)
      {
        serial = telephony.getSimSerialNumber();
        lastSimSerial = serial;
      }
      simSerialNumber = serial;
    }
    // Fills phoneNumberBytes as a side effect; the returned copy is not needed here.
    if (phoneNumberBytes == null)
      getPhoneNumberBytes();
    String packageName = context.getPackageName();
    try
    {
      packageNameBytes = packageName.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException exception)
    {
      Log.e("Adwo SDK", "Package Name ERROR:  Incorrect application pakage name.  ");
    }
    loadUserAgent(context);
    // Takes the first three characters as a decimal. A value like "3.a" fails to parse and leaves
    // osVersion unchanged.
    String version = (String)System.getProperties().get("os.version");
    if ((version != null) && (version.length() >= 3))
    {
      String shortVersion = version.substring(0, 3);
      try
      {
        osVersion = (byte)(int)(10.0D * Double.parseDouble(shortVersion));
      }
      catch (Exception ignored)
      {
      }
    }
    try
    {
      // Lowercased so the same device always sends the same bytes whatever case the build reports.
      model = Build.MODEL.toLowerCase().getBytes("UTF-8");
      // MANUFACTURER is static, so the Build instance passed to get is ignored. If the field is
      // missing, manufacturer stays null.
      String maker = (String)Build.class.getField("MANUFACTURER").get(new Build());
      if ((maker != null) && (maker.length() > 0))
        manufacturer = maker.toLowerCase().getBytes("UTF-8");
    }
    catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException | UnsupportedEncodingException ignored)
    {
    }
    try
    {
      // A null telephony service throws NullPointerException here, which is swallowed and leaves
      // mobileCountryCode at 0.
      String networkOperator = telephony.getNetworkOperator();
      if ((networkOperator != null) && (networkOperator.length() >= 4))
      {
        mobileCountryCode = Integer.parseInt(networkOperator.substring(0, 3));
        Integer.parseInt(networkOperator.substring(3));
      }
    }
    catch (Exception ignored)
    {
    }
    // For Chinese SIM cards, derive operator and region codes from the ICCID
    if ((mobileCountryCode == 460) && (simSerialNumber != null))
    {
      // The two characters at indexes 4 and 5 form the provider code, and its last digit picks a
      // table. 0, 2 or 7 use the first, 1 the second, 3 the third; any other digit leaves both
      // codes 0.
      String iccid = simSerialNumber;
      // Both entries default to 0, which is what gets stored whenever a lookup below finds no
      // match or the serial is too short.
      byte[] operatorInfo = new byte[2];
      int length = iccid.length();
      if (length >= 6)
      {
        String providerCode = iccid.substring(4, 6);
        if ((providerCode.endsWith("0")) || (providerCode.endsWith("2")) || (providerCode.endsWith("7")))
        {
          if (length >= 7)
          {
            // The character at index 6 maps to its hex value: "7" gives 7, "A" gives 10. F and
            // lowercase letters are not matched and leave 0.
            String digit = iccid.substring(6, 7);
            if (digit.equals("0"))
              operatorInfo[0] = 0;
            else if ("1".equals(digit))
              operatorInfo[0] = 1;
            else if ("2".equals(digit))
              operatorInfo[0] = 2;
            else if ("3".equals(digit))
              operatorInfo[0] = 3;
            else if ("4".equals(digit))
              operatorInfo[0] = 4;
            else if ("5".equals(digit))
              operatorInfo[0] = 5;
            else if ("6".equals(digit))
              operatorInfo[0] = 6;
            else if ("7".equals(digit))
              operatorInfo[0] = 7;
            else if ("8".equals(digit))
              operatorInfo[0] = 8;
            else if ("9".equals(digit))
              operatorInfo[0] = 9;
            else if ("A".equals(digit))
              operatorInfo[0] = 10;
            else if ("B".equals(digit))
              operatorInfo[0] = 11;
            else if ("C".equals(digit))
              operatorInfo[0] = 12;
            else if ("D".equals(digit))
              operatorInfo[0] = 13;
            else if ("E".equals(digit))
              operatorInfo[0] = 14;
            // Reached only when index 6 exists. The two digits at indexes 8-9 map through a fixed
            // table: "05" gives 8 and "31" gives 4; anything else leaves 0.
            if (length >= 10)
            {
              String region = iccid.substring(8, 10);
              if ("01".equals(region))
                operatorInfo[1] = 1;
              else if ("02".equals(region))
                operatorInfo[1] = 3;
              else if ("03".equals(region))
                operatorInfo[1] = 9;
              else if ("04".equals(region))
                operatorInfo[1] = 12;
              else if ("05".equals(region))
                operatorInfo[1] = 8;
              else if ("06".equals(region))
                operatorInfo[1] = 7;
              else if ("07".equals(region))
                operatorInfo[1] = 6;
              else if ("08".equals(region))
                operatorInfo[1] = 5;
              else if ("09".equals(region))
                operatorInfo[1] = 2;
              else if ("10".equals(region))
                operatorInfo[1] = 14;
              else if ("11".equals(region))
                operatorInfo[1] = 18;
              else if ("12".equals(region))
                operatorInfo[1] = 13;
              else if ("13".equals(region))
                operatorInfo[1] = 19;
              else if ("14".equals(region))
                operatorInfo[1] = 15;
              else if ("15".equals(region))
                operatorInfo[1] = 11;
              else if ("16".equals(region))
                operatorInfo[1] = 10;
              else if ("17".equals(region))
                operatorInfo[1] = 17;
              else if ("18".equals(region))
                operatorInfo[1] = 16;
              else if ("19".equals(region))
                operatorInfo[1] = 20;
              else if ("20".equals(region))
                operatorInfo[1] = 29;
              else if ("21".equals(region))
                operatorInfo[1] = 27;
              else if ("22".equals(region))
                operatorInfo[1] = 24;
              else if ("23".equals(region))
                operatorInfo[1] = 25;
              else if ("24".equals(region))
                operatorInfo[1] = 26;
              else if ("25".equals(region))
                operatorInfo[1] = 30;
              else if ("26".equals(region))
                operatorInfo[1] = 21;
              else if ("27".equals(region))
                operatorInfo[1] = 22;
              else if ("28".equals(region))
                operatorInfo[1] = 23;
              else if ("29".equals(region))
                operatorInfo[1] = 28;
              else if ("30".equals(region))
                operatorInfo[1] = 31;
              else if ("31".equals(region))
                operatorInfo[1] = 4;
            }
          }
        }
        else if (providerCode.endsWith("1"))
        {
          // A provider digit of 1 reads the character at index 8: 0, 1, 2, 5 and 6 map to 24, 15,
          // 16, 19 and 20, and other digits leave 0.
          if (length >= 9)
          {
            String digit = iccid.substring(8, 9);
            if ("0".equals(digit))
              operatorInfo[0] = 24;
            else if ("1".equals(digit))
              operatorInfo[0] = 15;
            else if ("2".equals(digit))
              operatorInfo[0] = 16;
            else if ("5".equals(digit))
              operatorInfo[0] = 19;
            else if ("6".equals(digit))
              operatorInfo[0] = 20;
            // The three characters at indexes 10-12 are matched by exact value or two-character
            // prefix, in order, with the first hit winning. "571" matches prefix "57" and gives
            // 18; "898" is tested before prefix "89", so it gives 27, not 30.
            if (length >= 13)
            {
              String region = iccid.substring(10, 13);
              if (region.equals("010"))
                operatorInfo[1] = 1;
              else if (region.equals("022"))
                operatorInfo[1] = 3;
              else if ((region.startsWith("31")) || (region.startsWith("33")))
                operatorInfo[1] = 9;
              else if ((region.startsWith("35")) || (region.startsWith("34")))
                operatorInfo[1] = 12;
              else if ((region.startsWith("47")) || (region.startsWith("48")))
                operatorInfo[1] = 8;
              else if ((region.equals("024")) || (region.startsWith("41")) || (region.startsWith("42")))
                operatorInfo[1] = 7;
              else if (region.startsWith("43"))
                operatorInfo[1] = 6;
              else if ((region.startsWith("45")) || (region.startsWith("46")))
                operatorInfo[1] = 5;
              else if (region.equals("021"))
                operatorInfo[1] = 2;
              else if ((region.equals("025")) || (region.startsWith("51")) || (region.startsWith("52")))
                operatorInfo[1] = 14;
              else if (region.startsWith("57"))
                operatorInfo[1] = 18;
              else if ((region.startsWith("55")) || (region.startsWith("56")))
                operatorInfo[1] = 13;
              else if (region.startsWith("59"))
                operatorInfo[1] = 19;
              else if ((region.startsWith("79")) || (region.startsWith("70")))
                operatorInfo[1] = 15;
              else if ((region.startsWith("53")) || (region.startsWith("54")) || (region.startsWith("63")))
                operatorInfo[1] = 11;
              else if ((region.startsWith("37")) || (region.startsWith("39")))
                operatorInfo[1] = 10;
              else if ((region.equals("027")) || (region.startsWith("71")) || (region.startsWith("72")))
                operatorInfo[1] = 17;
              else if ((region.startsWith("73")) || (region.startsWith("74")))
                operatorInfo[1] = 16;
              else if ((region.equals("020")) || (region.startsWith("75")) || (region.startsWith("76")) || (region.startsWith("66")))
                operatorInfo[1] = 20;
              else if (region.startsWith("77"))
                operatorInfo[1] = 29;
              else if (region.equals("898"))
                operatorInfo[1] = 27;
              else if ((region.equals("028")) || (region.startsWith("81")) || (region.startsWith("82")) || (region.startsWith("83")))
                operatorInfo[1] = 24;
              else if ((region.startsWith("87")) || (region.startsWith("88")) || (region.startsWith("69")))
                operatorInfo[1] = 26;
              else if (region.startsWith("89"))
                operatorInfo[1] = 30;
              else if ((region.equals("029")) || (region.startsWith("91")))
                operatorInfo[1] = 21;
              else if ((region.startsWith("93")) || (region.startsWith("94")))
                operatorInfo[1] = 22;
              else if (region.startsWith("97"))
                operatorInfo[1] = 23;
              else if (region.startsWith("95"))
                operatorInfo[1] = 28;
              else if ((region.startsWith("90")) || (region.startsWith("99")))
                operatorInfo[1] = 31;
              else if (region.equals("023"))
                operatorInfo[1] = 4;
            }
          }
        }
        else if ((providerCode.endsWith("3")) && (length >= 9))
        {
          // The length check sits in the branch condition, so a serial shorter than 9 with
          // provider digit 3 leaves both codes 0. Digits 3, 4, 7, 8 and 9 map to 17, 18, 21, 22
          // and 23.
          String digit = iccid.substring(8, 9);
          if ("3".equals(digit))
            operatorInfo[0] = 17;
          else if ("4".equals(digit))
            operatorInfo[0] = 18;
          else if ("7".equals(digit))
            operatorInfo[0] = 21;
          else if ("8".equals(digit))
            operatorInfo[0] = 22;
          else if ("9".equals(digit))
            operatorInfo[0] = 23;
          // Same region table as the provider-digit-1 branch, plus prefix "58" giving 18 and
          // prefix "85" giving 25.
          if (length >= 13)
          {
            String region = iccid.substring(10, 13);
            if ("010".equals(region))
              operatorInfo[1] = 1;
            else if ("022".equals(region))
              operatorInfo[1] = 3;
            else if ((region.startsWith("31")) || (region.startsWith("33")))
              operatorInfo[1] = 9;
            else if ((region.startsWith("35")) || (region.startsWith("34")))
              operatorInfo[1] = 12;
            else if ((region.startsWith("47")) || (region.startsWith("48")))
              operatorInfo[1] = 8;
            else if (("024".equals(region)) || (region.startsWith("41")) || (region.startsWith("42")))
              operatorInfo[1] = 7;
            else if (region.startsWith("43"))
              operatorInfo[1] = 6;
            else if ((region.startsWith("45")) || (region.startsWith("46")))
              operatorInfo[1] = 5;
            else if ("021".equals(region))
              operatorInfo[1] = 2;
            else if ((region.equals("025")) || (region.startsWith("51")) || (region.startsWith("52")))
              operatorInfo[1] = 14;
            else if ((region.startsWith("57")) || (region.startsWith("58")))
              operatorInfo[1] = 18;
            else if ((region.startsWith("55")) || (region.startsWith("56")))
              operatorInfo[1] = 13;
            else if (region.startsWith("59"))
              operatorInfo[1] = 19;
            else if ((region.startsWith("79")) || (region.startsWith("70")))
              operatorInfo[1] = 15;
            else if ((region.startsWith("53")) || (region.startsWith("54")) || (region.startsWith("63")))
              operatorInfo[1] = 11;
            else if ((region.startsWith("37")) || (region.startsWith("39")))
              operatorInfo[1] = 10;
            else if (("027".equals(region)) || (region.startsWith("71")) || (region.startsWith("72")))
              operatorInfo[1] = 17;
            else if ((region.startsWith("73")) || (region.startsWith("74")))
              operatorInfo[1] = 16;
            else if (("020".equals(region)) || (region.startsWith("75")) || (region.startsWith("76")) || (region.startsWith("66")))
              operatorInfo[1] = 20;
            else if (region.startsWith("77"))
              operatorInfo[1] = 29;
            else if ("898".equals(region))
              operatorInfo[1] = 27;
            else if (("028".equals(region)) || (region.startsWith("81")) || (region.startsWith("82")) || (region.startsWith("83")))
              operatorInfo[1] = 24;
            else if (region.startsWith("85"))
              operatorInfo[1] = 25;
            else if ((region.startsWith("87")) || (region.startsWith("88")) || (region.startsWith("69")))
              operatorInfo[1] = 26;
            else if (region.startsWith("89"))
              operatorInfo[1] = 30;
            else if (("029".equals(region)) || (region.startsWith("91")))
              operatorInfo[1] = 21;
            else if ((region.startsWith("93")) || (region.startsWith("94")))
              operatorInfo[1] = 22;
            else if (region.startsWith("97"))
              operatorInfo[1] = 23;
            else if (region.startsWith("95"))
              operatorInfo[1] = 28;
            else if ((region.startsWith("90")) || (region.startsWith("99")))
              operatorInfo[1] = 31;
            else if ("023".equals(region))
              operatorInfo[1] = 4;
          }
        }
      }
      // Written only inside the 460 branch, so any other country code keeps the previous values,
      // which are 0 by default.
      operatorCode = operatorInfo[0];
      operatorRegion = operatorInfo[1];
    }
  }

  /**
   * A wrong length is only logged. The ID is still stored and sent; a missing one is stored as
   * null.
   */
  protected static void setPublisherId(String pid)
  {
    if ((pid == null) || (pid.length() != 32))
      Log.e("Adwo SDK", "CONFIGURATION ERROR:  Incorrect Adwo publisher ID.  Should 32 [a-z,0-9] characters:  " + pid);
    Log.d("Adwo SDK", "Your Adwo PID is " + pid);
    try
    {
      // A null ID stays null rather than throwing. The log line above prints "null" in that case.
      publisherId = pid == null ? null : pid.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException exception)
    {
      Log.e("Adwo SDK", "CONFIGURATION ERROR:  Incorrect Adwo publisher ID.  Should 32 [a-z,0-9] characters:  " + pid);
    }
  }

  /**
   * Fire-and-forget GET to the given URL. connect and getInputStream make sure the request is
   * actually sent, but the reply body is never read. Every exception, including a malformed URL,
   * is swallowed, so the caller learns nothing about failure.
   */
  protected static void sendBeacon(String beaconUrl)
  {
    HttpURLConnection connection = null;
    InputStream inputStream = null;
    try
    {
      connection = (HttpURLConnection)new URL(beaconUrl).openConnection();
      connection.setRequestMethod("GET");
      // Only the connect timeout is set; reads use the platform default.
      connection.setConnectTimeout(MediaUtil.connectTimeout);
      connection.setRequestProperty("User-Agent", userAgent);
      connection.connect();
      inputStream = connection.getInputStream();
      Log.v("Adwo SDK", "Connect to beacon: " + beaconUrl);
    }
    catch (Exception ignored)
    {
    }
    finally
    {
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException ignored)
        {
        }
      }
      if (connection != null)
        connection.disconnect();
    }
  }

  /**
   * Picks the first identifier available: the telephony device ID, else the Wi-Fi MAC when
   * ACCESS_WIFI_STATE is granted, else "0". It pairs that with android_id. The permission check
   * above only logs and does not stop the method. init ignores the return value and relies on the
   * fields set here.
   */
  private static byte[] buildDeviceInfo(Context context)
  {
    if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_DENIED)
      Log.e("Adwo SDK", "Cannot request an ad without READ_PHONE_STATE permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.READ_PHONE_STATE\" />");
    String deviceId = null;
    if (telephony != null)
      deviceId = telephony.getDeviceId();
    // A missing android_id is concatenated as the text "null", for example "0|null".
    String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
    if (deviceId != null)
    {
      deviceInfo = deviceId + "|" + androidId;
    }
    else if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED)
    {
      // A null MAC address likewise becomes "null|" plus the android_id. A null WifiInfo leaves
      // deviceInfo as it was.
      WifiInfo wifiInfo = ((WifiManager)context.getSystemService("wifi")).getConnectionInfo();
      if (wifiInfo != null)
        deviceInfo = wifiInfo.getMacAddress() + "|" + androidId;
    }
    else
    {
      deviceInfo = "0|" + androidId;
    }
    try
    {
      // When deviceInfo is null this skips both assignments, leaves deviceInfoBytes unchanged, and
      // falls through to the "0|0" return.
      if (deviceInfo != null)
      {
        deviceInfoBytes = deviceInfo.getBytes("UTF-8");
        return deviceInfo.getBytes("UTF-8");
      }
    }
    catch (UnsupportedEncodingException ignored)
    {
    }
    // Uses the default charset, which gives the same bytes as UTF-8 for these ASCII characters.
    return "0|0".getBytes();
  }

  /**
   * Gets the WebView user agent through WebSettings' two-argument constructor, passing a null
   * WebView, so no view has to be created. Any failure falls back to a real WebView. Either path
   * caches the result in userAgent and returns it.
   */
  private static String loadUserAgent(Context context)
  {
    String agent;
    try
    {
      Class[] parameterTypes = new Class[2];
      parameterTypes[0] = Context.class;
      parameterTypes[1] = WebView.class;
      Constructor constructor = WebSettings.class.getDeclaredConstructor(parameterTypes);
      constructor.setAccessible(true);
      try
      {
        Object[] arguments = new Object[2];
        arguments[0] = context;
        arguments[1] = null;
        agent = ((WebSettings)constructor.newInstance(arguments)).getUserAgentString();
        userAgent = agent;
        return agent;
      }
      finally
      {
        // Runs whether newInstance succeeds or throws, so the constructor's accessibility is
        // always restored.
        constructor.setAccessible(false);
      }
    }
    catch (Exception exception)
    {
      // Fall back to a real WebView when the hidden constructor is unavailable
      agent = new WebView(context).getSettings().getUserAgentString();
      userAgent = agent;
      return agent;
    }
  }
}
