/*
 * Computes the 16-byte RIPEMD-128 digest of a byte array. digest pads the input into 64-byte
 * blocks, packs each block into sixteen little-endian words with byteStr2Words and passes them to
 * NewBlock, which runs two lines of four 16-step rounds and adds them into the chaining state. The
 * chaining values A to D and the word buffer W are static and shared by all calls, so one digest
 * must finish before another starts.
 */
package cn.mitetro.lib;

public final class Ripemd128
{
    /**
     * Chaining state: digest loads the standard starting values, NewBlock updates it per block,
     * and it is zero again after digest returns.
     */
    public static int A, B, C, D;
    
    /**
     * Holds the current block's words; NewBlock fills it before any step function reads W[k].
     */
    private static int[] W       = new int[16];
    private final static char[] hexDigit=
                                         {
                                                 '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                                                 'e', 'f'
                                         };
    
    /**
     * Rotates i left by n bits. The left shift gives the high part; the arithmetic right shift by
     * 32 - n copies the sign bit, so Integer.MAX_VALUE >> (31 - n) masks it down to the low n
     * bits. Example: i = 0x80000001, n = 4 gives 0x00000010 | 0x8 = 0x00000018.
     */
    private static int rotate(int i, int n)
    {
        if (n == 0) return i;
        else return i << n & ~0 | i >> 32 - n & Integer.MAX_VALUE >> 31 - n;
    }
    
    /**
     * Each step adds the round's boolean function of b, c and d, the word W[k] and the round
     * constant (none in the first round) to a, then rotates by s; the caller stores the result in
     * the register it passed as a.
     */
    private static int step1(int a, int b, int c, int d, int k, int s)
    {
        return rotate(a + ((b ^ c ^ d) + (W[k])), s);
    }
    
    private static int step2(int a, int b, int c, int d, int k, int s)
    {
        return rotate(a + ((b & c | ~b & d) + (W[k]) + 0x5A827999), s);
    }
    
    private static int step3(int a, int b, int c, int d, int k, int s)
    {
        return rotate(a + (((b | ~c) ^ d) + (W[k]) + 0x6ED9EBA1), s);
    }
    
    private static int step4(int a, int b, int c, int d, int k, int s)
    {
        return rotate(a + ((b & d | c & ~d) + (W[k]) + 0x8F1BBCDC), s);
    }
    
    /**
     * The parallel line uses the left line's functions in reverse round order, step1_c with the
     * function of step4 and step4_c with that of step1, under its own constants.
     */
    private static int step1_c(int a, int b, int c, int d, int k, int s)
    {
        return rotate(a + ((b & d | ~d & c) + (W[k]) + 0x50A28BE6), s);
    }
    
    private static int step2_c(int a, int b, int c, int d, int k, int s)
    {
        return rotate(a + (((b | ~c) ^ d) + (W[k]) + 0x5C4DD124), s);
    }
    
    private static int step3_c(int a, int b, int c, int d, int k, int s)
    {
        return rotate(a + ((b & c | ~b & d) + (W[k]) + 0x6D703EF3), s);
    }
    
    private static int step4_c(int a, int b, int c, int d, int k, int s)
    {
        return rotate(a + ((b ^ c ^ d) + (W[k])), s);
    }
    
    /**
     * Packs 64 bytes from offset into 16 words, least significant byte first, masking each shifted
     * byte because Java bytes sign-extend. Example: bytes 01 02 03 04 give 0x04030201. Requires
     * offset + 64 <= data.length.
     */
    private static void byteStr2Words(int[] x, byte[] data, int offset)
    {
        for (int i = 0; i < 16; ++i) x[i] =
        (data[offset + i * 4 + 3] << 24) & 0xff000000 | (data[offset + i * 4 + 2] << 16) & 0xff0000
        | (data[offset + i * 4 + 1] << 8) & 0xff00 | (data[offset + i * 4 + 0]) & 0xff;
    }
    
    /**
     * Writes a little-endian: 0x04030201 becomes bytes 01 02 03 04 at dest[offset] to dest[offset
     * + 3].
     */
    private static void int2byte(byte[] dest, int offset, int a)
    {
        dest[offset] = (byte) (a & 0xFF);
        dest[offset + 1] = (byte) ((a >> 8) & 0xFF);
        dest[offset + 2] = (byte) ((a >> 16) & 0xFF);
        dest[offset + 3] = (byte) ((a >> 24) & 0xFF);
    }
    
    /**
     * Processes one 16-word block: the left line (a to d) and the parallel line (aa to dd) both
     * start from the current A to D, take the words in different orders with different shifts, and
     * are added back crosswise.
     */
    private static void NewBlock(int m[])
    {
        int aa, bb, cc, dd;
        
        // The step functions read the message only through W, so it has to be copied in first.
        for (int i = 0; i < 16; i++) W[i] = m[i];
        
        int a, b, c, d;
        a = A;
        b = B;
        c = C;
        d = D;
        
        // left line
        a = step1(a, b, c, d, 0, 11);
        d = step1(d, a, b, c, 1, 14);
        c = step1(c, d, a, b, 2, 15);
        b = step1(b, c, d, a, 3, 12);
        a = step1(a, b, c, d, 4, 5);
        d = step1(d, a, b, c, 5, 8);
        c = step1(c, d, a, b, 6, 7);
        b = step1(b, c, d, a, 7, 9);
        a = step1(a, b, c, d, 8, 11);
        d = step1(d, a, b, c, 9, 13);
        c = step1(c, d, a, b, 10, 14);
        b = step1(b, c, d, a, 11, 15);
        a = step1(a, b, c, d, 12, 6);
        d = step1(d, a, b, c, 13, 7);
        c = step1(c, d, a, b, 14, 9);
        b = step1(b, c, d, a, 15, 8);
        
        // Second left round; each later round reads all 16 words again in its own fixed order.
        a = step2(a, b, c, d, 7, 7);
        d = step2(d, a, b, c, 4, 6);
        c = step2(c, d, a, b, 13, 8);
        b = step2(b, c, d, a, 1, 13);
        a = step2(a, b, c, d, 10, 11);
        d = step2(d, a, b, c, 6, 9);
        c = step2(c, d, a, b, 15, 7);
        b = step2(b, c, d, a, 3, 15);
        a = step2(a, b, c, d, 12, 7);
        d = step2(d, a, b, c, 0, 12);
        c = step2(c, d, a, b, 9, 15);
        b = step2(b, c, d, a, 5, 9);
        a = step2(a, b, c, d, 2, 11);
        d = step2(d, a, b, c, 14, 7);
        c = step2(c, d, a, b, 11, 13);
        b = step2(b, c, d, a, 8, 12);
        
        a = step3(a, b, c, d, 3, 11);
        d = step3(d, a, b, c, 10, 13);
        c = step3(c, d, a, b, 14, 6);
        b = step3(b, c, d, a, 4, 7);
        a = step3(a, b, c, d, 9, 14);
        d = step3(d, a, b, c, 15, 9);
        c = step3(c, d, a, b, 8, 13);
        b = step3(b, c, d, a, 1, 15);
        a = step3(a, b, c, d, 2, 14);
        d = step3(d, a, b, c, 7, 8);
        c = step3(c, d, a, b, 0, 13);
        b = step3(b, c, d, a, 6, 6);
        a = step3(a, b, c, d, 13, 5);
        d = step3(d, a, b, c, 11, 12);
        c = step3(c, d, a, b, 5, 7);
        b = step3(b, c, d, a, 12, 5);
        
        a = step4(a, b, c, d, 1, 11);
        d = step4(d, a, b, c, 9, 12);
        c = step4(c, d, a, b, 11, 14);
        b = step4(b, c, d, a, 10, 15);
        a = step4(a, b, c, d, 0, 14);
        d = step4(d, a, b, c, 8, 15);
        c = step4(c, d, a, b, 12, 9);
        b = step4(b, c, d, a, 4, 8);
        a = step4(a, b, c, d, 13, 9);
        d = step4(d, a, b, c, 3, 14);
        c = step4(c, d, a, b, 7, 5);
        b = step4(b, c, d, a, 15, 6);
        a = step4(a, b, c, d, 14, 8);
        d = step4(d, a, b, c, 5, 6);
        c = step4(c, d, a, b, 6, 5);
        b = step4(b, c, d, a, 2, 12);
        
        // parallel line
        aa = A;
        bb = B;
        cc = C;
        dd = D;
        
        aa = step1_c(aa, bb, cc, dd, 5, 8);
        dd = step1_c(dd, aa, bb, cc, 14, 9);
        cc = step1_c(cc, dd, aa, bb, 7, 9);
        bb = step1_c(bb, cc, dd, aa, 0, 11);
        
        aa = step1_c(aa, bb, cc, dd, 9, 13);
        dd = step1_c(dd, aa, bb, cc, 2, 15);
        cc = step1_c(cc, dd, aa, bb, 11, 15);
        bb = step1_c(bb, cc, dd, aa, 4, 5);
        
        aa = step1_c(aa, bb, cc, dd, 13, 7);
        dd = step1_c(dd, aa, bb, cc, 6, 7);
        cc = step1_c(cc, dd, aa, bb, 15, 8);
        bb = step1_c(bb, cc, dd, aa, 8, 11);
        
        aa = step1_c(aa, bb, cc, dd, 1, 14);
        dd = step1_c(dd, aa, bb, cc, 10, 14);
        cc = step1_c(cc, dd, aa, bb, 3, 12);
        bb = step1_c(bb, cc, dd, aa, 12, 6);
        
        aa = step2_c(aa, bb, cc, dd, 6, 9);
        dd = step2_c(dd, aa, bb, cc, 11, 13);
        cc = step2_c(cc, dd, aa, bb, 3, 15);
        bb = step2_c(bb, cc, dd, aa, 7, 7);
        
        aa = step2_c(aa, bb, cc, dd, 0, 12);
        dd = step2_c(dd, aa, bb, cc, 13, 8);
        cc = step2_c(cc, dd, aa, bb, 5, 9);
        bb = step2_c(bb, cc, dd, aa, 10, 11);
        
        aa = step2_c(aa, bb, cc, dd, 14, 7);
        dd = step2_c(dd, aa, bb, cc, 15, 7);
        cc = step2_c(cc, dd, aa, bb, 8, 12);
        bb = step2_c(bb, cc, dd, aa, 12, 7);
        
        aa = step2_c(aa, bb, cc, dd, 4, 6);
        dd = step2_c(dd, aa, bb, cc, 9, 15);
        cc = step2_c(cc, dd, aa, bb, 1, 13);
        bb = step2_c(bb, cc, dd, aa, 2, 11);
        
        aa = step3_c(aa, bb, cc, dd, 15, 9);
        dd = step3_c(dd, aa, bb, cc, 5, 7);
        cc = step3_c(cc, dd, aa, bb, 1, 15);
        bb = step3_c(bb, cc, dd, aa, 3, 11);
        
        aa = step3_c(aa, bb, cc, dd, 7, 8);
        dd = step3_c(dd, aa, bb, cc, 14, 6);
        cc = step3_c(cc, dd, aa, bb, 6, 6);
        bb = step3_c(bb, cc, dd, aa, 9, 14);
        
        aa = step3_c(aa, bb, cc, dd, 11, 12);
        dd = step3_c(dd, aa, bb, cc, 8, 13);
        cc = step3_c(cc, dd, aa, bb, 12, 5);
        bb = step3_c(bb, cc, dd, aa, 2, 14);
        
        aa = step3_c(aa, bb, cc, dd, 10, 13);
        dd = step3_c(dd, aa, bb, cc, 0, 13);
        cc = step3_c(cc, dd, aa, bb, 4, 7);
        bb = step3_c(bb, cc, dd, aa, 13, 5);
        
        aa = step4_c(aa, bb, cc, dd, 8, 15);
        dd = step4_c(dd, aa, bb, cc, 6, 5);
        cc = step4_c(cc, dd, aa, bb, 4, 8);
        bb = step4_c(bb, cc, dd, aa, 1, 11);
        
        aa = step4_c(aa, bb, cc, dd, 3, 14);
        dd = step4_c(dd, aa, bb, cc, 11, 14);
        cc = step4_c(cc, dd, aa, bb, 15, 6);
        bb = step4_c(bb, cc, dd, aa, 0, 14);
        
        aa = step4_c(aa, bb, cc, dd, 5, 6);
        dd = step4_c(dd, aa, bb, cc, 12, 9);
        cc = step4_c(cc, dd, aa, bb, 2, 12);
        bb = step4_c(bb, cc, dd, aa, 13, 9);
        
        aa = step4_c(aa, bb, cc, dd, 9, 12);
        dd = step4_c(dd, aa, bb, cc, 7, 5);
        cc = step4_c(cc, dd, aa, bb, 10, 15);
        bb = step4_c(bb, cc, dd, aa, 14, 8);
        
        // combine both lines into the chaining state
        int t = A;
        A = B + c + dd;
        B = C + d + aa;
        C = D + a + bb;
        D = t + b + cc;
        
        A = A & 0xFFFFFFFF;
        B = B & 0xFFFFFFFF;
        C = C & 0xFFFFFFFF;
        D = D & 0xFFFFFFFF;
    }
    
    /**
     * Returns A, B, C and D as 16 little-endian bytes. Whole blocks are consumed only while more
     * than 64 bytes remain, so the tail left for padding holds 0 to 64 bytes, and an input of
     * exactly 64 bytes goes entirely through the padding path.
     */
    public static byte[] digest(byte[] fulldata)
    {
        int chunksize, offset = 0;
        int totalLength = fulldata.length;
        int len = totalLength;
        int[] X = new int[16];
        
        byte[] chunk1 = new byte[128];
        byte[] rt = new byte[16];
        
        // Only the low 32 bits of this bit count are written below; the four bytes after them stay
        // zero from the buffer fill.
        long totalBits = len * 8;
        
        // initiallise the Ripemd128
        A = 0x67452301;
        B = 0xefcdab89;
        C = 0x98badcfe;
        D = 0x10325476;
        
        while (len > 64)
        {
            chunksize = 64;
            
            byteStr2Words(X, fulldata, offset);
            NewBlock(X);
            
            offset += chunksize;
            len -= chunksize;
        }
        
        // Copies the tail into a 128-byte buffer and zero-fills the rest, leaving room for one or
        // two final blocks.
        for (int i = 0; i < chunk1.length; i++)
        {
            chunk1[i] = offset + i < fulldata.length ? fulldata[offset + i] : 0;
        }
        // The 0x80 marker follows the last data byte. A tail of up to 55 bytes leaves room for the
        // length at bytes 56 to 63 of one block; 56 to 64 bytes need a second block with the
        // length at 120. Example: 3 bytes put 0x80 at index 3 and 24 at index 56; 60 bytes put
        // 0x80 at index 60 and hash two blocks.
        chunk1[len] = (byte) 0x80;
        if (len <= 55)
        {
            int2byte(chunk1, 56, (int) totalBits);
            byteStr2Words(X, chunk1, 0);
            NewBlock(X);
        }
        else
        {
            int2byte(chunk1, 120, (int) totalBits);
            byteStr2Words(X, chunk1, 0);
            NewBlock(X);
            byteStr2Words(X, chunk1, 64);
            NewBlock(X);
        }
        
        // Zeroes the buffer and overwrites X with zero words; the result is already in A to D, so
        // this does not change it.
        for (int i = 0; i < chunk1.length; i++)
        {
            chunk1[i] = 0;
        }
        byteStr2Words(X, chunk1, 0);
        
        int2byte(rt, 0, A);
        int2byte(rt, 4, B);
        int2byte(rt, 8, C);
        int2byte(rt, 12, D);
        
        // Cleared after copying so the static state holds no digest between calls.
        A = B = C = D = 0;
        return rt;
    }
}
