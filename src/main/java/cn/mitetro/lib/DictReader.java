/*
 * Reads a dictionary file made of a UTF-16LE header checked by Adler-32, an index of sorted key
 * blocks and a table of record block sizes, and turns its entries into HTML. load must succeed
 * first: it parses the header, decrypts and inflates the key block index when flagged, turns it
 * into KeyBlockInfo objects and reads the record size table. A lookup binary-searches that index
 * to pick a key block, decodes the block into keyEntries, then binary-searches the keys with
 * compareKeys. The record offset it finds is mapped to a record block by findRecordIndex, and that
 * block is decompressed into cachedRecord. readRecordText follows @@@LINK= redirects and hands the
 * bytes to renderEntry, which writes the page into a static buffer shared by all instances; the
 * one cached key block and the one cached record block are instance fields that each lookup may
 * replace.
 */
package cn.mitetro.lib;

import android.content.Context;

import cn.velvevik.main.MainApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * setStyle reads the header's encoding, so it belongs after load; setHeadHtml and setUserCss do
 * nothing before load. renderEntry copies the bytes these three set into every page, so all of
 * them must have run before any entry is rendered.
 */
public final class DictReader
{
  /**
   * Static scratch array shared by every instance. load reads the header into it, the block
   * readers read compressed bytes into it, and renderEntry builds pages in it. The block readers
   * swap in a larger array when needed and putByte and appendBytes double it, so it never shrinks
   * and any reference to the old array goes stale after growth.
   */
  private static byte[] buffer = new byte[131068];
  private long numRecordEntries;
  private long recordBlockInfoSize;
  private long recordBlockSize;
  private Context context;
  /**
   * Record size table for files whose header version is not 2: two ints per block, the compressed
   * size and then the decompressed size.
   */
  private int[] recordSizes32;
  /**
   * The same table for version 2 files, with 64-bit sizes.
   */
  private long[] recordSizes64;
  /**
   * One KeyBlockInfo per key block, in file order, holding its entry count, the positions of its
   * first and last keys inside keyBlockInfoData, and its stored and decompressed sizes.
   */
  private ArrayList keyBlockInfos;
  /**
   * Entries of the key block named by cachedKeyBlock. The list only grows: its objects are reused
   * across blocks, and only the first keyCount of them belong to the current block.
   */
  ArrayList keyEntries;
  private int keyCount;
  Object lock;
  private byte[] spanOpenBytes;
  private byte[] spanMidBytes;
  private byte[] spanCloseBytes;
  private String cssIpa;
  private String cssDict;
  private String cssPlain;
  private boolean useBlueStyle;
  private boolean hasCustomCss;
  private byte[] customCssBytes;
  private byte[] scriptBytes;
  /**
   * Carries the expected decompressed size into Decompressor.decompress and brings the produced
   * size back out.
   */
  MutableInt valueHolder;
  private byte[] fontStyleBytes;
  private byte[] ipaFontBytes;
  private byte[] userCssBytes;
  private byte[] cssIpaBytes;
  private byte[] cssDictBytes;
  private byte[] cssPlainBytes;
  private byte[] scriptTagBytes;
  private byte[] imgTagBytes;
  private byte[] styleTagBytes;
  private byte[] closeTagBytes;
  private byte[] onclickBytes;
  private byte[] headBytes;
  private byte[] bodyCloseBytes;
  private byte[] entryPrefixBytes;
  private byte[] srcAttrBytes;
  private byte[] soundPrefixBytes;
  private byte[] typeCssBytes;
  private byte[] redirectPrefixBytes;
  private byte[] fileUrlBytes;
  private int dictIndex;
  boolean isMdd;
  /**
   * Chooses how keys and rendered text are converted: 1 runs TextNormalizer, 2 runs TextConverter,
   * and 0 leaves text as stored. Set by setStyle.
   */
  private int convertMode;
  private boolean onclickEnabled;
  private Dictf fileAccess;
  private boolean loaded;
  private String headerText;
  /**
   * Index of the key block whose entries are in keyEntries; -1 until a block is loaded.
   */
  private long cachedKeyBlock;
  /**
   * Index of the record block held in cachedRecord; -1 until a block is loaded.
   */
  private long cachedRecordBlock;
  /**
   * File position just past the last record block read, so that the following block can be read
   * without a seek.
   */
  private long nextRecordBlockPos;
  /**
   * Decompressed bytes of the current record block. Only the first cachedRecordLen bytes are
   * valid, and the array is reused for as long as it is large enough.
   */
  private byte[] cachedRecord;
  private int cachedRecordLen;
  /**
   * Pool of result objects reused across searches; resultCount counts the objects handed out since
   * the last reset.
   */
  List searchResults;
  private int resultCount;
  /**
   * Decoded key block index; the key offsets in each KeyBlockInfo point into this array.
   */
  private byte[] keyBlockInfoData;
  /**
   * Current decompressed key block; the key offsets in each KeyIndexEntry point into it. For
   * version 2 files, load also uses it as the scratch area for the compressed index.
   */
  private byte[] keyBlockData;
  private MdictHeader header;
  long numKeyBlocks;
  long numEntries;
  private long keyBlockInfoLength;
  private long keyBlockInfoStoredLength;
  /**
   * During load this first holds the header's size field, then the absolute start of the record
   * section, and at the end the position of record block 0.
   */
  private long dataStart;
  /**
   * File position of the first key block, directly after the key block index.
   */
  private long keyBlocksStart;
  private long numRecordBlocks;

  /**
   * Leaves the reader empty: the -1 values mean no cached key block, no cached record block and no
   * saved read position, and searchResults starts as an empty pool.
   */
  public DictReader()
  {
    this.isMdd = false;
    this.convertMode = 0; /* 0=no conv, 1,2=conv... */
    this.onclickEnabled = true;
    this.loaded = false;
    this.cachedKeyBlock = -1L;
    this.cachedRecordBlock = -1L;
    this.nextRecordBlockPos = -1L;
    this.cachedRecord = null;
    this.cachedRecordLen = 0;
    this.searchResults = new ArrayList();
    this.resultCount = 0;
    this.keyBlockData = null;
    this.keyEntries = null;
    this.lock = new Object();
    this.useBlueStyle = false;
    this.hasCustomCss = false;
    this.customCssBytes = null;
    this.scriptBytes = null;
    this.fontStyleBytes = null;
    this.ipaFontBytes = null;
    this.userCssBytes = null;
    this.headBytes = null;
    this.bodyCloseBytes = null;
    this.entryPrefixBytes = null;
    this.srcAttrBytes = null;
    this.soundPrefixBytes = null;
    this.typeCssBytes = null;
    this.redirectPrefixBytes = null;
    this.fileUrlBytes = null;
    this.valueHolder = new MutableInt();
    try {
      // Dictf declares no IOException; the guard keeps this handler
      if (false) {
        throw (IOException) null;
      }
      this.fileAccess = new Dictf();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens filename, reads the header and both indexes, and returns whether the file can be used;
   * isMdd turns off separator skipping in compareKeys. A failed check closes the file and returns
   * false, and an exception closes it too. On success the marker strings that renderEntry searches
   * for are encoded into the header's encoding.
   */
  public final boolean load(String filename, boolean isMdd, Context ctx) {
    this.isMdd = isMdd;
    try {
      this.context = ctx;
      if (this.fileAccess.open(filename) == -1) {
        return false;
      }
      // The header is a byte count followed by that many bytes of UTF-16LE text. A count above
      // 1,000,000, or a negative one, is rejected before anything is allocated.
      int headerSize = this.fileAccess.readInt();
      if (headerSize > 1000000 || headerSize < 0) {
        this.fileAccess.close();
        return false;
      }

      if (headerSize > buffer.length) {
        buffer = new byte[headerSize];
      }

      this.fileAccess.read(buffer, headerSize);
      this.headerText = new String(buffer, 0, headerSize, "utf-16LE");
      int headerChecksum = adler32(buffer, headerSize);

      // The four bytes after the header text hold the stored checksum, which is compared below.
      this.fileAccess.read(buffer, 4);

      // the Adler-32 of the header follows it, little-endian
      if (headerChecksum != (buffer[0] & 0xFF | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24)) {
        this.fileAccess.close();
        return false;
      }
      this.header = new MdictHeader();

      // parseHeader supplies the version, encoding, encryption setting and style list that every
      // later step reads.
      this.header.parseHeader(this.headerText, isMdd);
      int blockSize;
      // Version 2 files use 64-bit counts and a key block index that may be compressed and
      // encrypted; the other versions use 32-bit counts and a plain index.
      if ((this.header.getVersion() == 2))
      {
        this.numKeyBlocks = this.fileAccess.readLong();
        this.numEntries = this.fileAccess.readLong();
        this.keyBlockInfoLength = this.fileAccess.readLong();
        this.keyBlockInfoStoredLength = this.fileAccess.readLong();
        this.dataStart = this.fileAccess.readLong();
        // A four-byte field that this reader does not use.
        this.fileAccess.readInt();
        // The index itself follows these eight bytes; keyBlockInfoStoredLength minus 8 gives its
        // size.
        int compressFlag = this.fileAccess.readInt();
        byte[] encryptKey = new byte[4];
        this.fileAccess.read(encryptKey, 4);
        // Rejects sizes that would not fit the int casts and array sizes used next, and a key
        // block count larger than the index byte count.
        if ((this.keyBlockInfoStoredLength < 8L) || (this.keyBlockInfoStoredLength - 8L > Integer.MAX_VALUE) || (this.keyBlockInfoLength < 0L) || (this.keyBlockInfoLength > Integer.MAX_VALUE) || (this.numKeyBlocks < 0L) || (this.numKeyBlocks > this.keyBlockInfoLength)) {
          this.fileAccess.close();
          return false;
        }
        // With this flag the index is read into keyBlockData, decrypted there when the header's
        // encryption setting is 2, and inflated into a keyBlockInfoData array of exactly
        // keyBlockInfoLength bytes.
        if (compressFlag == 33554432)
        {
          blockSize = (int)(this.keyBlockInfoStoredLength - 8L);
          // At least 33000 bytes; this array later serves as the first key block buffer.
          this.keyBlockData = new byte[blockSize > 33000 ? blockSize : 33000];
          this.fileAccess.read(this.keyBlockData, blockSize);
          if (this.header.getEncrypted() == 2) {
            decryptData(this.keyBlockData, blockSize, encryptKey);
          }
          this.keyBlockInfoData = new byte[(int)this.keyBlockInfoLength];
          inflateData(this.keyBlockData, blockSize, this.keyBlockInfoData);
        }
        else
        {
          // Without the flag the stored bytes are the index itself, and they are decrypted in
          // place when needed.
          blockSize = (int)(this.keyBlockInfoStoredLength - 8L);
          this.keyBlockInfoData = new byte[blockSize];
          this.fileAccess.read(this.keyBlockInfoData);
          if (this.header.getEncrypted() == 2) {
            decryptData(this.keyBlockInfoData, blockSize, encryptKey);
          }
        }
        // parseKeyBlockInfo fills keyBlockInfos; the capacity hint comes from the header's block
        // count.
        this.keyBlockInfos = new ArrayList();
        this.keyBlockInfos.ensureCapacity((int)this.numKeyBlocks);
        parseKeyBlockInfo(this.keyBlockInfoData, this.keyBlockInfoLength, this.header.getEncoding(), this.header.getVersion());

        // The header's dataStart is added to the end of the key block index to give the absolute
        // position of the record section. For example, an index ending at 2000 with a field of
        // 50000 means a seek to 52000.
        this.keyBlocksStart = this.fileAccess.getPosition();
        this.dataStart += this.keyBlocksStart;
        this.fileAccess.seek(this.dataStart);
        // The record section opens with four counts, followed by the size table.
        this.numRecordBlocks = this.fileAccess.readLong();
        this.numRecordEntries = this.fileAccess.readLong();
        this.recordBlockInfoSize = this.fileAccess.readLong();
        this.recordBlockSize = this.fileAccess.readLong();
        // The cap keeps numRecordBlocks * 2 within int range for the size table.
        if ((this.numRecordBlocks < 0L) || (this.numRecordBlocks > Integer.MAX_VALUE / 2)) {
          this.fileAccess.close();
          return false;
        }
        // Two values per block, read by readRecordBlockSizes at indexes 2i and 2i+1.
        this.recordSizes64 = new long[(int)this.numRecordBlocks * 2];
        this.fileAccess.readLongs(this.recordSizes64, (int)this.numRecordBlocks * 2);
        // After the table, dataStart becomes the position of record block 0; loadRecordSlow adds
        // block sizes to it.
        this.dataStart = this.fileAccess.getPosition();
      }
      else
      {
        // The older layout has four int fields and an index stored as is, with no compression flag
        // and no decryption step.
        this.numKeyBlocks = this.fileAccess.readInt();
        this.numEntries = this.fileAccess.readInt();
        this.keyBlockInfoLength = this.fileAccess.readInt();
        this.dataStart = this.fileAccess.readInt();
        if ((this.keyBlockInfoLength < 0L) || (this.numKeyBlocks < 0L) || (this.numKeyBlocks > this.keyBlockInfoLength)) {
          this.fileAccess.close();
          return false;
        }
        this.keyBlockInfoData = new byte[(int)this.keyBlockInfoLength];
        this.fileAccess.read(this.keyBlockInfoData);
        this.keyBlockInfos = new ArrayList();
        this.keyBlockInfos.ensureCapacity((int)this.numKeyBlocks);
        parseKeyBlockInfo(this.keyBlockInfoData, this.keyBlockInfoLength, this.header.getEncoding(), this.header.getVersion());

        this.keyBlocksStart = this.fileAccess.getPosition();
        this.dataStart += this.keyBlocksStart;
        this.fileAccess.seek(this.dataStart);
        this.numRecordBlocks = this.fileAccess.readInt();
        this.numRecordEntries = this.fileAccess.readInt();
        this.recordBlockInfoSize = this.fileAccess.readInt();
        this.recordBlockSize = this.fileAccess.readInt();
        if ((this.numRecordBlocks < 0L) || (this.numRecordBlocks > Integer.MAX_VALUE / 2)) {
          this.fileAccess.close();
          return false;
        }
        this.recordSizes32 = new int[(int)this.numRecordBlocks * 2];
        this.fileAccess.readInts(this.recordSizes32, (int)this.numRecordBlocks * 2);
        this.dataStart = this.fileAccess.getPosition();

        // Initial key block buffer; readKeyBlock replaces it whenever a block needs more room.
        this.keyBlockData = new byte[17000];
      }

      this.loaded = true;
    }
    catch (Exception e) {
      e.printStackTrace();
      this.fileAccess.close();
    }
    if (this.loaded) {
      new PoolFiller(this).start();
      // These are the markers that renderEntry and readRecordText look for. They are encoded once,
      // in the dictionary's own encoding, so raw record bytes can be compared without decoding.
      this.entryPrefixBytes = encodeString("entry://", this.header.getEncoding());
      this.srcAttrBytes = encodeString("src=", this.header.getEncoding());
      this.soundPrefixBytes = encodeString("sound://", this.header.getEncoding());
      this.typeCssBytes = encodeString("type=\"text/css\"", this.header.getEncoding());
      this.redirectPrefixBytes = encodeString("@@@LINK=", this.header.getEncoding());
      this.fileUrlBytes = encodeString("file://", this.header.getEncoding());
      this.bodyCloseBytes = encodeString("</body></html>", this.header.getEncoding());
      // scriptBytes opens every rendered page; its getPosY function shows, in an alert, the
      // vertical page position of the first element with the given name.
      this.scriptBytes = encodeString("<html><script type=\"text/javascript\">function getPosY(e){e1=document.getElementsByName(e).item(0);var t=e1.getBoundingClientRect().top+document.documentElement.scrollTop;alert(t);}</script>", this.header.getEncoding());
      this.fontStyleBytes = encodeString("<style type=\"text/css\">@font-face {font-family:Kingsoft Phonetic Plain; src: url('file:///android_asset/fonts/KingSoft.ttf')}", this.header.getEncoding());
      this.ipaFontBytes = encodeString("@font-face {font-family:BlueIpa; src: url('file:///android_asset/fonts/Ipa.ttf');font-style: normal;font-weight:normal;}", this.header.getEncoding());
      this.imgTagBytes = encodeString("img", this.header.getEncoding());
      this.scriptTagBytes = encodeString("<script", this.header.getEncoding());
      this.styleTagBytes = encodeString("<style", this.header.getEncoding());
      this.closeTagBytes = encodeString("</", this.header.getEncoding());
      this.onclickBytes = encodeString("onclick=", this.header.getEncoding());
      this.spanOpenBytes = encodeString("<span onclick=\"alert('&", this.header.getEncoding());
      this.spanMidBytes = encodeString("')\">", this.header.getEncoding());
      this.spanCloseBytes = encodeString("</span>", this.header.getEncoding());
    }
    return this.loaded;
  }

  public final void setIndex(int dictIndex)
  {
    this.dictIndex = dictIndex;
  }

  public final void setUseBlueStyle(boolean useBlueStyle) {
    this.useBlueStyle = useBlueStyle;
  }

  public final int getIndex() {
    return this.dictIndex;
  }

  /**
   * Finds the exact key and writes its record position into range: offset is the entry's offset in
   * the uncompressed record stream, and length is its byte count, or 0 if unknown. Returns false
   * for an empty key, for a key outside every block, or when no entry matches exactly. Keys in
   * encoding 3 are first passed through TextConverter.
   */
  public final boolean findKeyPosition(String key, PositionInfo range)
  {
    int type = this.header.getEncoding();
    if (type == 3) {
      key = TextConverter.convert(key);
    }
    // findKeyBlock may return a block whose first key only begins with the search key; the exact
    // search below then fails unless an equal key exists.
    int block = findKeyBlock(key);

    if (block < 0) {
      return false;
    }
    if (!loadKeyBlock(block)) {
      return false;
    }
    // Encoded in the dictionary's encoding, because compareKeys compares raw bytes.
    byte[] keyBytes = encodeString(key, type);
    int mid;
    if (!key.equals("")) {
      int lo = 0;
      int hi = this.keyCount - 1;
      // Binary search over the sorted entries of the loaded block. compareKeys without
      // ignoreBoundary asks for an exact match, after case folding and separator skipping where
      // the header requests them.
      while (lo <= hi) {
        mid = (lo + hi) / 2;
        int compareResult = compareKeys(keyBytes, this.keyBlockData, ((KeyIndexEntry)this.keyEntries.get(mid)).keyOffset, ((KeyIndexEntry)this.keyEntries.get(mid)).keyLength, type, false);

        if (compareResult < 0) {
          hi = mid - 1;
        }
        else if (compareResult > 0) {
          lo = mid + 1;
        }
        else
        {
          // When the match is the block's last entry and has length 0, the next block is loaded to
          // bound it, so afterwards keyEntries hold that next block and not the one searched.
          range.offset = ((KeyIndexEntry)this.keyEntries.get(mid)).recordOffset;
          range.length = ((KeyIndexEntry)this.keyEntries.get(mid)).recordLength;
          // the last entry of a block runs up to the first entry of the next block
          if ((range.length == 0L) && 
            (mid == this.keyCount - 1) && 
            (loadKeyBlock(block + 1)) && 
            (this.keyCount > 0)) {
            range.length = (((KeyIndexEntry)this.keyEntries.get(0)).recordOffset - range.offset);
          }
          return true;
        }
      }
      return false;
    }
    return false;
  }

  public final byte[] readRecordFor(PositionInfo range) {
    try
    {
      long[] unpackedSize = new long[1];
      unpackedSize[0] = range.offset;
      // findRecordIndex rewrites unpackedSize[0] from a stream offset into an offset within the
      // returned block.
      long recNum = findRecordIndex(unpackedSize);
      if (recNum < 0L) {
        return null;
      }
      if (loadRecordCached(recNum) == null) {
        return null;
      }
      if ((unpackedSize[0] < 0L) || 
        (unpackedSize[0] >= this.cachedRecordLen)) {
        return null;
      }
      // A zero length means the entry was the last one in its key block and no following block
      // gave a bound.
      if (range.length == 0L) {
        range.length = (this.cachedRecordLen - unpackedSize[0]);
      }

      if (matchesIgnoreCase(this.cachedRecord, (int)unpackedSize[0], this.redirectPrefixBytes, this.redirectPrefixBytes.length))
      {
        // Trims trailing zero bytes. Example: the 14 bytes of "@@@LINK=cat", CR, LF and one zero
        // shrink to 13, so the text after the prefix is "cat" plus CR LF, and "cat" once CR LF are
        // removed.
        for (; (this.cachedRecord[((int)(unpackedSize[0] + range.length - 1L))] == 0) && (range.length > 0L); --range.length);
        // In UTF-16, trimming can cut off the zero high byte of the last character, so an odd
        // length is raised back by one.
        if ((this.header.getEncoding() == 2) && (range.length % 2L != 0L)) {
          ++range.length;
        }
        String redirectKey = decodeText(this.cachedRecord, (int)(unpackedSize[0] + this.redirectPrefixBytes.length), (int)(range.length - this.redirectPrefixBytes.length), this.header.getEncoding()).replace("\r\n", "").replace("\0", "");

        // The target's range replaces the caller's. If the target is not found, the redirect
        // record itself is returned.
        if (findKeyPosition(redirectKey, range))
        {
          unpackedSize[0] = range.offset;
          recNum = findRecordIndex(unpackedSize);
          if (recNum < 0L) {
            return null;
          }
          if (loadRecordCached(recNum) == null) {
            return null;
          }
          if (unpackedSize[0] < 0L) {
            if (unpackedSize[0] >= this.cachedRecordLen) {
              return null;
            }
          }
          if (range.length == 0L) {
            range.length = (this.cachedRecordLen - unpackedSize[0]);
          }
        }
      }
      // Reports the in-block offset back to the caller.
      range.offset = unpackedSize[0];
      return this.cachedRecord; } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns cachedRecord holding record block recordIndex, reusing it when that block is already
   * cached; afterwards cachedRecordLen gives its valid length.
   */
  private byte[] loadRecordCached(long recordIndex)
  {
    if (recordIndex == this.cachedRecordBlock) {
      return this.cachedRecord;
    }
    long curPos;
    try
    {
      // Dictf declares no IOException; the guard keeps this handler
      if (false) {
        throw (IOException) null;
      }
      // curPos is compared with nextRecordBlockPos. Any other file access since the last record
      // read, such as the seek in readKeyBlock, sends the read down the seeking path.
      curPos = this.fileAccess.getPosition(); } catch (IOException e) {
      curPos = -2L;
      e.printStackTrace();
    }
    // the next record can be read without seeking
    if ((recordIndex - this.cachedRecordBlock == 1L) && (curPos == this.nextRecordBlockPos))
    {
      loadRecordAt(recordIndex);
    }
    else {
      loadRecordSlow(recordIndex);
    }
    try
    {
      if (false) {
        throw (IOException) null;
      }
      // Saved so that a request for the following block can skip the seek.
      this.nextRecordBlockPos = this.fileAccess.getPosition(); } catch (IOException e) {
      e.printStackTrace(); this.nextRecordBlockPos = -1L;
    }
    this.cachedRecordBlock = recordIndex;
    return this.cachedRecord;
  }

  /**
   * Loads the given key block, replacing the cached one, and returns its entry count, or 0 if it
   * cannot be loaded. getEntryAt then reads entries from that block.
   */
  public final long getKeyCountAt(long blockIndex) {
    if (loadKeyBlock(blockIndex)) {
      return this.keyCount;
    }
    return 0L;
  }

  /**
   * Returns the key at entryIndex in the currently loaded key block and writes its record position
   * into range, or returns null past the block's last entry. Callers select the block first, for
   * example with getKeyCountAt.
   */
  public final String getEntryAt(int entryIndex, PositionInfo range)
  {
    if (entryIndex < this.keyCount)
    {
      range.offset = ((KeyIndexEntry)this.keyEntries.get(entryIndex)).recordOffset;
      range.length = ((KeyIndexEntry)this.keyEntries.get(entryIndex)).recordLength;
      String keyText = decodeText(this.keyBlockData, ((KeyIndexEntry)this.keyEntries.get(entryIndex)).keyOffset, ((KeyIndexEntry)this.keyEntries.get(entryIndex)).keyLength, this.header.getEncoding());

      // Mode 1 normalizes unless the encoding is 0; mode 2 converts unless the encoding is 3.
      if ((this.convertMode == 1) && (this.header.getEncoding() != 0)) {
        return TextNormalizer.normalize(keyText);
      }
      if ((this.convertMode == 2) && (this.header.getEncoding() != 3)) {
        return TextConverter.convert(keyText);
      }
      return keyText;
    }
    return null;
  }

  /**
   * Reads key block blockIndex into keyBlockData and parses its entries into keyEntries, returning
   * false if the block cannot be read or holds no entry. Each entry is a big-endian record offset,
   * 8 bytes in version 2 and 4 otherwise, followed by the key and a terminator: one zero byte, or
   * two in UTF-16. Record lengths come from consecutive offsets.
   */
  private boolean loadKeyBlock(long blockIndex) {
    if (blockIndex == this.cachedKeyBlock) {
      return true;
    }
    // readKeyBlock reports the decompressed length here, and it can be smaller than keyBlockData.
    long[] unpackedSize = new long[1];
    byte[] recordBuf = readKeyBlock(blockIndex, unpackedSize);
    if (recordBuf == null) return false;
    this.cachedKeyBlock = blockIndex;
    byte[] keyBytes = this.keyBlockData;
    // Parsing stays within both the reported length and the array.
    long bufPos = Math.min(unpackedSize[0], (long)keyBytes.length);
    int version = this.header.getVersion();
    int keyLen = 0;
    int enc = this.header.getEncoding();
    this.keyCount = 0;
    if (this.keyEntries == null) {
      this.keyEntries = new ArrayList();
      // A capacity guess of 1.5 times the average number of entries per block, made once when the
      // list is first created.
      this.keyEntries.ensureCapacity((int)(this.numEntries * 3L / (this.numKeyBlocks * 2L)));
    }
    int pos = 0;
    while (pos < bufPos) {
      // Stops when the remaining bytes cannot hold a record offset.
      if (pos + (version == 2 ? 8 : 4) > bufPos) {
        break;
      }
      KeyIndexEntry ke;
      // Reuses an entry object left over from an earlier block before allocating a new one.
      if (this.keyEntries.size() > this.keyCount)
        ke = (KeyIndexEntry)this.keyEntries.get(this.keyCount);
      else {
        ke = new KeyIndexEntry();
        this.keyEntries.add(ke);
      }
      ++this.keyCount;
      if (version == 2) {
        ke.recordOffset = readUint64(keyBytes, pos);
        pos += 8;
      } else {
        ke.recordOffset = readUint32(keyBytes, pos);
        pos += 4;
      }
      switch (enc) {
      case 0:
      case 1:
      case 3:
        // Key lengths are counted up to the terminator, and the scan is bounded by the whole array
        // rather than by bufPos.
        keyLen = nullTerminatedLength(keyBytes, keyBytes.length, pos);
        break;
      case 2:
        keyLen = utf16Length(keyBytes, keyBytes.length, pos);
        break;
      default:
        break;
      }
      // keyLength excludes the terminator, and pos skips both the key and the terminator. Example:
      // in UTF-8, "cat" at pos 8 gives keyLength 3 and the next entry at 12; in UTF-16 the 6-byte
      // key becomes 7 and then gets 1 more, so the next entry starts at 16.
      ke.keyOffset = pos;
      ke.keyLength = keyLen;
      if (enc == 2)
        ++keyLen;
      pos += keyLen + 1;
    }
    // A block with no complete entry makes the load report false.
    if (this.keyCount == 0) {
      return false;
    }
    // Each length is the gap to the next entry's offset, and the last entry gets 0, which
    // findKeyPosition and readRecordFor resolve later. Example: offsets 0, 120 and 300 give
    // lengths 120, 180 and 0.
    for (int i = 0; i < this.keyCount - 1; ++i) {
      ((KeyIndexEntry)this.keyEntries.get(i)).recordLength = (((KeyIndexEntry)this.keyEntries.get(i + 1)).recordOffset - ((KeyIndexEntry)this.keyEntries.get(i)).recordOffset);
    }

    ((KeyIndexEntry)this.keyEntries.get(this.keyCount - 1)).recordLength = 0L;
    return this.keyCount > 0;
  }

  /**
   * Picks the key block to search. It returns -1 when nothing is loaded, 0 for an empty key, and
   * the block whose first-to-last key range contains the key. Failing that, it returns the next
   * block when the key is a prefix of that block's first or last key, and otherwise -2. Example:
   * with blocks apple..bird and cat..dog, the key "ca" falls between them and lo ends at 1; since
   * "ca" is a prefix of "cat", block 1 is returned, while "bz" gives -2.
   */
  private int findKeyBlock(String key) {
    if (!this.loaded) {
      return -1;
    }
    if (key.equals("")) {
      return 0;
    }
    // The comparison is on raw bytes, so the key is encoded in the same encoding as the stored
    // keys.
    byte[] keyBytes = encodeString(key, this.header.getEncoding());
    int lo = 0;
    int hi = this.keyBlockInfos.size() - 1;
    int mid = 0;

    // Binary search over the blocks on their first and last keys.
    while (lo <= hi) {
      mid = (lo + hi) / 2;
      if (compareKeys(keyBytes, this.keyBlockInfoData, ((KeyBlockInfo)this.keyBlockInfos.get(mid)).firstKeyOffset, ((KeyBlockInfo)this.keyBlockInfos.get(mid)).firstKeyLength, this.header.getEncoding(), false) < 0) {
        hi = mid - 1;
        continue;
      }
      if (compareKeys(keyBytes, this.keyBlockInfoData, ((KeyBlockInfo)this.keyBlockInfos.get(mid)).lastKeyOffset, ((KeyBlockInfo)this.keyBlockInfos.get(mid)).lastKeyLength, this.header.getEncoding(), false) <= 0) {
        return mid;
      }
      lo = mid + 1;
    }
    // no block holds the key: prefix matches start in the first block after it
    mid = lo;
    // After the loop, lo is the first block whose first key is greater than the search key.
    if (mid < this.keyBlockInfos.size()) {
      if (compareKeys(keyBytes, this.keyBlockInfoData, ((KeyBlockInfo)this.keyBlockInfos.get(mid)).firstKeyOffset, ((KeyBlockInfo)this.keyBlockInfos.get(mid)).firstKeyLength, this.header.getEncoding(), true) == 0)
      {
        return mid;
      }
      if (compareKeys(keyBytes, this.keyBlockInfoData, ((KeyBlockInfo)this.keyBlockInfos.get(mid)).lastKeyOffset, ((KeyBlockInfo)this.keyBlockInfos.get(mid)).lastKeyLength, this.header.getEncoding(), true) == 0)
      {
        return mid;
      }
    }
    return -2;
  }

  /**
   * Orders the encoded search key against keyTextLen bytes of a stored key at keyStart, returning
   * a negative, zero or positive value like compareTo. Letters are folded only after a raw
   * mismatch, and only when the header says keys are not case sensitive. When isMdd is false and
   * the header asks to strip keys, a separator that causes a mismatch is skipped on its own side
   * and counted in extra1 or extra2, so "ice-cream" equals "icecream". With ignoreBoundary, a
   * search key shorter than the stored key returns 0, which turns the call into a prefix test.
   */
  private int compareKeys(byte[] key, byte[] keyBlock, int keyStart, int keyTextLen, int encoding, boolean ignoreBoundary)
  {
    int resultLen = 0;
    int extra1 = 0;
    int extra2 = 0;
    boolean caseSensitive = this.header.isKeyCaseSensitive();
    boolean ignoreNonAlnum = this.header.isStripKey();

    // Encoding 2 compares 16-bit little-endian units, two bytes per step.
    if (encoding == 2)
    {
      int i = 0;
      int keylen2 = 0;
      for (; (i < key.length) && (keylen2 < keyTextLen); i += 2, keylen2 += 2) {
        int keyInt = readUint16LE(key, i) & 0xFFFF;
        int blkInt = readUint16LE(keyBlock, keylen2 + keyStart) & 0xFFFF;
        resultLen = keyInt - blkInt;

        if (resultLen != 0) {
          if (!caseSensitive) {
            keyInt = toLowerChar(keyInt);
            blkInt = toLowerChar(blkInt);
            resultLen = keyInt - blkInt;
            if (resultLen == 0) {
              continue;
            }
          }
          // Skipping a separator on one side holds the other side's position: on the key side
          // keylen2 is stepped back, so the loop's increment leaves it unchanged. If the loop ends
          // right after such a skip, the provisional resultLen set here is what gets returned.
          if ((!this.isMdd) && (ignoreNonAlnum)) {
            boolean nonWord1 = isSeparator(keyInt);
            boolean nonWord2 = isSeparator(blkInt);

            if ((nonWord1) && (nonWord2)) {
              extra1 += 2;
              extra2 += 2;
              continue;
            }
            if (nonWord1) {
              extra1 += 2;
              resultLen = -blkInt;
              keylen2 -= 2;
              continue;
            }
            if (nonWord2) {
              extra2 += 2;
              i -= 2;
              resultLen = keyInt;
              continue;
            }
          }
          return resultLen;
        }
      }

      // Separators left over after either side runs out also count as skipped, so trailing
      // punctuation does not change the length comparison at the end.
      if ((!this.isMdd) && (ignoreNonAlnum)) {
        for (; i < key.length; i += 2) {
          if (isSeparator(readUint16LE(key, i) & 0xFFFF)) {
            extra1 += 2;
          }
        }
        for (; keylen2 < keyTextLen; keylen2 += 2) {
          if (isSeparator(readUint16LE(keyBlock, keylen2 + keyStart) & 0xFFFF)) {
            extra2 += 2;
          }
        }
      }
    }
    else if (encoding == 1)
    {
      // Encoding 1 compares single bytes, so multi-byte sequences are compared byte by byte.
      int i = 0;
      int keylen1 = 0;
      for (; (i < key.length) && (keylen1 < keyTextLen); i++, keylen1++) {
        int chKey = key[i] & 0xFF;
        int chBlk = keyBlock[keylen1 + keyStart] & 0xFF;
        resultLen = chKey - chBlk;

        if (resultLen != 0) {
          if (!caseSensitive) {
            chKey = toLowerChar(chKey);
            chBlk = toLowerChar(chBlk);
            resultLen = chKey - chBlk;
            if (resultLen == 0) {
              continue;
            }
          }
          if ((!this.isMdd) && (ignoreNonAlnum))
          {
            boolean nonWord1 = isSeparator(chKey);
            boolean nonWord2 = isSeparator(chBlk);

            if ((nonWord1) && (nonWord2)) {
              ++extra1;
              ++extra2;
              continue;
            }
            if (nonWord1) {
              ++extra1;
              resultLen = -chBlk;
              --keylen1;
              continue;
            }
            if (nonWord2) {
              ++extra2;
              --i;
              resultLen = chKey;
              continue;
            }
          }
          return resultLen;
        }
      }

      if ((!this.isMdd) && (ignoreNonAlnum)) {
        for (; i < key.length; i++) {
          if (isSeparator(key[i] & 0xFF)) {
            ++extra1;
          }
        }
        for (; keylen1 < keyTextLen; keylen1++) {
          if (isSeparator(keyBlock[keylen1 + keyStart] & 0xFF)) {
            ++extra2;
          }
        }
      }
    }
    else
    {
      // single-byte text with double-byte characters above 128
      int i = 0;
      int keylen1 = 0;
      while ((i < key.length) && (keylen1 < keyTextLen)) {
        int compareResult = key[i] & 0xFF;
        int chKey1 = keyBlock[keylen1 + keyStart] & 0xFF;
        int keyEnd;
        // A key byte above 128 starts a two-byte character, read big-endian as one value. keyEnd
        // marks its last byte so that i moves past both bytes, and only single-byte characters are
        // case folded.
        if (compareResult > 128) {
          compareResult = readUint16BE(key, i) & 0xFFFF;
          keyEnd = i + 1;
        } else {
          keyEnd = i;
          if (!caseSensitive) {
            compareResult = toLowerChar(compareResult);
          }
        }
        // The stored side does the same: keylen1 gains the extra byte here and one more at the end
        // of the loop.
        if (chKey1 > 128) {
          chKey1 = readUint16BE(keyBlock, keylen1 + keyStart) & 0xFFFF;
          ++keylen1;
        } else if (!caseSensitive) {
          chKey1 = toLowerChar(chKey1);
        }
        int diff = compareResult - chKey1;
        boolean nonWord1 = false;
        boolean nonWord2 = false;
        // Separator skipping is considered only on a mismatch where at least one side is a
        // single-byte character. It uses isAsciiSeparator, which a two-byte value never satisfies.
        if ((diff != 0) && ((compareResult <= 128) || (chKey1 <= 128)) && (!this.isMdd) && (ignoreNonAlnum)) {
          nonWord1 = isAsciiSeparator(compareResult);
          nonWord2 = isAsciiSeparator(chKey1);
        }

        if ((nonWord1) && (nonWord2)) {
          ++extra1;
          if (compareResult > 128)
            ++extra1;
          ++extra2;
          if (chKey1 > 128)
            ++extra2;
          resultLen = diff;
        }
        else if (nonWord1) {
          ++extra1;
          resultLen = -chKey1;
          --keylen1;
          if (chKey1 > 128)
            --keylen1;
        }
        else if (nonWord2) {
          ++extra2;
          resultLen = compareResult;
          --keyEnd;
          if (compareResult > 128)
            --keyEnd;
        }
        else {
          resultLen = diff;
          if (diff != 0)
            return diff;
        }
        // Moves both positions past the characters just compared.
        i = keyEnd + 1;
        ++keylen1;
      }

      // Trailing separators after either side ends are counted like the ones skipped in the loop;
      // here a two-byte character is tested with isSeparator and counts as two bytes.
      if ((!this.isMdd) && (ignoreNonAlnum)) {
        while (i < key.length) {
          int chKey2 = key[i] & 0xFF;
          if (chKey2 > 128) {
            if (isSeparator(readUint16BE(key, i) & 0xFFFF)) {
              extra1 += 2;
            }
            ++i;
          }
          else if (isSeparator(chKey2)) {
            ++extra1;
          }
          ++i;
        }
        while (keylen1 < keyTextLen) {
          int chBlk = keyBlock[keylen1 + keyStart] & 0xFF;
          if (chBlk > 128) {
            if (isSeparator(readUint16BE(keyBlock, keylen1 + keyStart) & 0xFFFF)) {
              extra2 += 2;
            }
            ++keylen1;
          }
          else if (isSeparator(chBlk)) {
            ++extra2;
          }
          ++keylen1;
        }
      }
    }
    // Every compared character matched, so the longer key, after skipped separators are removed,
    // sorts later. Example: "cat" against "cats" gives 3 - 4 = -1, but 0 with ignoreBoundary.
    if (resultLen == 0) {
      if ((ignoreBoundary) && (key.length - extra1 < keyTextLen - extra2)) {
        return 0;
      }

      return key.length - extra1 - (keyTextLen - extra2);
    }

    return resultLen;
  }

  /**
   * Returns the key of the entry at index, counted over the whole file, and writes its record
   * position into range. Returns null when the index is out of range or its block cannot be read.
   * The owning block is found by subtracting each block's entry count in turn: with blocks of 100
   * and 80 entries, index 130 lands in block 1 at position 30. That block becomes the cached key
   * block.
   */
  public final String getEntryByOffset(long index, PositionInfo range)
  {
    long keyBlock;
    if ((index >= getEntryCount()) || (index < 0L)) {
      return null;
    }
    long indexInBlock = index;
    if (this.loaded)
    {
      keyBlock = -2L;
      for (int block = 0; block < this.keyBlockInfos.size(); block++) {
        long blockEntries = ((KeyBlockInfo)this.keyBlockInfos.get(block)).entryCount;
        if (indexInBlock < blockEntries) {
          keyBlock = block;
          break;
        }
        indexInBlock -= blockEntries;
      }
    }
    else
    {
      keyBlock = -1L;
    }
    if (keyBlock < 0L) {
      return null;
    }
    if (!loadKeyBlock(keyBlock)) {
      return null;
    }
    // Guards against a block that holds fewer entries than its index record declares.
    if (indexInBlock >= this.keyCount) {
      return null;
    }
    range.offset = ((KeyIndexEntry)this.keyEntries.get((int)indexInBlock)).recordOffset;
    range.length = ((KeyIndexEntry)this.keyEntries.get((int)indexInBlock)).recordLength;
    String entryText = decodeText(this.keyBlockData, ((KeyIndexEntry)this.keyEntries.get((int)indexInBlock)).keyOffset, ((KeyIndexEntry)this.keyEntries.get((int)indexInBlock)).keyLength, this.header.getEncoding());

    if ((this.convertMode == 1) && (this.header.getEncoding() != 0)) {
      return TextNormalizer.normalize(entryText);
    }
    if ((this.convertMode == 2) && (this.header.getEncoding() != 3)) {
      return TextConverter.convert(entryText);
    }
    return entryText;
  }

  public final String getEntry(long index) {
    return getEntryByOffset(index, new PositionInfo());
  }

  /**
   * Renders the entry whose record starts at stream offset offset and is extent bytes long (0
   * means scan for the terminator) as an HTML string. parseLinks lets renderEntry collect image,
   * sound and style sheet references into matches. Returns null when the offset maps to no
   * loadable record, and a string resource after an exception.
   */
  public final String readRecordText(long offset, long extent, boolean parseLinks, List matches)
  {
    try {
      long[] unpackedSize = new long[1];
      unpackedSize[0] = offset;
      long recordIndex = findRecordIndex(unpackedSize);
      if (recordIndex < 0L) {
        return null;
      }

      int type = this.header.getEncoding();

      if (loadRecordCached(recordIndex) == null) {
        return null;
      }
      if (unpackedSize[0] < 0L) {
        return null;
      }
      if (unpackedSize[0] >= this.cachedRecordLen) {
        return null;
      }
      // A zero extent means the key entry's length was unknown, so the text runs to the first zero
      // byte, or to the first zero 16-bit unit in UTF-16.
      long requestedSize = extent;
      if (requestedSize == 0L)
      {
        if (type == 2)
          requestedSize = utf16Length(this.cachedRecord, this.cachedRecordLen, (int)unpackedSize[0]);
        else {
          requestedSize = nullTerminatedLength(this.cachedRecord, this.cachedRecordLen, (int)unpackedSize[0]);
        }
      }
      // Trailing zero bytes are dropped and UTF-16 lengths are kept even, as in readRecordFor.
      for (; (requestedSize > 0L) && (this.cachedRecord[((int)(unpackedSize[0] + requestedSize - 1L))] == 0); --requestedSize);
      if ((type == 2) && (requestedSize % 2L != 0L)) {
        ++requestedSize;
      }

      // follows at most six @@@LINK= redirects
      for (int iters = 0; ; iters++) {
        // If a redirect target is not found, the position stays on the same record, so the loop
        // repeats until iters reaches 6 and then renders the @@@LINK= text itself.
        if ((iters >= 6) || 
          (!matchesIgnoreCase(this.cachedRecord, (int)unpackedSize[0], this.redirectPrefixBytes, this.redirectPrefixBytes.length)))
        {
          String htmlText = renderEntry(this.cachedRecord, (int)unpackedSize[0], (int)requestedSize, this.header.getStyles(), type, parseLinks, matches);

          if (this.convertMode == 1) {
            if (type != 0) {
              return TextNormalizer.normalize(htmlText);
            }
            return htmlText;
          }
          if ((this.convertMode != 2) || (type == 3)) {
            return htmlText;
          }
          return TextConverter.convert(htmlText);
        }
        // The target key is the text after the prefix, with CR LF pairs removed.
        String resultText = decodeText(this.cachedRecord, (int)(unpackedSize[0] + this.redirectPrefixBytes.length), (int)(requestedSize - this.redirectPrefixBytes.length), type).replace("\r\n", "");

        PositionInfo range2 = new PositionInfo();
        if (findKeyPosition(resultText, range2)) {
          unpackedSize[0] = range2.offset;
          recordIndex = findRecordIndex(unpackedSize);
          if (recordIndex < 0L) {
            return null;
          }
          if (loadRecordCached(recordIndex) == null) {
            return null;
          }
          if (unpackedSize[0] < 0L) {
            if (unpackedSize[0] >= this.cachedRecordLen) {
              return null;
            }
          }
          // The target's length is found the same way as the first record's.
          long linkSize = range2.length;
          if (linkSize == 0L)
          {
            if (type == 2)
              linkSize = utf16Length(this.cachedRecord, this.cachedRecordLen, (int)unpackedSize[0]);
            else {
              linkSize = nullTerminatedLength(this.cachedRecord, this.cachedRecordLen, (int)unpackedSize[0]);
            }
          }
          for (; (linkSize > 0L) && (this.cachedRecord[((int)(unpackedSize[0] + linkSize - 1L))] == 0); --linkSize);
          if ((type == 2) && (linkSize % 2L != 0L)) {
            ++linkSize;
          }
          requestedSize = linkSize;
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Returned after an exception; the number is the id of a string resource of the app.
    return this.context.getResources().getString(2131165329);
  }

  /**
   * Adds keys from the sorted key blocks to matches and returns how many were added: up to limit
   * keys that begin with key, or, when limit is 0, the keys equal to it in its key block. With
   * reset, pooled result objects are reused from the start. For encodings other than 3, when
   * convertMode is not 0, the normalized and converted forms of the key are also searched if they
   * differ from it; each search has its own limit, and the counts are added.
   */
  public final int collectMatchesPublic(String key, List matches, int limit, boolean reset) {
    int enc = this.header.getEncoding();
    if (reset)
      this.resultCount = 0;
    int count;
    if (enc == 3) {
      count = collectMatches(TextConverter.convert(key), matches, limit);
    }
    else {
      if (this.convertMode == 0)
        return collectMatches(key, matches, limit);
      String keyNorm = TextNormalizer.normalize(key);
      String keyConv = TextConverter.convert(key);
      count = collectMatches(key, matches, limit);
      if (!key.equals(keyNorm))
        count += collectMatches(keyNorm, matches, limit);
      if (!keyConv.equals(key) && !keyConv.equals(keyNorm))
        count += collectMatches(keyConv, matches, limit);
    }
    return count;
  }

  /**
   * Finds the entry whose record covers offset entryOff inside record block blkOff and returns its
   * global entry index. It assumes entries spread evenly over the record blocks to guess a
   * starting point, then widens a window of entries with lookupPosition until the window brackets
   * the target, and finally binary-searches that window.
   */
  public final long findPosition(long blkOff, int entryOff)
  {
    PositionInfo range = new PositionInfo();
    // Average number of entries per record block. Example: 1000 entries in 10 blocks give a step
    // of 100, so blkOff 3 starts at entry 300.
    long step = this.numEntries / this.numRecordBlocks;
    long start = 0L;
    long total = this.numEntries;
    long end;
    long wh;
    // step back until an entry before the wanted one is reached
    for (end = blkOff * step; end >= 0L; end = end - (wh - blkOff) * step - step) {
      // If entry 300 lies in block 4, end moves to 300 - (4 - 3) * 100 - 100 = 100, one estimated
      // block past the overshoot.
      wh = lookupPosition(end, range);
      if (wh < blkOff) {
        start = end;
        break;
      }
      if ((wh == blkOff) && (range.offset < entryOff)) {
        start = end;
        break;
      }
    }
    // step forward until an entry past the wanted one is reached
    while (true) {
      // Clamped to the last entry when the forward steps pass the end of the file.
      if (end >= this.numEntries) {
        end = total - 1L;
        break;
      }
      long endBlk = lookupPosition(end, range);
      if (endBlk > blkOff) break;
      end = end + (blkOff - endBlk) * step + step;
    }

    while (start <= end) {
      long mid = (start + end) / 2L;
      long midBlk = lookupPosition(mid, range);
      // Moves right while the entry at mid starts at or before the target, comparing record blocks
      // first and in-block offsets within the same block.
      if ((blkOff >= midBlk) && ((midBlk != blkOff) || (entryOff >= range.offset)))
      {
        // The target lies inside this entry's bytes, so mid is the answer.
        if ((midBlk == blkOff) && (entryOff >= range.offset) && (entryOff < range.offset + range.length))
        {
          return mid;
        }
        start = mid + 1L;
        continue;
      }
      end = mid - 1L;
    }
    // end is the last entry starting at or before the match (a key block's last entry has length 0)
    return end;
  }

  /**
   * Returns the record block index holding the entry at index. It sets out.offset to the entry's
   * offset inside that block and out.length to its key entry length. Returns -1 for an index past
   * the end or an unreadable entry, and -2 when the offset lies beyond every record block.
   */
  public final long lookupPosition(long index, PositionInfo out) {
    if ((index >= getEntryCount()) || 
      (getEntryByOffset(index, out) == null)) {
      return -1L;
    }
    // Entry 0 is placed at block 0, offset 0, without looking at its stored offset.
    if (index == 0L) {
      out.offset = 0L;
      return 0L;
    }
    long[] unpackedSize = new long[1];
    unpackedSize[0] = out.offset;
    long recIdx = findRecordIndex(unpackedSize);
    out.offset = unpackedSize[0];
    return recIdx;
  }

  public final long getBlockCount() {
    return this.numKeyBlocks;
  }

  public final long getRecordCount() {
    return this.numRecordBlocks;
  }

  public final long getEntryCount() {
    if (this.loaded) {
      return this.numEntries;
    }
    return 0L;
  }

  public final int getEncoding() {
    return this.header.getEncoding();
  }

  public final boolean isStripKey() {
    return this.header.isStripKey();
  }

  /**
   * Closes the file and empties both lists; the cached block indexes and loaded keep their values.
   */
  public final void close() {
    if (this.loaded) {
      this.fileAccess.close();
      if (this.keyBlockInfos != null) {
        this.keyBlockInfos.clear();
      }
      if (this.keyEntries != null) {
        this.keyEntries.clear();
      }
    }
  }

  /**
   * Does nothing before load. renderEntry copies headBytes into every page, so this must be called
   * before rendering.
   */
  public final void setHeadHtml(String html) {
    if (this.loaded)
      this.headBytes = encodeString(html, this.header.getEncoding());
  }

  /**
   * Sets convertMode and the body CSS. lineHeight values 1 to 4 give line heights from 125% to
   * 200% in steps of 25%, and any other value sets only the font family. The strings are encoded
   * with the header's encoding, so a loaded header is needed, and renderEntry uses one of the
   * three arrays on every page.
   */
  public final void setStyle(int convertMode, int lineHeight)
  {
    this.convertMode = convertMode;
    switch (lineHeight) {
    case 1:
      this.cssIpa = "body{font-family:BlueIpa;line-height:125%;}";
      this.cssDict = "body{font-family:BlueDict;line-height:125%;}";
      this.cssPlain = "body{line-height:125%;}";
      break;
    case 2:
      this.cssIpa = "body{font-family:BlueIpa;line-height:150%;}";
      this.cssDict = "body{font-family:BlueDict;line-height:150%;}";
      this.cssPlain = "body{line-height:150%;}";
      break;
    case 3:
      this.cssIpa = "body{font-family:BlueIpa;line-height:175%;}";
      this.cssDict = "body{font-family:BlueDict;line-height:175%;}";
      this.cssPlain = "body{line-height:175%;}";
      break;
    case 4:
      this.cssIpa = "body{font-family:BlueIpa;line-height:200%;}";
      this.cssDict = "body{font-family:BlueDict;line-height:200%;}";
      this.cssPlain = "body{line-height:200%;}";
      break;
    default:
      this.cssIpa = "body{font-family:BlueIpa;}";
      this.cssDict = "body{font-family:BlueDict;}";
      this.cssPlain = "";
      break;
    }
    this.cssIpaBytes = encodeString(this.cssIpa, this.header.getEncoding());
    this.cssDictBytes = encodeString(this.cssDict, this.header.getEncoding());
    this.cssPlainBytes = encodeString(this.cssPlain, this.header.getEncoding());
  }

  /**
   * Searches record block recordIndex, starting at in-block offset offset, for pattern, using a
   * table from buildPrefixTable. Returns the in-block index of the first match, or -1. Example:
   * pattern "abab" in "xxabab" from offset 0 completes at i = 5 and returns 0 + 5 - 4 + 1 = 2.
   */
  public final int findInRecord(long recordIndex, long offset, byte[] pattern, int[] prefixTable) {
    int matched = 0;
    if (recordIndex >= this.numRecordBlocks) {
      return -1;
    }
    if (loadRecordCached(recordIndex) == null) {
      return -1;
    }
    byte[] record = this.cachedRecord;
    int from = (int)offset;
    int recordLen = this.cachedRecordLen;
    // Knuth-Morris-Pratt search
    for (int i = 0; i < recordLen - from; i++) {
      // On a mismatch the table falls back to the longest border of what has matched so far, so
      // the record position never moves backwards.
      while (matched > 0 && pattern[matched] != record[i + from]) {
        matched = prefixTable[matched - 1];
      }
      if (pattern[matched] == record[i + from]) {
        matched++;
      }
      if (matched == pattern.length) {
        return from + i - pattern.length + 1;
      }
    }
    return -1;
  }

  /**
   * Entry i of the table is the length of the longest proper prefix of pattern[0..i] that is also
   * a suffix of it. Example: "abab" gives 0, 0, 1, 2.
   */
  public static int[] buildPrefixTable(byte[] pattern) {
    int[] table = new int[pattern.length];
    int matched = 0;
    for (int i = 1; i < pattern.length; i++) {
      while (matched > 0 && pattern[matched] != pattern[i]) {
        matched = table[matched - 1];
      }
      if (pattern[matched] == pattern[i]) {
        matched++;
      }
      table[i] = matched;
    }
    return table;
  }

  /**
   * Reads key block blockIndex into keyBlockData and returns that array, or null on a bad index,
   * invalid sizes or a read error; unpackedSize[0] receives the number of bytes actually produced.
   * The block's position is keyBlocksStart plus the compressed sizes of all earlier blocks. Each
   * block starts with a four-byte type and a four-byte field this reader skips, followed by
   * compressedSize - 8 bytes of data.
   */
  private byte[] readKeyBlock(long blockIndex, long[] unpackedSize)
  {
    long offset = 0L;
    long[] blockPos = new long[1];
    BlockInfo blockEntry = new BlockInfo();
    boolean foundEntry = false;
    if (this.loaded && (blockIndex >= 0L) && (blockIndex < this.keyBlockInfos.size())) {
      for (int i = 0; i < blockIndex; i++) {
        offset += ((KeyBlockInfo)this.keyBlockInfos.get(i)).compressedSize;
      }

      blockPos[0] = (offset + this.keyBlocksStart);
      blockEntry.compressedSize = ((KeyBlockInfo)this.keyBlockInfos.get((int)blockIndex)).compressedSize;
      blockEntry.decompressedSize = ((KeyBlockInfo)this.keyBlockInfos.get((int)blockIndex)).decompressedSize;
      foundEntry = true;
    }

    if (!foundEntry) {
      return null;
    }
    if (!isBlockSizeValid(blockEntry.compressedSize, blockEntry.decompressedSize)) {
      return null;
    }
    // Compressed sizes include the eight-byte prefix, hence the subtraction.
    int dataLen = (int)(blockEntry.compressedSize - 8L);
    int unpackedLen = (int)blockEntry.decompressedSize;
    if ((buffer == null) || (buffer.length < dataLen)) {
      buffer = new byte[dataLen];
    }
    int blockType;
    try
    {
      // Dictf declares no IOException; the guard keeps this handler
      if (false) {
        throw (IOException) null;
      }
      // This seek moves the file away from nextRecordBlockPos, so the next record read will seek
      // as well.
      this.fileAccess.seek(blockPos[0]);
      blockType = this.fileAccess.readInt();
      this.fileAccess.readInt();
      this.fileAccess.read(buffer, dataLen);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    // zlib-compressed block
    if (blockType == 33554432) {
      if ((this.keyBlockData == null) || (this.keyBlockData.length < unpackedLen)) {
        this.keyBlockData = new byte[unpackedLen];
      }
      unpackedSize[0] = inflateData(buffer, dataLen, this.keyBlockData);
      return this.keyBlockData;
    }
    // The other compressed type: Decompressor gets the expected size and reports the produced size
    // through valueHolder.
    if (blockType == 16777216)
    {
      if (this.keyBlockData == null || this.keyBlockData.length < unpackedLen) {
        this.keyBlockData = new byte[unpackedLen];
      }
      this.valueHolder.setValue(unpackedLen);
      Decompressor.decompress(buffer, dataLen, this.keyBlockData, this.valueHolder);
      unpackedSize[0] = this.valueHolder.longValue();
      return this.keyBlockData;
    }
    // Any other type means the data is stored as is. It must supply at least the declared size,
    // and a new array of exactly that size replaces keyBlockData.
    if (unpackedLen > dataLen) {
      return null;
    }
    this.keyBlockData = new byte[unpackedLen];
    System.arraycopy(buffer, 0, this.keyBlockData, 0, unpackedLen);
    unpackedSize[0] = unpackedLen;
    return this.keyBlockData;
  }

  /**
   * Reads record block recordIndex from the current file position, without seeking, into
   * cachedRecord, and sets cachedRecordLen to its decompressed size. Returns null with
   * cachedRecordLen 0 on invalid sizes, a read error, or a stored block shorter than declared.
   * loadRecordCached calls it only after checking that the file sits right after the previous
   * block.
   */
  private byte[] loadRecordAt(long recordIndex) {
    long dataOffset;
    int entryBlockType;
    BlockInfo blockEntry = new BlockInfo();
    if ((recordIndex < 0L) || (recordIndex >= this.numRecordBlocks)) {
      return null;
    }
    readRecordBlockSizes((int)recordIndex, blockEntry);
    dataOffset = blockEntry.compressedSize;
    if (!isBlockSizeValid(blockEntry.compressedSize, blockEntry.decompressedSize)) {
      this.cachedRecordLen = 0;
      return null;
    }
    dataOffset -= 8L;
    // Set to the declared size first so that the array checks below allocate enough; each branch
    // then replaces it with the number of bytes actually produced.
    this.cachedRecordLen = (int)blockEntry.decompressedSize;

    if ((buffer == null) || (buffer.length < dataOffset)) {
      buffer = new byte[(int)dataOffset];
    }
    try
    {
      // Dictf declares no IOException; the guard keeps this handler
      if (false) {
        throw (IOException) null;
      }
      entryBlockType = this.fileAccess.readInt();
      this.fileAccess.readInt();
      this.fileAccess.read(buffer, (int)dataOffset);
    } catch (IOException e) {
      e.printStackTrace();
      this.cachedRecordLen = 0;
      return null;
    }
    if (entryBlockType == 33554432) {
      if ((this.cachedRecord == null) || (this.cachedRecord.length < this.cachedRecordLen)) {
        this.cachedRecord = new byte[this.cachedRecordLen];
      }
      this.cachedRecordLen = inflateData(buffer, (int)dataOffset, this.cachedRecord);
    }
    else if (entryBlockType == 16777216)
    {
      if ((this.cachedRecord == null) || (this.cachedRecord.length < this.cachedRecordLen)) {
        this.cachedRecord = new byte[this.cachedRecordLen];
      }
      this.valueHolder.setValue(this.cachedRecordLen);
      Decompressor.decompress(buffer, (int)dataOffset, this.cachedRecord, this.valueHolder);
      this.cachedRecordLen = (int)this.valueHolder.longValue();
    }
    else {
      if ((this.cachedRecord == null) || (this.cachedRecord.length < this.cachedRecordLen)) {
        this.cachedRecord = new byte[this.cachedRecordLen];
      }
      // A stored block cannot supply more bytes than were read.
      if (this.cachedRecordLen > dataOffset) {
        this.cachedRecordLen = 0;
        return null;
      }
      System.arraycopy(buffer, 0, this.cachedRecord, 0, this.cachedRecordLen);
    }
    return this.cachedRecord;
  }

  /**
   * Like loadRecordAt, but seeks first: the position is dataStart plus the compressed sizes of all
   * earlier record blocks. Example: with earlier sizes 500 and 700, block 2 starts at dataStart +
   * 1200.
   */
  private byte[] loadRecordSlow(long recordIndex) {
    long dataOffset = 0L;
    long[] packedSize = new long[1];
    int entryBlockType;
    BlockInfo blockEntry = new BlockInfo();
    if ((!this.loaded) || (recordIndex < 0L) || (recordIndex >= this.numRecordBlocks)) {
      this.cachedRecordLen = 0;
      return null;
    }
    if (this.header.getVersion() == 2)
    {
      for (int i = 0; i < recordIndex; ++i)
        dataOffset += this.recordSizes64[(i * 2)];
    }
    else {
      for (int i = 0; i < recordIndex; ++i)
        dataOffset += (long)this.recordSizes32[(i * 2)];
    }
    packedSize[0] = (dataOffset + this.dataStart);
    readRecordBlockSizes((int)recordIndex, blockEntry);
    dataOffset = blockEntry.compressedSize;
    if (!isBlockSizeValid(blockEntry.compressedSize, blockEntry.decompressedSize)) {
      this.cachedRecordLen = 0;
      return null;
    }
    dataOffset -= 8L;

    this.cachedRecordLen = (int)blockEntry.decompressedSize;
    if ((buffer == null) || (buffer.length < dataOffset)) {
      buffer = new byte[(int)dataOffset];
    }
    try
    {
      // Dictf declares no IOException; the guard keeps this handler
      if (false) {
        throw (IOException) null;
      }
      this.fileAccess.seek(packedSize[0]);
      entryBlockType = this.fileAccess.readInt();
      this.fileAccess.readInt();
      this.fileAccess.read(buffer, (int)dataOffset);
    } catch (IOException e) {
      e.printStackTrace();
      this.cachedRecordLen = 0;
      return null;
    }
    if (entryBlockType == 33554432) {
      if ((this.cachedRecord == null) || (this.cachedRecord.length < this.cachedRecordLen)) {
        this.cachedRecord = new byte[this.cachedRecordLen];
      }
      this.cachedRecordLen = inflateData(buffer, (int)dataOffset, this.cachedRecord);
    }
    else if (entryBlockType == 16777216)
    {
      if ((this.cachedRecord == null) || (this.cachedRecord.length < this.cachedRecordLen)) {
        this.cachedRecord = new byte[this.cachedRecordLen];
      }
      this.valueHolder.setValue(this.cachedRecordLen);
      Decompressor.decompress(buffer, (int)dataOffset, this.cachedRecord, this.valueHolder);
      this.cachedRecordLen = (int)this.valueHolder.longValue();
    }
    else {
      if ((this.cachedRecord == null) || (this.cachedRecord.length < this.cachedRecordLen)) {
        this.cachedRecord = new byte[this.cachedRecordLen];
      }
      if (this.cachedRecordLen > dataOffset) {
        this.cachedRecordLen = 0;
        return null;
      }
      System.arraycopy(buffer, 0, this.cachedRecord, 0, this.cachedRecordLen);
    }
    return this.cachedRecord;
  }

  /**
   * The compressed size includes the eight-byte prefix, so it must be at least 8, and both counts
   * must fit the int casts used for arrays.
   */
  private static boolean isBlockSizeValid(long compressedSize, long decompressedSize) {
    return compressedSize >= 8L && compressedSize - 8L <= Integer.MAX_VALUE
        && decompressedSize >= 0L && decompressedSize <= Integer.MAX_VALUE;
  }

  private void readRecordBlockSizes(int recordIndex, BlockInfo info) {
    if (this.header.getVersion() == 2) {
      info.compressedSize = this.recordSizes64[recordIndex * 2];
      info.decompressedSize = this.recordSizes64[recordIndex * 2 + 1];
      return;
    }
    info.compressedSize = this.recordSizes32[recordIndex * 2];
    info.decompressedSize = this.recordSizes32[recordIndex * 2 + 1];
  }

  /**
   * Maps an offset in the concatenated decompressed records to a block index and rewrites
   * position[0] to the offset inside that block. Example: decompressed sizes 1000 and 1000 with
   * position 1500 give block 1 and position 500. Returns -1 when nothing is loaded, and -2,
   * leaving the position unchanged, when the offset is past the last block.
   */
  private long findRecordIndex(long[] position) {
    if (!this.loaded) {
      return -1L;
    }
    long remaining = position[0];
    if (this.header.getVersion() == 2) {
      for (int i = 0; i < this.numRecordBlocks; i++) {
        long size = this.recordSizes64[i * 2 + 1];
        if (remaining < size) {
          position[0] = remaining;
          return i;
        }
        remaining -= size;
      }
      return -2L;
    }
    for (int i = 0; i < this.numRecordBlocks; i++) {
      long size = this.recordSizes32[i * 2 + 1];
      if (remaining < size) {
        position[0] = remaining;
        return i;
      }
      remaining -= size;
    }
    return -2L;
  }

  /**
   * Parses the decoded key block index into KeyBlockInfo objects until length bytes are consumed.
   * A version 2 record holds an 8-byte entry count, the first and last keys, each preceded by a
   * 2-byte character count, and 8-byte compressed and decompressed sizes. Older records use 4-byte
   * counts and sizes and 1-byte key lengths. All numbers are big-endian.
   */
  private void parseKeyBlockInfo(byte[] data, long length, int enc, int version) {
    int pos = 0;
    while (pos < length) {
      KeyBlockInfo entry = new KeyBlockInfo();
      if (version == 2) {
        entry.entryCount = readUint64(data, pos);
        pos += 8;
        // In version 2 the count leaves out a terminator that follows the key, so one character is
        // added, and in UTF-16 the result is doubled into bytes. Example: a stored count of 3
        // means 4 bytes and a key length of 3 in UTF-8, or 8 bytes and a key length of 6 in
        // UTF-16.
        short firstLen = (short)(readUint16BE(data, pos) + 1);
        pos += 2;
        if (enc == 2) {
          firstLen *= 2;
          entry.firstKeyOffset = pos;
          entry.firstKeyLength = firstLen - 2;
        } else {
          entry.firstKeyOffset = pos;
          entry.firstKeyLength = firstLen - 1;
        }
        pos += firstLen;
        short lastLen = (short)(readUint16BE(data, pos) + 1);
        pos += 2;
        if (enc == 2) {
          lastLen *= 2;
          entry.lastKeyOffset = pos;
          entry.lastKeyLength = lastLen - 2;
        } else {
          entry.lastKeyOffset = pos;
          entry.lastKeyLength = lastLen - 1;
        }
        pos += lastLen;
        entry.compressedSize = readUint64(data, pos);
        pos += 8;
        entry.decompressedSize = readUint64(data, pos);
        pos += 8;
      } else {
        entry.entryCount = readUint32(data, pos);
        pos += 4;
        // Older records have no terminator, so the length byte is the key length itself, doubled
        // for UTF-16.
        short firstLen = (short)(data[pos] & 0xFF);
        pos += 1;
        if (enc == 2) {
          firstLen = (short)(firstLen * 2);
        }
        entry.firstKeyOffset = pos;
        entry.firstKeyLength = firstLen;
        pos += firstLen;
        short lastLen = (short)(data[pos] & 0xFF);
        pos += 1;
        if (enc == 2) {
          lastLen = (short)(lastLen * 2);
        }
        entry.lastKeyOffset = pos;
        entry.lastKeyLength = lastLen;
        pos += lastLen;
        entry.compressedSize = readUint32(data, pos);
        pos += 4;
        entry.decompressedSize = readUint32(data, pos);
        pos += 4;
      }
      this.keyBlockInfos.add(entry);
    }
  }

  /**
   * Adds matching keys to matches and returns how many. findKeyBlock picks the block, and a binary
   * search looks inside it. With limit 0, only keys exactly equal to the key are taken, from that
   * block alone. Otherwise up to limit keys that begin with it are taken, starting at the first
   * equal or prefix-matching entry and running into the following blocks. Result objects come from
   * the searchResults pool at slot resultCount and stay there.
   */
  private int collectMatches(String key, List matches, int limit)
  {
    int type;
    byte[] keyBytes;
    int blockIndex;
    int followingIndex;
    long startLinear;
    int cachedCount;
    int rmatches;
    try {
      type = this.header.getEncoding();
      blockIndex = findKeyBlock(key);
      if (blockIndex < 0) {
        return 0;
      }
      if (!loadKeyBlock(blockIndex)) {
        return 0;
      }
      long linearOffset;
      if (!this.loaded) {
        linearOffset = -1L;
      }
      else
      {
        // The number of entries in earlier blocks; adding an in-block index gives the entry's
        // position in the whole file.
        linearOffset = 0L;
        for (int b = 0; (b < this.keyBlockInfos.size()) && (b < blockIndex); b++) {
          linearOffset += ((KeyBlockInfo)this.keyBlockInfos.get(b)).entryCount;
        }
      }
      followingIndex = 0;
      keyBytes = encodeString(key, type);
      // An empty key skips the search and starts at entry 0 of block 0, where every key counts as
      // a prefix match.
      if (!key.equals("")) {
        boolean foundKeyRecord = false;
        int lo = 0;
        int hi = this.keyCount - 1;
        while (lo <= hi) {
          followingIndex = (lo + hi) / 2;
          int compareResult = compareKeys(keyBytes, this.keyBlockData, ((KeyIndexEntry)this.keyEntries.get(followingIndex)).keyOffset, ((KeyIndexEntry)this.keyEntries.get(followingIndex)).keyLength, type, false);
          if (compareResult < 0) {
            hi = followingIndex - 1;
            continue;
          }
          if (compareResult > 0) {
            lo = followingIndex + 1;
            continue;
          }
          // go back to the first equal key
          int first = followingIndex;
          // Equal keys can repeat, and the binary search may land on any of them. The scan stops
          // at the start of the block, so equal keys in an earlier block are not reached.
          for (; first >= 0 && compareKeys(keyBytes, this.keyBlockData, ((KeyIndexEntry)this.keyEntries.get(first)).keyOffset, ((KeyIndexEntry)this.keyEntries.get(first)).keyLength, type, false) == 0; first--);
          followingIndex = first + 1;
          if (limit == 0) {
            // no limit: collect all equal keys of this block
            int size = this.searchResults.size();
            int start = this.resultCount;
            long firstIndex = followingIndex;
            int matchCount = 0;
            while (followingIndex + matchCount < this.keyCount) {
              KeyIndexEntry keyEntry = (KeyIndexEntry)this.keyEntries.get(followingIndex + matchCount);
              if (compareKeys(keyBytes, this.keyBlockData, keyEntry.keyOffset, keyEntry.keyLength, type, false) != 0) {
                break;
              }
              PreferredNameComparator entry;
              // Reuses the pooled object in this slot when one exists.
              if (start + matchCount < size) {
                entry = (PreferredNameComparator)this.searchResults.get(start + matchCount);
              } else {
                entry = new PreferredNameComparator();
                this.searchResults.add(entry);
              }
              ++this.resultCount;
              entry.word = decodeText(this.keyBlockData, keyEntry.keyOffset, keyEntry.keyLength, type);
              if (this.convertMode == 1) {
                entry.word = TextNormalizer.normalize(entry.word);
              }
              else if ((this.convertMode == 2) && (type != 3)) {
                entry.word = TextConverter.convert(entry.word);
              }
              entry.dictIndex = this.dictIndex;
              // Global entry index of this match.
              entry.position = matchCount + (linearOffset + firstIndex);
              entry.dataOffset = keyEntry.recordOffset;
              entry.dataLength = keyEntry.recordLength;
              matches.add(entry);
              matchCount++;
            }
            return matchCount;
          }
          foundKeyRecord = true;
          break;
        }
        if (!foundKeyRecord) {
          // Without an exact match, the first prefix match, if any, lies between the last probed
          // index and lo, the insertion point.
          for (; followingIndex <= lo && followingIndex < this.keyCount; followingIndex++) {
            if (compareKeys(keyBytes, this.keyBlockData, ((KeyIndexEntry)this.keyEntries.get(followingIndex)).keyOffset, ((KeyIndexEntry)this.keyEntries.get(followingIndex)).keyLength, type, true) == 0) {
              foundKeyRecord = true;
              break;
            }
          }
        }
        if (!foundKeyRecord) {
          return 0;
        }
      }
      startLinear = linearOffset + followingIndex;
      cachedCount = this.searchResults.size();
      rmatches = this.resultCount;
    }
    catch (Exception e) {
      e.printStackTrace();
      return 0;
    }

    int matchCount = 0;
    try {
      // Stops at the first entry that no longer begins with the key, at limit, or when no further
      // block can be loaded.
      while (matchCount < limit) {
        if (followingIndex < this.keyCount) {
          KeyIndexEntry keyEntry = (KeyIndexEntry)this.keyEntries.get(followingIndex);
          if (compareKeys(keyBytes, this.keyBlockData, keyEntry.keyOffset, keyEntry.keyLength, type, true) != 0) {
            return matchCount;
          }
          PreferredNameComparator entry;
          // rmatches and cachedCount were taken before the loop, so this uses pool slot rmatches +
          // matchCount.
          if (matchCount + rmatches < cachedCount) {
            entry = (PreferredNameComparator)this.searchResults.get(rmatches + matchCount);
          } else {
            entry = new PreferredNameComparator();
            this.searchResults.add(entry);
          }
          ++this.resultCount;
          entry.word = decodeText(this.keyBlockData, keyEntry.keyOffset, keyEntry.keyLength, type);

          if (this.convertMode == 1) {
            entry.word = TextNormalizer.normalize(entry.word);
          }
          else if ((this.convertMode == 2) && (type != 3)) {
            entry.word = TextConverter.convert(entry.word);
          }
          entry.dictIndex = this.dictIndex;
          // startLinear keeps counting across block boundaries because consecutive blocks hold
          // consecutive entries.
          entry.position = startLinear;
          entry.dataOffset = keyEntry.recordOffset;
          entry.dataLength = keyEntry.recordLength;
          matches.add(entry);
          startLinear++;
          ++matchCount;
          ++followingIndex;
        }
        else {
          // continue in the next key block
          if (!loadKeyBlock(blockIndex + 1)) {
            return matchCount;
          }
          blockIndex++;
          followingIndex = 0;
        }
      }
      return matchCount;
    }
    catch (Exception e) {
      e.printStackTrace();
      return matchCount;
    }
  }

  /**
   * Does nothing before load; renderEntry copies userCssBytes into every page.
   */
  public final void setUserCss(String css)
  {
    if (this.loaded)
      this.userCssBytes = encodeString(css, this.header.getEncoding());
  }

  /**
   * Decodes by the header's encoding code: 2 is UTF-16LE, 1 is UTF-8, 3 is Big5 and anything else
   * is GBK. Returns null if the platform lacks the charset.
   */
  private static String decodeText(byte[] data, int offset, int length, int enc)
  {
    try
    {
      if (enc == 2)
        return new String(data, offset, length, "utf-16LE");
      if (enc == 1)
        return new String(data, offset, length, "utf-8");
      if (enc == 3)
        return new String(data, offset, length, "big5");
      return new String(data, offset, length, "gbk");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace(); }
    return null;
  }

  /**
   * The inverse of decodeText, with the same encoding codes.
   */
  public static byte[] encodeString(String text, int enc)
  {
    try
    {
      if (enc == 2)
        return text.getBytes("utf-16LE");
      if (enc == 1)
        return text.getBytes("utf-8");
      if (enc == 3)
        return text.getBytes("big5");
      return text.getBytes("gbk");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace(); }
    return null;
  }

  /**
   * Builds an information page from a string resource, the encoding name, the entry count and the
   * header's Description attribute, rendered like an entry.
   */
  public final String buildHeaderHtml(List matches, boolean hasParsedLinks)
  {
    String html = this.context.getResources().getString(2131165333);

    int type = this.header.getEncoding();
    switch (type) {
    case 0:
      html = html + "GBK<br>";
      break;
    case 1:
      html = html + "UTF-8<br>";
      break;
    case 2:
      html = html + "UTF-16<br>";
      break;
    case 3:
      html = html + "BIG5<br>";
      break;
    default:
      break;
    }

    html = html + this.context.getResources().getString(2131165332) + this.numEntries + "<br><br>";

    String desc = "";
    int iStart = this.headerText.indexOf("Description=\"");
    if (iStart >= 0) {
      // 13 is the length of Description=" so iStart now points at the value, which ends at the
      // next double quote.
      int iEnd = this.headerText.indexOf("\"", iStart += 13);
      if (iEnd > iStart) {
        desc = this.headerText.substring(iStart, iEnd);

        desc = desc.replace("&lt;", "<");
        desc = desc.replace("&quot;", "\"");
        desc = desc.replace("&gt;", ">");
        // &amp; is replaced last so that text such as "&amp;lt;" becomes "&lt;" and not "<".
        desc = desc.replace("&amp;", "&");
        byte[] encoded = encodeString(desc, type);
        // Rendered with no style markers; when hasParsedLinks is set, references found in the
        // description go into matches.
        String resultRendered = renderEntry(encoded, 0, encoded.length, null, type, hasParsedLinks, matches);

        html = html + resultRendered;
      }
    }
    return html;
  }

  /**
   * With use set, builds a link element for the style sheet at filename. Its bytes are encoded
   * only while a file is loaded, so a call before load leaves customCssBytes null and renderEntry
   * leaves it out.
   */
  public final void setCustomCss(boolean use, String filename) {
    this.hasCustomCss = use;
    if (this.hasCustomCss) {
      String html = "<link rel=\"stylesheet\" type=\"text/css\" href=\"file://";
      html = html + filename;
      html = html + "\" />";
      if (this.loaded)
        this.customCssBytes = encodeString(html, this.header.getEncoding());
    }
    else
    {
      this.customCssBytes = null;
    }
  }

  private String renderEntry(byte[] text, int start, int length, List styles, int enc, boolean parseLinks, List refs)
  {
    // prev and prevHigh hold the last copied character and tell whether a word starts after a
    // separator; the value 32 makes the first word count as one that does.
    byte prev = 32;
    byte prevHigh = 0;
    // noWrap stops word wrapping after an unclosed script or style, an onclick attribute or an
    // entry link, until the next "</".
    boolean noWrap = false;
    int styleCount = styles != null ? styles.size() : 0;
    // inTag is true between a '<' and the following '>', whether from the source or from an
    // emitted style tag.
    boolean inTag = false;
    // afterImg is set by "img" inside a tag and cleared at '>', so src= is collected only within
    // an img tag.
    boolean afterImg = false;
    // Index of the open style whose close tag is still owed, or -1.
    int currentStyle = -1;

    // The head is written from index 0; scriptBytes begins with the html tag.
    System.arraycopy(this.scriptBytes, 0, buffer, 0, this.scriptBytes.length);
    int pos = this.scriptBytes.length;
    System.arraycopy(this.fontStyleBytes, 0, buffer, pos, this.fontStyleBytes.length);
    pos += this.fontStyleBytes.length;
    if (MainApp.unicodeIpa && !this.useBlueStyle) {
      System.arraycopy(this.ipaFontBytes, 0, buffer, pos, this.ipaFontBytes.length);
      pos += this.ipaFontBytes.length;
    }
    System.arraycopy(this.userCssBytes, 0, buffer, pos, this.userCssBytes.length);
    pos += this.userCssBytes.length;
    // The body rule uses the dict font for the blue style, otherwise the IPA font when
    // MainApp.unicodeIpa is set, and otherwise the plain rule.
    if (this.useBlueStyle) {
      System.arraycopy(this.cssDictBytes, 0, buffer, pos, this.cssDictBytes.length);
      pos += this.cssDictBytes.length;
    } else if (MainApp.unicodeIpa) {
      System.arraycopy(this.cssIpaBytes, 0, buffer, pos, this.cssIpaBytes.length);
      pos += this.cssIpaBytes.length;
    } else {
      System.arraycopy(this.cssPlainBytes, 0, buffer, pos, this.cssPlainBytes.length);
      pos += this.cssPlainBytes.length;
    }
    // headBytes, userCssBytes and the style arrays must be set by this point, because they are
    // copied without checks.
    System.arraycopy(this.headBytes, 0, buffer, pos, this.headBytes.length);
    pos += this.headBytes.length;
    if (this.hasCustomCss && this.customCssBytes != null) {
      System.arraycopy(this.customCssBytes, 0, buffer, pos, this.customCssBytes.length);
      pos += this.customCssBytes.length;
    }
    // the body starts at MainApp's offset base less 934
    int out = MainApp.instance.getOffsetBase() - 934 + pos;

    int idx = 0;
    while (idx < length) {
      byte ch = text[start + idx];
      // In UTF-16 each character is two bytes, low byte first; chHigh is 0 for ASCII characters,
      // and most of the tests below require that.
      byte chHigh = enc == 2 ? text[start + idx + 1] : 0;

      // 96 is the backquote that begins a style marker from the header's style list. Markers are
      // compared byte for byte in list order, and the first match wins.
      if (styleCount > 0 && ch == 96) {
        // '`' starts a style-sheet marker
        int matched = -1;
        for (int k = 0; k < styleCount && matched < 0; k++) {
          byte[] marker = ((StyleEntry)styles.get(k)).marker;
          boolean same = true;
          for (int m = 0; m < marker.length; m++) {
            if (text[start + idx + m] != marker[m]) {
              same = false;
              break;
            }
          }
          if (same) {
            matched = k;
          }
        }
        // A new marker closes the previous style before opening its own. inTag follows each '<'
        // and '>' in the emitted tags, so an unbalanced tag carries over into the text.
        if (matched >= 0) {
          if (currentStyle >= 0 && currentStyle < styleCount) {
            byte[] closeTag = ((StyleEntry)styles.get(currentStyle)).closeTag;
            appendBytes(closeTag, 0, out, closeTag.length);
            out += closeTag.length;
            for (int m = 0; m < closeTag.length; m++) {
              byte tagCh = closeTag[m];
              byte tagHigh = 0;
              if (enc == 2) {
                m++;
                tagHigh = closeTag[m];
              }
              if (tagCh == 60 && tagHigh == 0) {
                inTag = true;
              }
              if (tagCh == 62 && tagHigh == 0) {
                inTag = false;
              }
            }
          }
          byte[] openTag = ((StyleEntry)styles.get(matched)).openTag;
          appendBytes(openTag, 0, out, openTag.length);
          for (int m = 0; m < openTag.length; m++) {
            byte tagCh = openTag[m];
            byte tagHigh = 0;
            if (enc == 2) {
              m++;
              tagHigh = openTag[m];
            }
            if (tagCh == 60 && tagHigh == 0) {
              inTag = true;
            }
            if (tagCh == 62 && tagHigh == 0) {
              inTag = false;
            }
          }
          out += openTag.length;
          currentStyle = matched;
          idx += ((StyleEntry)styles.get(matched)).marker.length;
          continue;
        }
      }
      else if (ch == 60 && chHigh == 0) {
        // 60 is '<'.
        inTag = true;
        // For a script or style element, everything up to and including the next "</" is copied
        // unchanged, so its content is never wrapped or rewritten; the rest of the closing tag
        // goes through the normal path.
        if (matchesIgnoreCase(text, start + idx, this.scriptTagBytes, this.scriptTagBytes.length) || matchesIgnoreCase(text, start + idx, this.styleTagBytes, this.styleTagBytes.length)) {
          // copy a script or style element up to its closing tag
          int j = this.styleTagBytes.length + idx;
          boolean closed = false;
          while (j < length) {
            byte c = text[start + j];
            byte cHigh = enc == 2 ? text[start + j + 1] : 0;
            if (c == 60 && cHigh == 0 && matchesIgnoreCase(text, start + j, this.closeTagBytes, this.closeTagBytes.length)) {
              j += this.closeTagBytes.length;
              closed = true;
              break;
            }
            if (enc == 2) {
              j++;
            }
            j++;
          }
          if (closed) {
            appendBytes(text, start + idx, out, j - idx);
            out += j - idx;
            idx = j;
            continue;
          }
          // Without a closing tag, word wrapping stays off from here on.
          noWrap = true;
        }
        else if (matchesIgnoreCase(text, start + idx, this.closeTagBytes, this.closeTagBytes.length)) {
          noWrap = false;
        }
      }
      else if (ch == 62 && chHigh == 0) {
        // 62 is '>'.
        afterImg = false;
        inTag = false;
      }
      else if (inTag) {
        // 105 and 73 are 'i' and 'I'.
        if ((ch == 105 || ch == 73) && matchesIgnoreCase(text, start + idx, this.imgTagBytes, this.imgTagBytes.length)) {
          afterImg = true;
        }
        else if (this.onclickEnabled && (ch == 111 || ch == 79) && matchesIgnoreCase(text, start + idx, this.onclickBytes, this.onclickBytes.length)) {
          noWrap = true;
        }
        else if ((ch == 101 || ch == 69) && matchesIgnoreCase(text, start + idx, this.entryPrefixBytes, this.entryPrefixBytes.length)) {
          // entry:// link: URL-encode the target, dropping a trailing slash
          int linkStart = start + idx + this.entryPrefixBytes.length;
          int linkStop;
          // The link ends at a double quote, at a single quote when the character before the
          // prefix is one, or at '>'.
          if (enc == 2) {
            boolean singleQuoted = text[start + idx - 2] == 39;
            linkStop = linkStart;
            while (linkStop < length + start) {
              if ((text[linkStop] == 34 || singleQuoted && text[linkStop] == 39 || text[linkStop] == 62) && text[linkStop + 1] == 0) {
                break;
              }
              linkStop += 2;
            }
          } else {
            boolean singleQuoted = text[start + idx - 1] == 39;
            for (linkStop = linkStart; linkStop < length + start && text[linkStop] != 34 && !(singleQuoted && text[linkStop] == 39) && text[linkStop] != 62; linkStop++);
          }
          int last = linkStop - 1;
          int linkEnd = last;
          // In UTF-16 the slash is the low byte at last - 1 and the zero high byte is at last.
          if (enc == 2) {
            if (text[last] == 0 && (text[last - 1] == 47 || text[last - 1] == 92)) {
              text[last - 1] = 47;
              linkEnd = last - 2;
            }
          } else if (text[last] == 47 || text[last] == 92) {
            text[last] = 47;
            linkEnd = last - 1;
          }
          // Targets of one character or less are not rewritten and fall through to the plain copy.
          if (linkEnd > linkStart) {
            byte[] encoded = urlEncodeBytes(text, linkStart, linkEnd - linkStart + 1, enc);
            appendBytes(text, start + idx, out, this.entryPrefixBytes.length);
            out += this.entryPrefixBytes.length;
            appendBytes(encoded, 0, out, encoded.length);
            out += encoded.length;
            // idx moves to the terminating quote, past the dropped slash.
            idx += this.entryPrefixBytes.length + (last - linkStart) + 1;
            noWrap = true;
            continue;
          }
        }
        else if (parseLinks && (ch == 115 || ch == 83)) {
          // 115 and 83 are 's' and 'S'.
          if (afterImg && matchesIgnoreCase(text, start + idx, this.srcAttrBytes, this.srcAttrBytes.length)) {
            int valueStart = this.srcAttrBytes.length + (start + idx);
            // skip separators before the value, moving an opening quote over them
            while (valueStart < length + start && isSeparator(text[valueStart]) && text[valueStart] != 47) {
              // A quote followed by a separator moves one position right, over that separator.
              if ((text[valueStart] == 34 || text[valueStart] == 39) && isSeparator(text[valueStart + 1])) {
                text[valueStart + 1] = text[valueStart];
                text[valueStart] = 32;
              }
              valueStart++;
              if (enc == 2) {
                valueStart++;
              }
            }
            int valueEnd = valueStart;
            // The value ends at a quote or at '>'.
            while (valueEnd < length + start && text[valueEnd] != 34 && text[valueEnd] != 39 && text[valueEnd] != 62) {
              valueEnd++;
              if (enc == 2) {
                valueEnd++;
              }
            }
            int pathStart;
            if (matchesIgnoreCase(text, valueStart, this.fileUrlBytes, this.fileUrlBytes.length)) {
              pathStart = this.fileUrlBytes.length + valueStart;
            } else {
              pathStart = valueStart;
            }
            if (isSeparator(text[pathStart])) {
              pathStart++;
              if (enc == 2) {
                pathStart++;
              }
            }
            // A separator just before the closing quote swaps places with it, which keeps a
            // trailing space out of the value.
            if (enc == 2) {
              if (isSeparator(text[valueEnd - 2])) {
                text[valueEnd - 2] = text[valueEnd];
                text[valueEnd] = 32;
                valueEnd -= 2;
              }
            } else if (isSeparator(text[valueEnd - 1])) {
              text[valueEnd - 1] = text[valueEnd];
              text[valueEnd] = 32;
              valueEnd--;
            }
            // Within the key path, '/' becomes '\'.
            for (int k = pathStart; k < valueEnd; k++) {
              if (text[k] == 47) {
                text[k] = 92;
              }
              if (enc == 2) {
                k++;
              }
            }
            // count is 0 for an image reference, 1 for a sound and 2 for a style sheet, as set in
            // these three branches.
            ItemInfo ref = new ItemInfo();
            ref.count = 0;
            ref.key = decodeText(text, pathStart, valueEnd - pathStart, enc);
            // After the key is taken, every separator other than '.' in the value becomes '_' in
            // text, and that form is both the reference name and the copied output. Example:
            // src="img/a b.png" yields the key img\a b.png and the name img_a_b.png.
            for (int k = valueStart; k < valueEnd; k++) {
              if (isSeparator(text[k]) && text[k] != 46) {
                text[k] = 95;
              }
            }
            ref.name = decodeText(text, valueStart, valueEnd - valueStart, enc);
            ref.count = 0;
            // Each reference is kept once per name, ignoring case.
            addUniqueRef(refs, ref);
            int copyLen = valueEnd - (start + idx);
            appendBytes(text, start + idx, out, copyLen);
            out += copyLen;
            idx += copyLen;
            continue;
          }
          if (matchesIgnoreCase(text, start + idx, this.soundPrefixBytes, this.soundPrefixBytes.length)) {
            int nameStart = this.soundPrefixBytes.length + (start + idx);
            int nameEnd;
            for (nameEnd = nameStart; nameEnd < length + start && text[nameEnd] != 34 && text[nameEnd] != 39; nameEnd++);
            ItemInfo ref = new ItemInfo();
            ref.count = 1;
            for (int k = nameStart; k < nameEnd; k++) {
              if (text[k] == 47) {
                text[k] = 92;
              }
            }
            ref.key = decodeText(text, nameStart, nameEnd - nameStart, enc);
            for (int k = nameStart; k < nameEnd; k++) {
              if (isSeparator(text[k]) && text[k] != 46) {
                text[k] = 95;
              }
            }
            ref.name = decodeText(text, nameStart, nameEnd - nameStart, enc);
            ref.count = 1;
            addUniqueRef(refs, ref);
            byte[] encoded = urlEncodeBytes(text, nameStart, nameEnd - nameStart, enc);
            appendBytes(text, start + idx, out, this.soundPrefixBytes.length);
            out += this.soundPrefixBytes.length;
            appendBytes(encoded, 0, out, encoded.length);
            out += encoded.length;
            // Continues at the closing quote.
            idx = nameEnd - start;
            continue;
          }
        }
        else if (!this.hasCustomCss && parseLinks && ch == this.typeCssBytes[0] && matchesIgnoreCase(text, start + idx, this.typeCssBytes, this.typeCssBytes.length)) {
          // linked style sheet: the quoted value following type="text/css"
          int quote;
          // Scans to the opening quote, then to the closing one; the text between them is both the
          // key and the name.
          for (quote = start + idx + this.typeCssBytes.length; quote < length + start && text[quote] != 34 && text[quote] != 39; quote++);
          int hrefStart = quote + 1;
          int hrefEnd;
          for (hrefEnd = hrefStart; hrefEnd < length + start && text[hrefEnd] != 34 && text[hrefEnd] != 39; hrefEnd++);
          ItemInfo ref = new ItemInfo();
          ref.count = 2;
          ref.key = decodeText(text, hrefStart, hrefEnd - hrefStart, enc);
          ref.name = ref.key;
          ref.count = 2;
          addUniqueRef(refs, ref);
          // Copies everything up to the closing quote unchanged.
          int copyLen = hrefEnd - (start + idx);
          appendBytes(text, start + idx, out, copyLen);
          out += copyLen;
          idx += copyLen;
          continue;
        }
      }
      else if (this.onclickEnabled && !inTag && !noWrap) {
        // 38 is '&'. The ampersand and the letters after it, up to 10 bytes (20 in UTF-16), are
        // copied unchanged so that the entity name is not wrapped.
        if (ch == 38 && chHigh == 0) {
          // copy a character entity unchanged
          int n;
          if (enc == 2) {
            n = 2;
            while (n < 20 && n < length - idx) {
              byte c = toLowerByte(text[start + idx + n]);
              if ((text[start + idx + n + 1] != 0 || c < 97 || c > 122) && (c < 65 || c > 90)) {
                break;
              }
              n += 2;
            }
          } else {
            n = 1;
            while (n < 10 && n < length - idx) {
              byte c = toLowerByte(text[start + idx + n]);
              if (c < 97 || c > 122 || (c >= 65 && c <= 90)) {
                break;
              }
              n++;
            }
          }
          appendBytes(text, start + idx, out, n);
          out += n;
          idx += n;
          continue;
        }
        // wrap a word in a clickable span
        boolean wrap;
        // A run of ASCII letters is measured, up to 20 bytes (40 in UTF-16). A run followed by a
        // separator is wrapped if it comes after a separator or has more than 2 letters; any other
        // run needs more than 3. Example: " cat " gives n = 3 after a space and is wrapped, while
        // "ab1" is copied as is.
        int wordLen = 0;
        if (enc == 2) {
          if (chHigh == 0 && (ch >= 97 && ch <= 122 || ch >= 65 && ch <= 90)) {
            boolean wordStart = isSeparator(prev) && prevHigh == 0;
            byte low = 0;
            byte high = 0;
            int n = 2;
            while (n < 40 && n < length - idx) {
              low = toLowerByte(text[start + idx + n]);
              high = text[start + idx + n + 1];
              if ((high != 0 || low < 97 || low > 122) && (low < 65 || low > 90)) {
                break;
              }
              n += 2;
            }
            if (isSeparator(low) && high == 0) {
              wrap = wordStart || n > 4;
            } else {
              wrap = n > 6;
            }
            wordLen = n;
          } else {
            wrap = false;
          }
        } else if (ch >= 97 && ch <= 122 || ch >= 65 && ch <= 90) {
          boolean wordStart = isSeparator(prev);
          int n = 1;
          byte low = 0;
          while (n < 20 && n < length - idx) {
            low = toLowerByte(text[start + idx + n]);
            if (low < 97 || low > 122 || (low >= 65 && low <= 90)) {
              break;
            }
            n++;
          }
          if (isSeparator(low)) {
            wrap = wordStart || n > 2;
          } else {
            wrap = n > 3;
          }
          wordLen = n;
        } else {
          wrap = false;
        }
        // The span is spanOpenBytes, the word, spanMidBytes, the word again and spanCloseBytes, so
        // the word appears both after the '&' in the alert argument and as visible text. A wrap
        // does not update prev.
        if (wrap) {
          appendBytes(this.spanOpenBytes, 0, out, this.spanOpenBytes.length);
          out += this.spanOpenBytes.length;
          appendBytes(text, start + idx, out, wordLen);
          out += wordLen;
          appendBytes(this.spanMidBytes, 0, out, this.spanMidBytes.length);
          out += this.spanMidBytes.length;
          appendBytes(text, start + idx, out, wordLen);
          out += wordLen;
          appendBytes(this.spanCloseBytes, 0, out, this.spanCloseBytes.length);
          out += this.spanCloseBytes.length;
          idx += wordLen;
          continue;
        }
      }

      // copy the character unchanged
      putByte(out, ch);
      out++;
      // In UTF-16 the high byte is copied too, and idx advances by one extra byte.
      if (enc == 2) {
        putByte(out, chHigh);
        out++;
        idx++;
      }
      prev = ch;
      prevHigh = chHigh;
      idx++;
    }

    // An open style is closed after the text; end then marks where the body close goes.
    int end = out;
    if (currentStyle >= 0 && currentStyle < styleCount) {
      byte[] closeTag = ((StyleEntry)styles.get(currentStyle)).closeTag;
      appendBytes(closeTag, 0, out, closeTag.length);
      end = out + closeTag.length;
    }
    // The page is decoded from index 0 up to the end of the body close.
    appendBytes(this.bodyCloseBytes, 0, end, this.bodyCloseBytes.length);
    return decodeText(buffer, 0, this.bodyCloseBytes.length + end, enc);
  }

  /**
   * Writes one byte at pos, first doubling buffer when pos is past its end; all old bytes are
   * carried over.
   */
  private static void putByte(int pos, byte value) {
    if (buffer.length <= pos) {
      byte[] old = buffer;
      int length = buffer.length;
      buffer = new byte[length * 2];
      System.arraycopy(old, 0, buffer, 0, length);
    }
    buffer[pos] = value;
  }

  /**
   * Copies count bytes to destPos, doubling buffer once when it is too short. Only the first
   * destPos bytes of the old array are kept, which is everything renderEntry has written so far.
   */
  private static void appendBytes(byte[] src, int srcPos, int destPos, int count) {
    if (buffer.length < destPos + count) {
      byte[] old = buffer;
      buffer = new byte[buffer.length * 2];
      System.arraycopy(old, 0, buffer, 0, destPos);
    }
    System.arraycopy(src, srcPos, buffer, destPos, count);
  }

  /**
   * A linear scan, so its cost grows with the number of references already collected.
   */
  private static void addUniqueRef(List refs, ItemInfo ref) {
    int size = refs.size();
    for (int i = 0; i < size; i++) {
      if (ref.name.equalsIgnoreCase(((ItemInfo)refs.get(i)).name)) {
        return;
      }
    }
    refs.add(ref);
  }

  /**
   * Decrypts length bytes of data in place. The key is the 16-byte Ripemd128 digest of the four
   * salt bytes followed by four fixed bytes. Each byte has its nibbles swapped and is XORed with a
   * key byte (cycling every 16), with the low byte of its index, and with the previous encrypted
   * byte, which starts at a fixed value.
   */
  private static void decryptData(byte[] data, int length, byte[] salt) {
    byte prev = 54;
    byte[] key = Ripemd128.digest(new byte[]{salt[0], salt[1], salt[2], salt[3], -107, 54, 0, 0});
    for (int i = 0; i < length; i++) {
      byte c = data[i];
      byte plain = (byte)(prev ^ (byte)((byte)((byte)(c >> 4 & 0xf | c << 4 & 0xf0) ^ key[i % 16]) ^ i));
      // prev must hold the encrypted byte, so it is saved before data[i] is overwritten.
      prev = data[i];
      data[i] = plain;
    }
  }

  /**
   * Compares length bytes with ASCII case folding only; callers must leave length bytes after
   * offset.
   */
  private static boolean matchesIgnoreCase(byte[] data, int offset, byte[] pattern, int length) {
    for (int i = 0; i < length; i++) {
      if (toLowerByte(data[offset + i]) != toLowerByte(pattern[i])) {
        return false;
      }
    }
    return true;
  }

  private static byte toLowerByte(byte b) {
    byte lower = b;
    if (b >= 65 && b <= 90) {
      lower = (byte)(b + 97 - 65);
    }
    return lower;
  }

  // Adler-32 checksum
  private static int adler32(byte[] data, int length) {
    // 65521 is the largest prime below 65536. Example: the single byte 97 gives a = 98, b = 98 and
    // the result 98 * 65536 + 98 = 6422626.
    int a = 1;
    int b = 0;
    for (int i = 0; i < length; i++) {
      a = (a + (data[i] & 0xff)) % 65521;
      b = (b + a) % 65521;
    }
    return (b << 16) + a;
  }

  /**
   * Counts the bytes before the first zero, stopping at limit - offset when there is none.
   */
  private static int nullTerminatedLength(byte[] data, int limit, int offset) {
    int length;
    for (length = 0; length < limit - offset && data[offset + length] != 0; length++);
    return length;
  }

  /**
   * Counts bytes in two-byte steps until an aligned pair of zero bytes, so the result is even.
   * Example: 63 00 61 00 00 00 gives 4.
   */
  private static int utf16Length(byte[] data, int limit, int offset) {
    int length;
    for (length = 0; length + 1 < limit - offset && (data[offset + length] != 0 || data[offset + length + 1] != 0); length += 2);
    return length;
  }

  /**
   * A single inflate call into out, so no output beyond out.length is produced, and a format error
   * yields 0. The Inflater is ended to release its native memory.
   */
  private static int inflateData(byte[] data, int length, byte[] out) {
    Inflater inflater = new Inflater();
    inflater.setInput(data, 0, length);
    int inflated;
    try {
      inflated = inflater.inflate(out);
    } catch (DataFormatException e) {
      e.printStackTrace();
      inflated = 0;
    }
    inflater.end();
    return inflated;
  }

  /**
   * Big-endian 64-bit value at pos.
   */
  private static long readUint64(byte[] data, int pos) {
    return (long)(data[pos] & 0xff) << 56 | ((long)(data[pos + 1] & 0xff) << 48 | ((long)(data[pos + 2] & 0xff) << 40
        | ((long)(data[pos + 3] & 0xff) << 32 | ((long)(data[pos + 4] & 0xff) << 24
        | ((long)(data[pos + 5] & 0xff) << 16 | ((long)(data[pos + 6] & 0xff) << 8 | data[pos + 7] & 0xff))))));
  }

  /**
   * Big-endian 32-bit value at pos, returned as a signed int.
   */
  private static int readUint32(byte[] data, int pos) {
    return (data[pos] & 0xff) << 24 | ((data[pos + 1] & 0xff) << 16 | ((data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff));
  }

  /**
   * Big-endian 16 bits as a short; callers mask with 0xFFFF to get the unsigned value.
   */
  private static short readUint16BE(byte[] data, int pos) {
    return (short)((short)((short)(data[pos] & 0xff) << 8 & 0xffff) | (short)(data[pos + 1] & 0xff));
  }

  /**
   * Little-endian 16 bits, the byte order in which UTF-16LE keys are stored.
   */
  private static short readUint16LE(byte[] data, int pos) {
    return (short)((short)(data[pos] & 0xff) | (short)((short)(data[pos + 1] & 0xff) << 8 & 0xffff));
  }

  /**
   * True for codes 1 to 47, 58 to 64 and 91 to 96, and for 769. Codes 123 and above (such as '{'
   * or '~') are not separators, and neither are negative values, which byte arguments above 127
   * turn into.
   */
  public static boolean isSeparator(int ch) {
    if (ch > 0 && ch < 48 || ch > 57 && ch < 65 || ch > 90 && ch < 97 || ch == 769) {
      return true;
    }
    return false;
  }

  /**
   * The same ASCII ranges, without 769.
   */
  private static boolean isAsciiSeparator(int ch) {
    if (ch > 0 && ch < 48 || ch > 57 && ch < 65 || ch > 90 && ch < 97) {
      return true;
    }
    return false;
  }

  /**
   * Lowercases ASCII capitals and the Cyrillic range and maps 1025 to 1105; every other value
   * passes through unchanged.
   */
  private static int toLowerChar(int ch) {
    if (ch >= 65 && ch <= 90) {
      return ch + 97 - 65 & 0xff;
    }
    // Cyrillic capitals
    if (ch >= 1040 && ch <= 1071) {
      return ch + 32 & 0xffff;
    }
    if (ch == 1025) {
      return 1105;
    }
    return ch;
  }

  /**
   * Decodes once and, if a '%' remains, decodes once more, so "%2541" becomes "%41" and then "A".
   * Returns the input if UTF-8 is unavailable.
   */
  public static String urlDecode(String text) {
    try {
      String decoded = URLDecoder.decode(text, "UTF-8");
      if (decoded.indexOf(37) < 0) {
        return decoded;
      }
      return URLDecoder.decode(decoded, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return text;
    }
  }

  /**
   * Decodes the bytes in enc, URL-encodes them as UTF-8, and encodes the result back into enc so
   * it can be copied into the page. Example: "café" becomes "caf%C3%A9", and a space becomes '+'.
   */
  private static byte[] urlEncodeBytes(byte[] data, int offset, int length, int enc) {
    String text = decodeText(data, offset, length, enc);
    try {
      text = URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return encodeString(text, enc);
  }
}
