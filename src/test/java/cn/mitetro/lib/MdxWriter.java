package cn.mitetro.lib;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.Deflater;

/**
 * Test helper: writes small version 2 dictionaries in the layout DictReader reads, with zlib key
 * block info, key blocks and record blocks (other versions, blocks and encryption through the
 * longest write). Keys are written in the order given, so callers give them sorted (lowercase
 * ASCII words are). Record block i holds the records of key block i.
 */
public final class MdxWriter {

    /** An .mdx in UTF-8: pairs of headword and definition, all in one block. */
    public static void writeMdx(File file, String... keysAndTexts) throws IOException {
        writeMdx(file, "", Integer.MAX_VALUE, keysAndTexts);
    }

    /** An .mdx in UTF-8 with extra header attributes and at most keysPerBlock keys a block. */
    public static void writeMdx(File file, String extraHeader, int keysPerBlock, String... keysAndTexts) throws IOException {
        List<String> keys = new ArrayList<String>();
        List<byte[]> values = new ArrayList<byte[]>();
        for (int i = 0; i < keysAndTexts.length; i += 2) {
            keys.add(keysAndTexts[i]);
            values.add((keysAndTexts[i + 1] + "\r\n\0").getBytes("UTF-8"));
        }
        write(file, "Encoding=\"UTF-8\" " + extraHeader, "UTF-8", keysPerBlock, keys, values);
    }

    /** An .mdd (keys in UTF-16LE, the reader's default for .mdd): pairs of key like "\\a.png" and bytes. */
    public static void writeMdd(File file, Object... keysAndData) throws IOException {
        List<String> keys = new ArrayList<String>();
        List<byte[]> values = new ArrayList<byte[]>();
        for (int i = 0; i < keysAndData.length; i += 2) {
            keys.add((String) keysAndData[i]);
            values.add((byte[]) keysAndData[i + 1]);
        }
        write(file, "", "UTF-16LE", Integer.MAX_VALUE, keys, values);
    }

    /** The general form: header attributes, key charset, block size, keys and raw records. */
    public static void write(File file, String attributes, String keyCharset, int keysPerBlock,
            List<String> keys, List<byte[]> values) throws IOException {
        write(file, attributes, keyCharset, keysPerBlock, keys, values, 2, 2, false);
    }

    /**
     * A format variant: version 1 or 2; blockType 0 raw, 1 LZO (literal-only stream) or 2 zlib for
     * the key and record blocks, and for the version 2 key block info (raw when LZO; version 1 keeps
     * it raw); encrypt adds Encrypted="2" and encrypts the version 2 key block info.
     */
    public static void write(File file, String attributes, String keyCharset, int keysPerBlock,
            List<String> keys, List<byte[]> values, int version, int blockType, boolean encrypt) throws IOException {
        int unit = keyCharset.startsWith("UTF-16") ? 2 : 1;
        boolean v2 = version == 2;
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        ByteArrayOutputStream keyBlocks = new ByteArrayOutputStream();
        ByteArrayOutputStream recordSizes = new ByteArrayOutputStream();
        ByteArrayOutputStream recordBlocks = new ByteArrayOutputStream();
        DataOutputStream infoOut = new DataOutputStream(info);
        DataOutputStream sizesOut = new DataOutputStream(recordSizes);
        long offset = 0;
        int blocks = 0;
        for (int start = 0; start < keys.size(); start += keysPerBlock) {
            int end = (int) Math.min(keys.size(), (long) start + keysPerBlock);
            ByteArrayOutputStream keyData = new ByteArrayOutputStream();
            ByteArrayOutputStream recordData = new ByteArrayOutputStream();
            DataOutputStream keyOut = new DataOutputStream(keyData);
            for (int i = start; i < end; i++) {
                num(keyOut, offset, v2);
                keyOut.write(keys.get(i).getBytes(keyCharset));
                keyOut.write(new byte[unit]);
                recordData.write(values.get(i));
                offset += values.get(i).length;
            }
            byte[] packedKeys = block(keyData.toByteArray(), blockType);
            keyBlocks.write(packedKeys);
            byte[] packedRecords = block(recordData.toByteArray(), blockType);
            recordBlocks.write(packedRecords);
            num(sizesOut, packedRecords.length, v2);
            num(sizesOut, recordData.size(), v2);
            num(infoOut, end - start, v2);
            writeInfoKey(infoOut, keys.get(start), keyCharset, unit, v2);
            writeInfoKey(infoOut, keys.get(end - 1), keyCharset, unit, v2);
            num(infoOut, packedKeys.length, v2);
            num(infoOut, keyData.size(), v2);
            blocks++;
        }
        byte[] packedInfo = v2 ? block(info.toByteArray(), blockType == 1 ? 0 : blockType) : info.toByteArray();
        if (encrypt) {
            encrypt(packedInfo);
        }

        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(all);
        String header = "<Dictionary GeneratedByEngineVersion=\"" + (v2 ? "2.0" : "1.2") + "\" RequiredEngineVersion=\""
                + (v2 ? "2.0" : "1.2") + "\" " + (encrypt ? "Encrypted=\"2\" " : "")
                + attributes + " Title=\"Test\" Description=\"Test dictionary\"/>\r\n\0";
        byte[] headerBytes = header.getBytes("UTF-16LE");
        out.writeInt(headerBytes.length);
        out.write(headerBytes);
        Adler32 adler = new Adler32();
        adler.update(headerBytes);
        out.writeInt(Integer.reverseBytes((int) adler.getValue()));
        num(out, blocks, v2);
        num(out, keys.size(), v2);
        num(out, info.size(), v2);
        if (v2) {
            out.writeLong(packedInfo.length);
        }
        num(out, keyBlocks.size(), v2);
        if (v2) {
            out.writeInt(0);
        }
        out.write(packedInfo);
        out.write(keyBlocks.toByteArray());
        num(out, blocks, v2);
        num(out, keys.size(), v2);
        num(out, recordSizes.size(), v2);
        num(out, recordBlocks.size(), v2);
        out.write(recordSizes.toByteArray());
        out.write(recordBlocks.toByteArray());
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(all.toByteArray());
        } finally {
            fos.close();
        }
    }

    private static void num(DataOutputStream out, long value, boolean v2) throws IOException {
        if (v2) {
            out.writeLong(value);
        } else {
            out.writeInt((int) value);
        }
    }

    /** Encrypts a key block info block after its 8-byte prefix, salted by the prefix's last 4 bytes. */
    private static void encrypt(byte[] b) {
        byte[] key = Ripemd128.digest(new byte[]{b[4], b[5], b[6], b[7], (byte) 0x95, 0x36, 0, 0});
        int prev = 0x36;
        for (int i = 8; i < b.length; i++) {
            int x = (b[i] ^ prev ^ key[(i - 8) % 16] ^ (i - 8)) & 0xff;
            b[i] = (byte) (x >> 4 | x << 4);
            prev = b[i] & 0xff;
        }
    }

    private static void writeInfoKey(DataOutputStream out, String key, String charset, int unit, boolean v2) throws IOException {
        byte[] bytes = key.getBytes(charset);
        if (v2) {
            out.writeShort(bytes.length / unit);
            out.write(bytes);
            out.write(new byte[unit]);
        } else {
            out.writeByte(bytes.length / unit);
            out.write(bytes);
        }
    }

    /** A zlib block: type 2, a checksum DictReader ignores, the deflated data. */
    static byte[] block(byte[] data) throws IOException {
        return block(data, 2);
    }

    /** A block of type 0 (raw), 1 (a literal-only LZO1X stream) or 2 (zlib). */
    static byte[] block(byte[] data, int type) throws IOException {
        if (type != 2) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(packed);
            out.writeInt(type << 24);
            out.writeInt(data.length);
            if (type == 1 && data.length <= 238) {
                out.writeByte(17 + data.length);
            } else if (type == 1) {
                out.writeByte(0);
                for (int n = data.length - 18; ; n -= 255) {
                    out.writeByte(n > 255 ? 0 : n);
                    if (n <= 255) {
                        break;
                    }
                }
            }
            out.write(data);
            if (type == 1) {
                out.write(new byte[]{0x11, 0, 0});
            }
            return packed.toByteArray();
        }
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(packed);
        out.writeInt(0x02000000);
        Adler32 adler = new Adler32();
        adler.update(data);
        out.writeInt((int) adler.getValue());
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        deflater.end();
        return packed.toByteArray();
    }
}
