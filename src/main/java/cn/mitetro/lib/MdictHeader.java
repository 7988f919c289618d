/*
 * Parses a dictionary header given as text by searching for fixed attribute strings. It records
 * the engine version, a text encoding code, the encryption flag and the key options. It also
 * splits the StyleSheet attribute into style entries. Each entry's marker and tags are encoded as
 * bytes in the header's encoding, and getStyles reads them back.
 */
package cn.mitetro.lib;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class MdictHeader {

	private int version = 0;
	private int encoding = 0;
	private int encrypted = 0;
	private boolean keyCaseSensitive = false;
	private boolean stripKey = true;
	private List styles = null;
	
	/**
	 * Codes: 1 UTF-8, 2 UTF-16LE, 3 Big5, anything else GBK. Returns null if the charset is
	 * unsupported.
	 */
	private static byte[] encode(String str, int encoding) {
		byte[] r = null;
		try {
			if (encoding == 2) {
				r = str.getBytes("utf-16LE");
			}
			else if (encoding == 1) {
				r = str.getBytes("utf-8");
			}
			else if (encoding == 3) {
				r = str.getBytes("big5");
			}
			else {
			    r = str.getBytes("gbk");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	/**
	 * Flags are only set, never reset, so each header needs a fresh object. The isUtf16 default is
	 * overridden by any Encoding attribute found, checked in the order shown. A version other than
	 * 2.0 or 1.2 leaves 0.
	 */
	public final void parseHeader(String header, boolean isUtf16) {
		int start, end, lineStart; 
		if (header.indexOf("RequiredEngineVersion=\"2.0\"") >= 0) {
			version = 2;
		}
		else if (header.indexOf("RequiredEngineVersion=\"1.2\"") >= 0) {
			version = 1;
		}
		if (isUtf16) {
			encoding = 2;
		} else {
			encoding = 0;
		}
		if (header.indexOf("Encoding=\"GBK\"") >= 0) {
			encoding = 0;
		}
		else if (header.indexOf("Encoding=\"UTF-8\"") >= 0) {
			encoding = 1;
		}
		else if (header.indexOf("Encoding=\"UTF-16\"") >= 0) {
			encoding = 2;
		}
		else if (header.indexOf("Encoding=\"BIG5\"") >= 0) {
			encoding = 3;
		}
		if (header.indexOf("Encrypted=\"2\"") >= 0) {
			encrypted = 2;
		}
		if (header.indexOf("KeyCaseSensitive=\"Yes\"") >= 0) {
			keyCaseSensitive = true;
		} 
		if (header.indexOf("StripKey=\"No\"") >= 0) {
			stripKey = false;
		}
		int encodingType = encoding;
		start = header.indexOf("StyleSheet=\"");
		// Created before the early return, so getStyles gives an empty list instead of null once
		// parsing has run.
		styles = new ArrayList();
		if (start < 0)
			return;
		// Each style is three lines: its number, the opening markup and the closing markup.
		start += 12;
		// start skips the 12 characters of StyleSheet=". end is the last character before the
		// closing quote, or -2 when there is none, so the loop does not run.
		end = header.indexOf('\"', start) - 1;
		int s = start;
		lineStart = s;
		while (s < end) {
			StyleEntry style = new StyleEntry();
			// A marker line that ends at or past end, or has no newline, stops parsing.
			int b = header.indexOf('\n', lineStart);
			if (b >= end || b < 0) {
				break;
			}
			
			int c = b + 1;
			// The number line is wrapped in backquotes, e.g. "1" becomes "`1`".
			style.marker = encode(new StringBuilder("`").append(header.substring(lineStart, b)).append("`").toString(), encodingType);
			c = header.indexOf('\n', c);
			if (c < 0) {
				break;
			}
			String markup = header.substring(b + 1, c);
			// "&amp;" is decoded last, so "&amp;lt;" ends up as the text "&lt;" rather than "<".
			markup = markup.replace("&lt;", "<");
			markup = markup.replace("&quot;", "\"");
			markup = markup.replace("&gt;", ">");
			markup = markup.replace("&amp;", "&");
			style.openTag = encode(markup, encodingType);

			b = c + 1;
			c = header.indexOf('\n', b);
			if (c < 0) {
				break;
			}
			markup = header.substring(b, c);
			markup = markup.replace("&lt;", "<");
			markup = markup.replace("&quot;", "\"");
			markup = markup.replace("&gt;", ">");
			markup = markup.replace("&amp;", "&");
			style.closeTag = encode(markup, encodingType);
			lineStart = c + 1;
			s = c;
			styles.add(style);
		}
		// A closing entry with empty tags is appended, whose marker is the count plus one; after
		// three styles it is "`4`".
		if (styles.size() > 0) {
			StyleEntry style = new StyleEntry();
			style.marker = encode(new StringBuilder("`").append(styles.size() + 1).append("`").toString(), encodingType);
			style.openTag = new byte[0];
			style.closeTag = new byte[0];
			styles.add(style);
		}
	}
	
	public final boolean isStripKey() {
		return stripKey;
	}
	public final boolean isKeyCaseSensitive() {
		return keyCaseSensitive;
	}

	public final List getStyles() {
		return styles;
	}

	public final int getEncoding() {
		return encoding;
	}

	public final int getVersion() {
		return version;
	}

	public final int getEncrypted() {
		return encrypted;
	}
}
