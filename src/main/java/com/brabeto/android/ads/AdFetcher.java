/*
 * Requests ads from a remote server and parses the reply into an AdInfo. requestAd first checks a
 * persisted status. It refreshes two network values, then either reuses a caller-supplied token or
 * registers with device identifiers to obtain one, and saves it. It then looks up the ad URL,
 * builds the query in buildRequestUrl and parses the reply text. State is kept in static fields
 * shared across calls: the cached ad URL, token, flag and network values. The throughput measured
 * by downloadBytes is sent with the next ad request.
 */
package com.brabeto.android.ads;

import strings.StringTable;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;

final class AdFetcher {

	/**
	 * iv and key are overwritten from NetworkHelper.resolveConnection on every requestAd that gets
	 * past the status check. httpGetBytes applies them only when key has at least 7 characters and
	 * iv is non-null.
	 */
	private static String iv;
	private static String key;
	/**
	 * Cached after the first mode-2 lookup, so later calls that pass a saved token skip the lookup
	 * and go straight to buildRequestUrl.
	 */
	private static String adUrl;
	private static String deviceInfo;
	/**
	 * Set by each mode-2 lookupUrl call and copied into AdInfo.cacheEnabled by parseAdResponse.
	 */
	private static boolean flagged;
	private static String token;
	private static String extraParam;
	private static String downloadSpeed;
	/**
	 * 0 means the stored status has not been read yet, and 1 lets requests proceed. -1 marks a
	 * failure kept only in memory, while -4 is also written to storage. Loading happens only at 0,
	 * so once this is -1 or -4 every later call returns null at the first check while the class
	 * stays loaded.
	 */
	private static int loadState = 0;

	private AdFetcher() {}

	/**
	 * Returns the parsed ad, or null after logging on any failure. A non-null savedToken skips
	 * registration; otherwise a token is obtained from the registration URL and persisted before
	 * the ad URL is looked up.
	 */
	protected static final AdInfo requestAd(Context context, String publisherId, String positionId, int intervalMillis, int adSize, String savedToken, boolean testMode, String extra) {
		if (loadState == 0) {
			loadState = loadStoredStatus(context);
			deviceInfo = AdUtil.getDeviceInfo(context);
		}
		if ((publisherId == null) || (positionId == null) || (loadState != 1)) {
			AdConfig.logWarning(StringTable.get(871));
			return null;
		}
		extraParam = extra;
		AdData networkInfo = NetworkHelper.resolveConnection(context);
		// A code of 0 from resolveConnection means no usable connection, so nothing is fetched.
		if (networkInfo.code == 0) {
			AdConfig.logError(StringTable.get(845));
			return null;
		}
		key = networkInfo.text;
		iv = networkInfo.link;
		if (savedToken != null) {
			token = savedToken;
			// adUrl is reused from an earlier call, so no lookup request is made.
			if (adUrl != null) {
				return parseAdResponse(buildRequestUrl(context, adUrl, token, positionId, intervalMillis, adSize, testMode));
			}
			adUrl = lookupUrl(publisherId, 2);
			// lookupUrl returns only the text after its marker, so these checks match when that
			// whole remainder equals entry 677 or 709. 677 is persisted as -4, so loadStoredStatus
			// returns -4 after a restart and blocks requests; 709 and null set -1 only in memory.
			if (StringTable.get(677).equals(adUrl)) {
				AdConfig.logError(StringTable.get(681));
				loadState = -4;
				saveStoredStatus(context, token, String.valueOf(-4));
				return null;
			}
			if (StringTable.get(709).equals(adUrl)) {
				AdConfig.logError(StringTable.get(713));
				loadState = -1;
				return null;
			}
			if (adUrl == null) {
				AdConfig.logError(StringTable.get(741));
				loadState = -1;
				return null;
			}
			return parseAdResponse(buildRequestUrl(context, adUrl, token, positionId, intervalMillis, adSize, testMode));
		}
		// Registration path: with no saved token, the mode-1 lookup yields the registration URL,
		// which is checked the same way as the ad URL.
		String registerUrl = lookupUrl(publisherId, 1);
		if (StringTable.get(677).equals(registerUrl)) {
			AdConfig.logError(StringTable.get(681));
			loadState = -4;
			saveStoredStatus(context, token, String.valueOf(-4));
			return null;
		}
		if (StringTable.get(709).equals(registerUrl)) {
			AdConfig.logError(StringTable.get(713));
			loadState = -1;
			return null;
		}
		if (registerUrl == null) {
			AdConfig.logError(StringTable.get(782));
			loadState = -1;
			return null;
		}
		String primaryId = AdUtil.getDeviceId(context);
		// When a secondary id exists, it is joined to the primary one with separator 955. The
		// check value is the first 8 characters of hashHex over the id plus entry 961, so hashHex
		// must return at least 8 characters or substring throws.
		if (primaryId != null) {
			StringBuffer requestBuffer = new StringBuffer();
			requestBuffer.append(registerUrl);
			String secondaryId = AdUtil.getSystemSetting(context);
			if (secondaryId != null) {
				StringBuffer idBuffer = new StringBuffer();
				idBuffer.append(primaryId).append(StringTable.get(955)).append(secondaryId);
				appendParam(requestBuffer, StringTable.get(957), idBuffer.toString(), true);
				String hash = AdUtil.hashHex(idBuffer.toString() + StringTable.get(961));
				appendParam(requestBuffer, StringTable.get(970), hash.substring(0, 8), false);
			} else {
				appendParam(requestBuffer, StringTable.get(957), primaryId, true);
				String hash = AdUtil.hashHex(primaryId + StringTable.get(961));
				appendParam(requestBuffer, StringTable.get(970), hash.substring(0, 8), false);
			}
			appendParam(requestBuffer, StringTable.get(973), deviceInfo, false);
			String response = new String(httpGetBytes(requestBuffer.toString(), key, iv));
			// If the response contains the 982 marker, registration is retried once against the
			// bare URL with no parameters.
			if ((key != null) && (hasErrorMarker(response))) {
				response = new String(httpGetBytes(registerUrl, key, iv));
			}
			String marker = StringTable.get(976);
			int index = response.indexOf(marker);
			if (index != -1) {
				// The token is everything from just after marker 976 to the end of the response.
				// For example, "xy" + marker + "abc" gives "abc".
				token = response.substring(index + marker.length(), response.length());
			} else {
				token = null;
			}
		} else {
			token = null;
		}
		if (token == null) {
			AdConfig.logError(StringTable.get(829));
			loadState = -1;
			return null;
		}
		// The token is saved with status 1 before the ad URL lookup, so a restart starts in the
		// allowed state even if that lookup then fails.
		saveStoredStatus(context, token, String.valueOf(1));
		adUrl = lookupUrl(publisherId, 2);
		if (StringTable.get(677).equals(adUrl)) {
			AdConfig.logError(StringTable.get(681));
			loadState = -4;
			saveStoredStatus(context, token, String.valueOf(-4));
			return null;
		}
		if (StringTable.get(709).equals(adUrl)) {
			AdConfig.logError(StringTable.get(713));
			loadState = -1;
			return null;
		}
		if (adUrl == null) {
			AdConfig.logError(StringTable.get(741));
			loadState = -1;
			return null;
		}
		return parseAdResponse(buildRequestUrl(context, adUrl, token, positionId, intervalMillis, adSize, testMode));
	}

	/**
	 * Builds the ad query on baseUrl and returns the raw response text. positionId is passed with
	 * first set to true, so it gets the leading separator; every other parameter uses the joining
	 * one.
	 */
	private static String buildRequestUrl(Context context, String baseUrl, String tokenValue, String positionId, int intervalMillis, int adSize, boolean testMode) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(baseUrl);
		appendParam(urlBuffer, StringTable.get(1532), positionId, true);
		appendParam(urlBuffer, StringTable.get(1536), String.valueOf(adSize), false);
		appendParam(urlBuffer, StringTable.get(1541), tokenValue, false);
		appendParam(urlBuffer, StringTable.get(973), deviceInfo, false);
		if (testMode) {
			appendParam(urlBuffer, StringTable.get(1545), StringTable.get(1551), false);
		} else {
			appendParam(urlBuffer, StringTable.get(1545), StringTable.get(593), false);
		}
		StringBuffer idBuffer = new StringBuffer();
		// Cached ids are joined with separator 955; ids "a" and "b" become "a" + separator + "b".
		// An empty list or a null list yields an empty value, which appendParam drops.
		List<String> cachedIds = AdImageCache.listKeys(context);
		if (cachedIds != null) {
			for (int i = 0;;i++) {
				if (i >= cachedIds.size()) {
					appendParam(urlBuffer, StringTable.get(970), idBuffer.toString(), false);
					break;
				}
				idBuffer.append(cachedIds.get(i));
				if (i != cachedIds.size() - 1) {
					idBuffer.append(StringTable.get(955));
				}
			}
		}
		else {
			appendParam(urlBuffer, StringTable.get(970), "", false);
		}
		if (extraParam != null) {
			appendParam(urlBuffer, StringTable.get(1553), extraParam, false);
		} else {
			appendParam(urlBuffer, StringTable.get(1553), "", false);
		}
		if (AdManager.getUserAge() != null) {
			appendParam(urlBuffer, StringTable.get(1559), AdManager.getUserAge(), false);
		}
		if (AdManager.getUserGender() != null) {
			String option = AdManager.getUserGender();
			// Only the two accepted values are sent, and only their first character.
			if ((option.equals(StringTable.get(1563))) || (option.equals(StringTable.get(1568)))) {
				appendParam(urlBuffer, StringTable.get(1575), option.substring(0, 1), false);
			}
		}
		if (intervalMillis > 0) {
			// The interval is sent in whole seconds: 2500 ms becomes "2". Values from 1 to 999
			// become "0", which is still appended because the string is non-empty.
			appendParam(urlBuffer, StringTable.get(1579), String.valueOf(intervalMillis / 1000), false);
		}
		// downloadSpeed holds the throughput measured by the last downloadBytes call. It is sent
		// with exactly one request and then cleared.
		if (downloadSpeed != null) {
			appendParam(urlBuffer, StringTable.get(1585), downloadSpeed, false);
			downloadSpeed = null;
		}
		String response = new String(httpGetBytes(urlBuffer.toString(), key, iv));
		if ((key != null) && (hasErrorMarker(response))) {
			// On the 982 marker, the retry requests baseUrl alone, without any of the parameters
			// built above.
			return new String(httpGetBytes(baseUrl, key, iv));
		}
		return response;
	}

	/**
	 * Mode 1 and mode 2 differ in URL prefix; mode 2 also sets flagged. Any other mode returns
	 * null without a request. The result is the response text after marker 595, or null when the
	 * marker is absent.
	 */
	private static String lookupUrl(String query, int mode) {
		StringBuffer urlBuffer = new StringBuffer();
		switch (mode) {
		case 1: {
			urlBuffer.append(StringTable.get(1198));
			urlBuffer.append(query);
			String response = new String(httpGetBytes(urlBuffer.toString(), key, iv));
			if ((key != null) && (hasErrorMarker(response))) {
				response = new String(httpGetBytes(urlBuffer.toString(), key, iv));
			}
			if (response.indexOf(StringTable.get(677)) != -1) {
				response.indexOf(StringTable.get(709));
			}
			String marker = StringTable.get(595);
			int index = response.indexOf(marker);
			if (index != -1) {
				return response.substring(index + marker.length(), response.length());
			}
			return null;
		}
		case 2: {
			urlBuffer.append(StringTable.get(1231));
			urlBuffer.append(query);
			String response = new String(httpGetBytes(urlBuffer.toString(), key, iv));
			if ((key != null) && (hasErrorMarker(response))) {
				response = new String(httpGetBytes(urlBuffer.toString(), key, iv));
			}
			if (response.indexOf(StringTable.get(677)) != -1) {
				response.indexOf(StringTable.get(709));
			}
			// flagged is true only if the flag marker is present and entry 1274 appears between it
			// and the next 1272 delimiter; in every other case it is false.
			String flagMarker = StringTable.get(1264);
			String marker = StringTable.get(595);
			int flagIndex = response.indexOf(flagMarker);
			if (flagIndex != -1) {
				// The flag line ends at the first delimiter after the marker, or at the end.
				int lineEnd = response.indexOf(StringTable.get(1272), flagIndex);
				if (lineEnd == -1) {
					lineEnd = response.length();
				}
				// The checked span starts at the marker itself, so the marker text is part of what
				// is searched.
				if (response.substring(flagIndex, lineEnd).indexOf(StringTable.get(1274)) != -1) {
					flagged = true;
					AdConfig.logInfo(StringTable.get(1277));
				} else {
					response.substring(flagIndex, lineEnd).indexOf(StringTable.get(1293));
					flagged = false;
					AdConfig.logInfo(StringTable.get(1297));
				}
			}
			else {
				flagged = false;
				AdConfig.logInfo(StringTable.get(1297));
			}
			int index = response.indexOf(marker);
			if (index != -1) {
				return response.substring(index + marker.length(), response.length());
			}
			return null;
		}
		default:
			return null;
		}
	}

	/**
	 * Stored as token, separator 1184, then status. A null token is appended by StringBuffer as
	 * the text "null". The bytes use the platform default charset.
	 */
	private static void saveStoredStatus(Context context, String tokenValue, String status) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(tokenValue).append(StringTable.get(1184)).append(status);
		IoUtil.writeFile(context, StringTable.get(1186), buffer.toString().getBytes());
	}

	private static int loadStoredStatus(Context context) {
		// Defaults to 1 when the file is missing, when nothing follows the separator, or when the
		// tail is not an integer. For example, a stored token + separator + "-4" gives -4.
		int status = 1;
		byte[] data = IoUtil.readFile(context, StringTable.get(1186));
		if (data != null) {
			String text = new String(data);
			int separatorIndex = text.indexOf(StringTable.get(1184));
			int length = text.length();
			// If the separator is absent, indexOf gives -1 and parsing starts before its length,
			// near the start of the text. Such text usually fails to parse and falls back to 1.
			if (length > separatorIndex + StringTable.get(1184).length()) {
				try {
					status = Integer.parseInt(text.substring(separatorIndex + StringTable.get(1184).length(), length));
				} catch (NumberFormatException e) {
					status = 1;
				}
			}
		}
		return status;
	}

	/**
	 * Adds name=value with both parts URL-encoded in charset 1174. Null or empty values are
	 * dropped together with their name. If the charset is unsupported, nothing is appended.
	 */
	private static void appendParam(StringBuffer buffer, String name, String value, boolean first) {
		if ((value != null) && (value.length() > 0)) {
			if (!first) {
				try {
					buffer.append(StringTable.get(1182)).append(URLEncoder.encode(name, StringTable.get(1174))).append(StringTable.get(1180)).append(URLEncoder.encode(value, StringTable.get(1174)));
				} catch (UnsupportedEncodingException e) {
				}
			} else {
				try {
					buffer.append(StringTable.get(1172)).append(URLEncoder.encode(name, StringTable.get(1174))).append(StringTable.get(1180)).append(URLEncoder.encode(value, StringTable.get(1174)));
				} catch (UnsupportedEncodingException e) {
				}
			}
		}

	}

	/**
	 * Returns the response body, or null on a null URL or a read failure. It also records
	 * throughput for the next ad request.
	 */
	protected static final byte[] downloadBytes(String url) {
		if (url != null) {
			InputStream inputStream = null;
			long startTime = 0L;
			byte[] data = null;
			try {
				URLConnection connection = new URL(url).openConnection();
				connection.setConnectTimeout(30000);
				// A read timeout of 0 means reads wait indefinitely.
				connection.setReadTimeout(0);
				connection.setUseCaches(false);
				connection.connect();
				// Timing starts after connect, so connection setup is excluded from the measured
				// speed.
				startTime = System.currentTimeMillis();
				connection.getURL();
				inputStream = connection.getInputStream();
				data = IoUtil.readAll(inputStream);
			} catch (IOException e) {
				AdConfig.logError(StringTable.get(649));
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
						// bytes per second, sent along with the next ad request
						long elapsed = System.currentTimeMillis() - startTime;
						// Example: 50000 bytes in 250 ms gives 200000. Zero elapsed time is
						// skipped to avoid dividing by zero, and nothing is recorded if close
						// throws.
						if (data != null && elapsed > 0) {
							downloadSpeed = String.valueOf(data.length * 1000L / elapsed);
						}
					} catch (IOException e) {
					}
				}
			}
			return data;
		}
		return null;
	}

	/**
	 * Failures never propagate as exceptions. Each stage returns a different table string as
	 * bytes, so callers receive errors as response text. Only text containing entry 982 is
	 * recognized by hasErrorMarker.
	 */
	private static byte[] httpGetBytes(String urlString, String keyValue, String ivValue) {
		URL url = null;
		if (urlString != null) {
			try {
				url = new URL(urlString);
			} catch (MalformedURLException e) {
				return StringTable.get(993).getBytes();
			}
		}
		HttpURLConnection connection;
		// With usable key and iv, both are set as JVM-wide system properties under table-supplied
		// names. They affect other connections in the process and stay set after this call.
		// Otherwise a request header carrying the URL's host is set instead.
		if ((keyValue != null) && (keyValue.length() >= 7) && (ivValue != null)) {
			Properties properties = System.getProperties();
			System.getProperties().put(StringTable.get(1003), StringTable.get(1012));
			properties.setProperty(StringTable.get(1017), keyValue);
			properties.setProperty(StringTable.get(1032), ivValue);
			try {
				connection = (HttpURLConnection)url.openConnection();
			} catch (IOException e) {
				return StringTable.get(1047).getBytes();
			}
		} else {
			try {
				connection = (HttpURLConnection)url.openConnection();
			} catch (IOException e) {
				return StringTable.get(1047).getBytes();
			}
			connection.setRequestProperty(StringTable.get(1060), url.getHost());
		}
		try {
			connection.setRequestMethod(StringTable.get(1065));
		} catch (ProtocolException e) {
			return StringTable.get(1069).getBytes();
		}
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		connection.setInstanceFollowRedirects(true);
		try {
			connection.connect();
		} catch (IOException e) {
			return StringTable.get(1082).getBytes();
		}
		InputStream inputStream = null;
		try {
			// The body is returned only for status 200 with a content type starting with neither
			// prefix 1096 nor 1121. Those two types return entry 982, the marker that triggers the
			// callers' retry.
			if (connection.getResponseCode() == 200) {
				if (!connection.getContentType().startsWith(StringTable.get(1096)) && !connection.getContentType().startsWith(StringTable.get(1121))) {
					connection.getURL();
					inputStream = connection.getInputStream();
					return IoUtil.readAll(inputStream);
				}
				return StringTable.get(982).getBytes();
			}
			return StringTable.get(1150).getBytes();
		} catch (IOException e) {
			return StringTable.get(1161).getBytes();
		} finally {
			// If close throws, this return replaces the body already being returned.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					return StringTable.get(1138).getBytes();
				}
			}
		}
	}

	/**
	 * Returns the content after the 595 marker, or null when the marker is missing, the URL is null
	 * or the read fails (logged).
	 */
	protected static final String fetchUrlText(String url) {
		InputStream inputStream;
		if (url != null) {
			inputStream = null;
			try {
				URLConnection connection = new URL(url).openConnection();
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(0);
				connection.connect();
				connection.getURL();
				inputStream = connection.getInputStream();
				byte[] data = IoUtil.readAll(inputStream);
				String content = new String(data);
				// Only the first occurrence of marker 595 counts; everything after it, including
				// later markers, is returned.
				int index = content.indexOf(StringTable.get(595));
				if (index == -1) {
					return null;
				}
				return content.substring(index + StringTable.get(595).length());
			} catch (IOException e) {
				AdConfig.logError(StringTable.get(601));
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns null only for a null or empty response. Any other response yields an AdInfo, even
	 * when no entry name matches.
	 */
	private static AdInfo parseAdResponse(String response) {
		if ((response != null) && (response.length() > 0)) {
			AdInfo info = new AdInfo();
			int end = 0;
			// the response is a list of name/value entries, each followed by a delimiter
			for (int start = 0;; start = end + StringTable.get(1272).length()) {
				if (end == -1) {
					info.cacheEnabled = flagged;
					return info;
				}
				end = response.indexOf(StringTable.get(1272), start);
				// Segments no longer than the delimiter itself are skipped, including empty ones
				// between adjacent delimiters.
				if (end - start > StringTable.get(1272).length()) {
					String entry = response.substring(start, end);
					int separator = entry.indexOf(StringTable.get(1314), 0);
					if (separator != -1) {
						// Names are lowercased before comparison but values keep their case. Each
						// value runs from just after the first 1314 separator to the end of the
						// entry.
						String name = entry.substring(0, separator).toLowerCase();
						if (name.equals(StringTable.get(1317))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1328))) {
							info.status = entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1339))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1348))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1358))) {
							info.kind = entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1365))) {
							info.adId = entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1375))) {
							info.widthSpec = entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1383))) {
							info.heightSpec = entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1392))) {
							info.imageUrl = entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1399))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1408))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1418))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1423))) {
							info.clickUrl = entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1432))) {
							info.deepLinkUrl = entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1439))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1447))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1455))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1463))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1471))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1478))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1485))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1493))) {
							entry.substring(separator + StringTable.get(1314).length());
						} else if (name.equals(StringTable.get(1501))) {
							entry.substring(separator + StringTable.get(1314).length());
						}
					}
				}
			}
		}
		AdConfig.logError(StringTable.get(1508));
		return null;
	}

	// a missing response counts as an error
	private static boolean hasErrorMarker(String text) {
		try {
			// Returns true when the text contains entry 982 anywhere. Any response carrying that
			// text causes the callers' single retry.
			if (text.indexOf(StringTable.get(982)) != -1)
				return true;
			return false;
		} catch (NullPointerException e) {
			return true;
		}
	}
}
