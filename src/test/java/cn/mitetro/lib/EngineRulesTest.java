/*
 * Writes small dictionaries with MdxWriter into temporary files, loads them with DictReader and
 * checks lookups, prefix matches, link following, key info encryption and the buffered reads of
 * Dictf. write builds a file from alternating keys and texts and asserts that it loads. record
 * looks a key up and decodes its record text, and each test compares results with the written
 * values.
 */
package cn.mitetro.lib;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the engine's jobs rest on: format variants, key order, links, encryption, file reads. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    private DictReader write(String attributes, String charset, int perBlock, int version, int blockType, boolean encrypt,
            String... keysAndTexts) throws Exception {
        List<String> keys = new ArrayList<String>();
        List<byte[]> values = new ArrayList<byte[]>();
        for (int i = 0; i < keysAndTexts.length; i += 2) {
            keys.add(keysAndTexts[i]);
            // Each text gets CRLF and a NUL appended in the target charset, and record removes
            // both, so asserts compare bare text.
            values.add((keysAndTexts[i + 1] + "\r\n\0").getBytes(charset));
        }
        File f = tmp.newFile();
        MdxWriter.write(f, attributes, charset, perBlock, keys, values, version, blockType, encrypt);
        DictReader dict = new DictReader();
        // A load failure fails the test here, naming the attributes, version and block type.
        assertTrue(attributes + " v" + version + " type " + blockType, dict.load(f.getPath(), false, app));
        return dict;
    }

    private static String record(DictReader dict, String key, String charset) throws Exception {
        PositionInfo range = new PositionInfo();
        // Returns null for a missing key, which the negative lookups assert.
        if (!dict.findKeyPosition(key, range)) {
            return null;
        }
        byte[] block = dict.readRecordFor(range);
        // offset and length index into the returned block, so only this entry's bytes are decoded.
        return new String(block, (int) range.offset, (int) range.length, charset).replace("\r\n", "").replace("\0", "");
    }

    /** Versions 1 and 2; GBK, UTF-8, UTF-16, Big5; raw, LZO and zlib blocks; Encrypted="2"; three key and record blocks. */
    @Test
    public void everyFormatVariantReads() throws Exception {
        String[][] encodings = {{"GBK", "GBK"}, {"UTF-8", "UTF-8"}, {"UTF-16", "UTF-16LE"}, {"BIG5", "Big5"}};
        char[] longText = new char[300];
        Arrays.fill(longText, 'd');
        // Version 1 runs only unencrypted, since encrypt stays below version: 3 block types by 4
        // encodings give 12 files for version 1 and 24 for version 2.
        for (int version = 1; version <= 2; version++) {
            for (int type = 0; type <= 2; type++) {
                for (String[] enc : encodings) {
                    for (int encrypt = 0; encrypt < version; encrypt++) {
                        DictReader dict = write("Encoding=\"" + enc[0] + "\"", enc[1], 2, version, type, encrypt == 1,
                                "apple", "a fruit", "apply", "to ask", "cherry", "@@@LINK=apple", "date", new String(longText), "中文", "zhong wen");
                        String what = enc[0] + " v" + version + " type " + type + " encrypted " + encrypt;
                        List found = new ArrayList();
                        // app matches apple and apply only, in key order, so the second match is
                        // apply.
                        assertEquals(what, 2, dict.collectMatchesPublic("app", found, 10, true));
                        assertEquals(what, "apply", ((PreferredNameComparator) found.get(1)).word);
                        // cherry holds a link to apple, so its record is apple's text.
                        assertEquals(what, "a fruit", record(dict, "cherry", enc[1]));
                        // The 300-character record must come back whole.
                        assertEquals(what, 300, record(dict, "date", enc[1]).length());
                        assertEquals(what, "zhong wen", record(dict, "中文", enc[1]));
                        // Index 4 is the last of the five keys written.
                        assertEquals(what, "中文", dict.getEntry(4));
                        // The count is 3 for five entries, matching the three record blocks named
                        // above.
                        assertEquals(what, 3, dict.getRecordCount());
                    }
                }
            }
        }
    }

    @Test
    public void keyOrderCaseAndStripRules() throws Exception {
        DictReader dict = write("Encoding=\"UTF-8\"", "UTF-8", 2, 2, 2, false,
                "a-b", "1", "apple", "2", "apply", "3", "apricot", "4", "banana", "5", "Ice Cream", "6");
        // With key stripping on by default, a-b is found as ab and Ice Cream as ICECREAM, ignoring
        // case.
        assertEquals("1", record(dict, "ab", "UTF-8"));
        assertEquals("6", record(dict, "ICECREAM", "UTF-8"));
        List found = new ArrayList();
        // ap matches apple, apply and apricot. A limit of 2 cuts that to 2, and a adds a-b for 4.
        assertEquals(3, dict.collectMatchesPublic("ap", found, 10, true));
        assertEquals("apricot", ((PreferredNameComparator) found.get(2)).word);
        assertEquals(2, dict.collectMatchesPublic("ap", found, 2, true));
        assertEquals(4, dict.collectMatchesPublic("a", found, 10, true));
        assertEquals(1, dict.collectMatchesPublic("b", found, 10, true));
        assertEquals(1, dict.collectMatchesPublic("ice", found, 10, true));
        // With a limit of 0 an exact key still counts once, while a mere prefix gives none.
        assertEquals(1, dict.collectMatchesPublic("apple", found, 0, true));
        assertEquals(0, dict.collectMatchesPublic("app", found, 0, true));
        assertEquals(0, dict.collectMatchesPublic("c", found, 10, true));
        // Six entries take indexes 0 to 5, so index 6 gives null.
        assertNull(dict.getEntry(6));
        assertTrue(dict.isStripKey());

        // With KeyCaseSensitive set, Apple and apple are separate entries and APPLE matches
        // neither.
        dict = write("Encoding=\"UTF-8\" KeyCaseSensitive=\"Yes\"", "UTF-8", 1, 2, 2, false, "Apple", "upper", "apple", "lower");
        assertEquals("lower", record(dict, "apple", "UTF-8"));
        assertEquals("upper", record(dict, "Apple", "UTF-8"));
        assertNull(record(dict, "APPLE", "UTF-8"));

        // With StripKey set to No, a-b and ab are separate keys, and a b with its space finds
        // nothing.
        dict = write("Encoding=\"UTF-8\" StripKey=\"No\"", "UTF-8", 2, 2, 2, false, "a-b", "dash", "ab", "plain");
        assertEquals("plain", record(dict, "ab", "UTF-8"));
        assertNull(record(dict, "a b", "UTF-8"));
        assertFalse(dict.isStripKey());

        // Case folding also covers Cyrillic in a UTF-16 file.
        dict = write("Encoding=\"UTF-16\"", "UTF-16LE", 2, 2, 2, false, "москва", "moscow");
        assertEquals("moscow", record(dict, "МОСКВА", "UTF-16LE"));

        // An .mdd compares without case but keeps separators.
        File f = tmp.newFile();
        MdxWriter.writeMdd(f, "\\a-b.png", new byte[]{1}, "\\c.png", new byte[]{2});
        DictReader mdd = new DictReader();
        assertTrue(mdd.load(f.getPath(), true, app));
        // With true as load's second argument the file is read as .mdd, where case is ignored but
        // the dash must match.
        assertTrue(mdd.findKeyPosition("\\A-B.PNG", new PositionInfo()));
        assertFalse(mdd.findKeyPosition("\\ab.png", new PositionInfo()));
    }

    /** readRecordFor follows one @@@LINK= (into another block too); a link to no entry gives the link itself. */
    @Test
    public void linkFollowing() throws Exception {
        // One entry per block, so each link target sits in another block.
        DictReader dict = write("Encoding=\"UTF-8\"", "UTF-8", 1, 2, 2, false,
                "a", "@@@LINK=b", "b", "@@@LINK=c", "c", "end", "d", "@@@LINK=zzz", "e", "@@@LINK=C");
        // a links to b, which links to c, yet only one link is followed, so the result is b's link
        // text.
        assertEquals("@@@LINK=c", record(dict, "a", "UTF-8"));
        assertEquals("end", record(dict, "b", "UTF-8"));
        // A link to a missing key yields the link text. e's link to C shows that link targets are
        // looked up without case.
        assertEquals("@@@LINK=zzz", record(dict, "d", "UTF-8"));
        assertEquals("end", record(dict, "e", "UTF-8"));
    }

    /** The key block info is decrypted with RIPEMD-128 of its salt; another salt gives no dictionary. */
    @Test
    public void encryptedKeyInfo() throws Exception {
        // Checks the RIPEMD-128 implementation against a fixed expected digest before it is relied
        // on for decryption.
        assertArrayEquals(new byte[]{(byte) 0xc1, 0x4a, 0x12, 0x19, (byte) 0x9c, 0x66, (byte) 0xe4, (byte) 0xba, (byte) 0x84, 0x63,
                0x6b, 0x0f, 0x69, 0x14, 0x4c, 0x77}, Ripemd128.digest("abc".getBytes("US-ASCII")));
        File f = tmp.newFile();
        MdxWriter.write(f, "Encoding=\"UTF-8\"", "UTF-8", 2, Arrays.asList("apple", "banana"),
                Arrays.asList("a\0".getBytes(), "b\0".getBytes()), 2, 2, true);
        assertTrue(new DictReader().load(f.getPath(), false, app));
        byte[] b = Files.readAllBytes(f.toPath());
        int headerLength = new DataInputStream(new FileInputStream(f)).readInt();
        // Flips one bit at a fixed offset past the header, and the file must then fail to load.
        b[4 + headerLength + 4 + 40 + 4 + 4] ^= 1;
        Files.write(f.toPath(), b);
        assertFalse(new DictReader().load(f.getPath(), false, app));
    }

    /** Reads that end exactly at the buffered data, and reads at the end of the file. */
    @Test
    public void endOfFileReads() throws Exception {
        // 1028 bytes span one full 1024-byte buffer plus four more, so the reads below cross and
        // end at that boundary.
        File f = tmp.newFile();
        byte[] bytes = new byte[1028];
        bytes[3] = 7;
        bytes[1027] = 9;
        Files.write(f.toPath(), bytes);
        Dictf in = new Dictf();
        assertTrue(in.open(f.getPath()) >= 0);
        // readInt is big-endian: bytes 0 to 3 are 0, 0, 0, 7.
        assertEquals(7, in.readInt());
        assertEquals(1020, in.read(new byte[1020]));
        byte[] last = new byte[4];
        assertEquals(4, in.read(last));
        assertEquals(9, last[3]);
        assertEquals(1028, in.getPosition());
        // At end of file read returns 0, not -1, and seek then moves back for a readInt of the
        // last four bytes.
        assertEquals(0, in.read(new byte[4]));
        in.seek(1024);
        assertEquals(9, in.readInt());
        in.close();
        // open returns -1 for a missing file.
        assertEquals(-1, new Dictf().open(new File(tmp.getRoot(), "none").getPath()));
        // A read the system fails (the handle is a folder) delivers nothing and keeps the position.
        in = new Dictf();
        assertTrue(in.open(tmp.getRoot().getPath()) >= 0);
        assertEquals(0, in.read(new byte[4]));
        assertEquals(0, in.getPosition());
        in.close();

        // A header whose 4-byte salt read ends at byte 1024, where the first buffer fill ends.
        MdxWriter.writeMdx(f, "", 2, "apple", "a");
        int length = new DataInputStream(new FileInputStream(f)).readInt();
        // Sizes the padding from the length of a file with no attributes so the padded header is
        // exactly 964 bytes, as asserted next.
        char[] pad = new char[(964 - length) / 2 - 4];
        Arrays.fill(pad, 'x');
        MdxWriter.writeMdx(f, "P=\"" + new String(pad) + "\"", 2, "apple", "a", "banana", "b");
        assertEquals(964, new DataInputStream(new FileInputStream(f)).readInt());
        DictReader dict = new DictReader();
        assertTrue(dict.load(f.getPath(), false, app));
        assertEquals("b", record(dict, "banana", "UTF-8"));

        bytes = Files.readAllBytes(f.toPath());
        // Flipping one bit inside the header must make load fail.
        bytes[10] ^= 1;
        Files.write(f.toPath(), bytes);
        assertFalse(new DictReader().load(f.getPath(), false, app));
    }
}
