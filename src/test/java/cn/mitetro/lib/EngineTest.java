/*
 * Robolectric tests that write a small dictionary folder and its preferences before each test,
 * then drive the engine's jobs one at a time. The jobs are loading and reloading the dictionary
 * list, copying a file, downloading, headword and full-text search, raw records and resource
 * extraction, Speex playback, the history database and simplified/traditional lookup. Tests that
 * go through initializeApp use the shared static MainApp.dict, while openAll builds a separate
 * DictManager. Both read the same preference keys that folder() writes, so they see the same
 * indexes: the disabled b.mdx at 0 and a.mdx at 1. The dictionary and data folders sit under the
 * TemporaryFolder rule and are rebuilt for every test.
 */
package cn.mitetro.lib;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.media.AudioTrack;
import android.preference.PreferenceManager;

import cn.velvevik.main.MainApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's jobs, each from its own entry, on a dictionary folder the test writes: Dicts/a.mdx
 * (apple, apply, banana, fruit → @@@LINK=apple, 漢字) with a.mdd, a.css and a.1.mdd beside it,
 * Dicts/sub/b.mdx (saved as disabled), and AudioLib/snd.mdd holding an Ogg Speex clip.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Gives each test a fresh root, so folder() recreates Dicts and data every time and the
     * dictionary files of one test never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Robolectric application whose default and "BlueDict" preferences tell DictManager and
     * MainApp.dict where the folders are and which dictionaries are saved.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File dicts, data;

    /**
     * Reads a classpath file beside this class; getResourceAsStream gives null for a missing name,
     * so a missing clip fails the test with a NullPointerException.
     */
    private static byte[] resource(String name) throws Exception {
        InputStream in = EngineTest.class.getResourceAsStream(name);
        byte[] b = in.readAllBytes();
        in.close();
        return b;
    }

    @Before
    public void folder() throws Exception {
        dicts = tmp.newFolder("Dicts");
        data = tmp.newFolder("data");
        // MdxWriter opens its file with FileOutputStream, which does not create parent folders, so
        // sub must exist before b.mdx is written there.
        new File(dicts, "sub").mkdir();
        // Keys go in as given and must be sorted; the entry indexes are apple 0, apply 1, banana
        // 2, fruit 3 and 漢字 4, which later tests use as position 1 and getEntry(4).
        MdxWriter.writeMdx(new File(dicts, "a.mdx"), "apple", "a <img src=\"img/b.png\"> fruit", "apply", "to ask",
                "banana", "yellow", "fruit", "@@@LINK=apple", "漢字", "han zi");
        // The resource key is stored with backslashes; rawRecordsAndResources looks it up as
        // "img\\b.png" without the leading one.
        MdxWriter.writeMdd(new File(dicts, "a.mdd"), "\\img\\b.png", new byte[]{1, 2, 3});
        // A second resource file for a.mdx, found by its "a.1" name and counted by
        // getExtraMdds(1).
        MdxWriter.writeMdd(new File(dicts, "a.1.mdd"), "\\c.png", new byte[]{4});
        // An empty a.css is enough to set FileEntry.hasCss.
        new FileOutputStream(new File(dicts, "a.css")).close();
        MdxWriter.writeMdx(new File(dicts, "sub/b.mdx"), "bee", "insect");
        new File(data, "AudioLib").mkdir();
        // The sound library lives under data/AudioLib, the Sound_Dir below, and becomes getMdd(0).
        MdxWriter.writeMdd(new File(data, "AudioLib/snd.mdd"), "\\apple.spx", resource("tone.spx"));
        // Each folder path ends in "/", and openDictionaries compares getTempDir() to exactly data
        // + "/tmp/".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("Mdx_Dir", dicts.getPath() + "/").putString("Sound_Dir", data.getPath() + "/AudioLib/")
                .putString("Font_Dir", data.getPath() + "/Fonts/").putString("Temp_Dir", data.getPath() + "/tmp/").commit();
        // A saved list of one dictionary (sum 1) holding sub/b.mdx as disabled, so it keeps index
        // 0 and a.mdx, found in the folder, follows at index 1.
        app.getSharedPreferences("BlueDict", 0).edit().putInt("sum", 1)
                .putString("pathName0", new File(dicts, "sub/b.mdx").getPath()).putString("fileName0", "b")
                .putBoolean("disable0", true).commit();
    }

    /**
     * Fails at once unless load reports 1, so later assertions always start from the folder()
     * layout.
     */
    private DictManager openAll() {
        DictManager dm = new DictManager();
        assertEquals(1, dm.load(app));
        return dm;
    }

    /**
     * setContext must come before initialize; the returned manager is the one MainApp.dict.search
     * uses.
     */
    private DictManager initializeApp() {
        MainApp.dict.setContext(app);
        MainApp.dict.initialize();
        return MainApp.dict.getDictManager();
    }

    @Test
    public void openDictionaries() {
        DictManager dm = openAll();
        assertEquals(2, dm.getCount());
        assertEquals("b", dm.getName(0));
        // A disabled dictionary keeps its slot and name but gets no reader.
        assertNull(dm.getDict(0));
        assertEquals("a", dm.getName(1));
        // The link entry "fruit" counts as its own headword, so five, not four.
        assertEquals(5, dm.getDict(1).getEntryCount());
        assertTrue(dm.hasMdd(1));
        assertNotNull(dm.getResReader(1));
        assertEquals(1, dm.getExtraMdds(1).size());
        assertTrue(((FileEntry) dm.entries.get(1)).hasCss);
        assertEquals(1, dm.getMddCount());
        assertEquals(data.getPath() + "/tmp/", dm.getTempDir());
        // Making the temp folder also writes a .nomedia file into it.
        assertTrue(new File(data, "tmp/.nomedia").exists());
    }

    /** reloadAll keeps ten enabled dictionaries open; copyFile (backupPrefs, restorePrefs) leaves no file open. */
    @Test
    public void dictionaryListJobs() throws Exception {
        // Ten more one-word dictionaries, all enabled, so that reloadAll must reopen each of them.
        for (int i = 0; i < 10; i++) {
            MdxWriter.writeMdx(new File(dicts, "d" + i + ".mdx"), "w", "t");
        }
        DictManager dm = new DictManager();
        assertEquals(10, dm.load(app));
        dm.reloadAll();
        int open = 0;
        for (int i = 0; i < dm.getCount(); i++) {
            open += dm.getDict(i) != null ? 1 : 0;
        }
        assertEquals(10, open);

        File src = new File(dicts, "a.css"), dest = new File(data, "copy.css");
        // copyFile is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        Method copy = DictManager.class.getDeclaredMethod("copyFile", File.class, String.class);
        copy.setAccessible(true);
        assertEquals(true, copy.invoke(null, src, dest.getPath()));
        // Every open descriptor of this process is a symbolic link under /proc/self/fd; none may
        // point at the copy. Entries that close while being read throw and are skipped.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertNotEquals(dest.getCanonicalPath(), Files.readSymbolicLink(fd.toPath()).toString());
            } catch (IOException gone) {
            }
        }
    }

    /** A body cut off by the server is a failed download. */
    @Test
    public void downloadCutOff() throws Exception {
        // Port 0 picks a free port; backlog 1 on loopback is enough for the one request.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread() {
            public void run() {
                try (Socket s = server.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    OutputStream out = s.getOutputStream();
                    // The chunk size 64 is hex for 100 bytes, but only the 9 bytes "only part"
                    // follow before the socket closes, so the body ends short.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n64\r\nonly part".getBytes());
                    out.flush();
                } catch (IOException e) {
                }
            }
        }.start();
        File f = new File(data, "dl.mdx");
        // download reports the short body as -1.
        assertEquals(-1, new FileDownloader().download("http://127.0.0.1:" + server.getLocalPort() + "/dl.mdx", f.getPath()));
        server.close();
    }

    @Test
    public void headwordSearch() {
        DictManager dm = initializeApp();
        List found = new ArrayList();
        // The prefix "app" matches apple and apply; each match records its word, its entry index
        // (apply is 1) and its dictionary index (1, a.mdx).
        assertEquals(2, dm.getDict(1).collectMatchesPublic("app", found, 10, true));
        assertEquals("apple", ((PreferredNameComparator) found.get(0)).word);
        assertEquals("apply", ((PreferredNameComparator) found.get(1)).word);
        assertEquals(1, ((PreferredNameComparator) found.get(1)).position);
        assertEquals(1, ((PreferredNameComparator) found.get(1)).dictIndex);
        // Search across all dictionaries finds only a.mdx's two matches, because b.mdx is not
        // open.
        assertEquals(2, MainApp.dict.search("app", 10, false));
        assertEquals(1, MainApp.dict.search("ban", 10, true));
    }

    @Test
    public void rawRecordsAndResources() throws Exception {
        DictManager dm = initializeApp();
        DictReader dict = dm.getDict(1);
        PositionInfo range = new PositionInfo();
        // "fruit" holds "@@@LINK=apple", and the range found is apple's record, as the next
        // assertion shows.
        assertTrue(dict.findKeyPosition("fruit", range));
        byte[] block = dict.readRecordFor(range);
        // The range is relative to the decompressed block and includes the "\r\n\0" that MdxWriter
        // appends to every record.
        assertEquals("a <img src=\"img/b.png\"> fruit\r\n\0", new String(block, (int) range.offset, (int) range.length, "UTF-8"));

        // key is the resource key without its leading backslash; name is the file written under
        // Temp_Dir.
        ItemInfo ref = new ItemInfo();
        ref.key = "img\\b.png";
        ref.name = "img_b.png";
        assertTrue(MainApp.dict.tryExtractEntry(dm.getResReader(1), ref));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(data, "tmp/img_b.png").toPath()));
        // A name that climbs out of the temp folder is refused, and nothing appears in data/.
        ref.name = "../img_b.png";
        assertFalse(MainApp.dict.tryExtractEntry(dm.getResReader(1), ref));
        assertFalse(new File(data, "img_b.png").exists());
        // A key absent from the resource file returns false.
        ref.key = "missing.png";
        ref.name = "missing.png";
        assertFalse(MainApp.dict.tryExtractEntry(dm.getResReader(1), ref));
    }

    /** Both stop at the tamper check: the body is written at getOffsetBase() - 934, and the base is 0 here. */
    @Test
    public void definitionTextStopsAtTheTamperCheck() {
        DictReader dict = openAll().getDict(1);
        // Checks that the offset base is 0 here, the case the comment above relies on.
        assertEquals(0, MainApp.instance.getOffsetBase());
        PositionInfo range = new PositionInfo();
        assertTrue(dict.findKeyPosition("apple", range));
        // Instead of apple's definition, readRecordText gives the application string with this
        // resource id.
        assertEquals(app.getString(2131165329), dict.readRecordText(range.offset, range.length, true, new ArrayList()));
        try {
            dict.buildHeaderHtml(new ArrayList(), false);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    /** tone.spx and tone-stereo.spx: 0.25 s of 440 Hz by Debian's speexenc (8 kHz mono; -w --stereo at 16 kHz). */
    @Test
    public void speexPronunciation() throws Exception {
        // Index 0 is snd.mdd from Sound_Dir, the only sound library.
        DictReader mdd = openAll().getMdd(0);
        PositionInfo range = new PositionInfo();
        assertTrue(mdd.findKeyPosition("\\apple.spx", range));
        byte[] block = mdd.readRecordFor(range);
        // The clip is copied out of the decompressed block using the range's offset and length.
        byte[] audio = new byte[(int) range.length];
        System.arraycopy(block, (int) range.offset, audio, 0, audio.length);

        SpxPlayer player = new SpxPlayer();
        // MyDict passes configTable[33]; 115 is the value that makes loc 0 with getByte(118) = 0.
        player.play("\\apple.spx", audio, 115, audio.length);
        // play decodes before returning, so the player is idle and audioData is complete here.
        assertTrue(player.isIdle());
        // 0.25 s at 8000 Hz, 2 bytes a sample, 1 channel: 0.25 × 8000 × 2 = 4000 bytes.
        assertEquals(4000, player.audioData.length);
        assertEquals(8000, player.audioTrack.getSampleRate());
        assertEquals(1, player.audioTrack.getChannelCount());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, player.audioTrack.getPlayState());
        // 0.25 s of 440 Hz: about 220 sign changes (the high byte of each little-endian sample).
        int changes = 0;
        // Sample k has its high byte at 2k+1, so i starts at 3 and compares against i-2. 440 Hz
        // for 0.25 s is 110 cycles with two sign changes each, about 220.
        for (int i = 3; i < player.audioData.length; i += 2) {
            if ((player.audioData[i] < 0) != (player.audioData[i - 2] < 0)) {
                changes++;
            }
        }
        assertTrue(String.valueOf(changes), changes > 200 && changes < 240);

        byte[] stereo = resource("tone-stereo.spx");
        player.play("stereo", stereo, 115, stereo.length);
        // 0.25 s at 16000 Hz, 2 bytes, 2 channels: 0.25 × 16000 × 2 × 2 = 16000 bytes.
        assertEquals(16000, player.audioData.length);
        assertEquals(16000, player.audioTrack.getSampleRate());
        assertEquals(2, player.audioTrack.getChannelCount());
        // The same key and data replay the kept clip; another clip under the same key (another
        // dictionary's entry) plays that clip. Data that is not Ogg Speex decodes to nothing.
        player.play("stereo", stereo, 115, stereo.length);
        assertEquals(16000, player.audioData.length);
        player.play("stereo", audio, 115, audio.length);
        assertEquals(4000, player.audioData.length);
        assertEquals(1, player.audioTrack.getChannelCount());
        // release drops the AudioTrack.
        player.release();
        assertNull(player.audioTrack);
        // 300 zero bytes carry no Ogg Speex stream, so nothing is kept and no track is made.
        player.play("noise", new byte[300], 115, 300);
        assertNull(player.audioData);
        assertNull(player.audioTrack);
    }

    /** As FullTextSearchThread walks it: the pattern table once, then every record block from lookupPosition. */
    @Test
    public void fullTextSearch() throws Exception {
        // 40 keys, w00 to w39, at 3 keys a block make ceil(40 / 3) = 14 record blocks.
        File f = new File(dicts, "many.mdx");
        List<String> kv = new ArrayList<String>();
        for (int i = 0; i < 40; i++) {
            kv.add(String.format("w%02d", i));
            // The closing "y" keeps "x1y" from matching inside "x10y", so each pattern hits only
            // its own entry.
            kv.add("text x" + i + "y");
        }
        MdxWriter.writeMdx(f, "", 3, kv.toArray(new String[0]));
        DictReader dict = new DictReader();
        assertTrue(dict.load(f.getPath(), false, app));
        assertEquals(14, dict.getRecordCount());
        for (int i = 0; i < 40; i++) {
            // The pattern is encoded in the dictionary's own encoding, so its bytes compare with
            // the record bytes.
            byte[] pattern = DictReader.encodeString("x" + i + "y", dict.getEncoding());
            int[] table = DictReader.buildPrefixTable(pattern);
            long entry = -1;
            // Starts at the block that lookupPosition gives for entry 0 and stops at the first
            // block with a match; findPosition turns block and match offset into the entry index.
            for (long block = dict.lookupPosition(0, new PositionInfo()); block < dict.getRecordCount() && entry < 0; block++) {
                int match = dict.findInRecord(block, 0, pattern, table);
                if (match >= 0) {
                    entry = dict.findPosition(block, match);
                }
            }
            assertEquals(i, entry);
        }
        // Block 14 is one past the last, and findInRecord answers -1.
        assertEquals(-1, dict.findInRecord(14, 0, new byte[]{'x'}, new int[1]));
        // Prefix table of "ababc": a 0, ab 0, aba 1 ("a"), abab 2 ("ab"), ababc 0.
        assertArrayEquals(new int[]{0, 0, 1, 2, 0}, DictReader.buildPrefixTable("ababc".getBytes()));
    }

    @Test
    public void historyStore() throws Exception {
        HistoryDatabase db = new HistoryDatabase(app, "history");
        db.open();
        // Adding a keyword succeeds, but an empty one is refused.
        assertTrue(db.addKeyword("apple"));
        assertTrue(db.addKeyword("banana"));
        assertFalse(db.addKeyword(""));
        // apple's sum becomes 1 from addKeyword plus 2, which is the 3 read below; an unknown
        // keyword cannot be updated.
        assertTrue(db.updateRecord("apple", 2, false));
        assertFalse(db.updateRecord("cherry", 1, true));
        Cursor c = db.queryRecords(null, 0, false, false);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("apple", c.getString(c.getColumnIndex("keyword")));
        assertEquals(3, c.getInt(c.getColumnIndex("sum")));
        // With the third argument true, "ban" finds banana; with it false, it does not.
        assertEquals(1, db.queryRecords("ban", 0, true, false).getCount());
        assertEquals(0, db.queryRecords("ban", 0, false, false).getCount());
        db.removeKeyword("banana");
        assertEquals(1, db.queryRecords(null, 2, false, false).getCount());

        File out = tmp.newFile("history.txt");
        assertTrue(db.exportTo(out.getPath()));
        // Export writes one keyword a line, ending in CRLF.
        assertEquals("apple\r\n", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
        Files.write(out.toPath(), "x'1\r\ny\r\n".getBytes("UTF-8"));
        // After import and export the file holds only x'1 and y, so apple is gone; the quote
        // survives both ways and in the query.
        assertTrue(db.importFrom(out.getPath()));
        assertTrue(db.exportTo(out.getPath()));
        assertEquals("x'1\r\ny\r\n", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
        assertEquals(1, db.queryRecords("x'1", 0, false, false).getCount());
        db.clearAll();
        // Export of an empty history reports false.
        assertFalse(db.exportTo(out.getPath()));
        db.close();
    }

    /** LangTrans 1 shows simplified forms, 2 traditional; both find a key written either way. */
    @Test
    public void simplifiedTraditionalLookup() {
        DictManager dm = initializeApp();
        DictReader dict = dm.getDict(1);
        List found = new ArrayList();
        // In the default mode, the simplified 汉字 does not match the stored traditional 漢字.
        assertEquals(0, dict.collectMatchesPublic("汉字", found, 10, true));
        // Option value 1 becomes convert mode 1, which shows simplified forms, even for entry 4
        // read by index.
        MainApp.dict.setDictOption(1, 0);
        assertEquals(1, dm.getConvertMode());
        assertEquals(1, dict.collectMatchesPublic("汉字", found, 10, true));
        assertEquals("汉字", ((PreferredNameComparator) found.get(0)).word);
        assertEquals("汉字", dict.getEntry(4));
        MainApp.dict.setDictOption(2, 0);
        found.clear();
        assertEquals(1, dict.collectMatchesPublic("汉字", found, 10, true));
        assertEquals("漢字", ((PreferredNameComparator) found.get(0)).word);
        // TextConverter turns simplified into traditional, and TextNormalizer does the reverse and
        // leaves ASCII as it is.
        assertEquals("漢字", TextConverter.convert("汉字"));
        assertEquals("汉字 abc", TextNormalizer.normalize("漢字 abc"));
    }
}
