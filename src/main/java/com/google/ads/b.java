package com.google.ads;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class b {

    private static b c = null;

    private final BigInteger a;

    private BigInteger b = BigInteger.ONE;

    private b() {
        this.a = d();
    }

    public static b a() {
        synchronized (b.class) {
            if (c == null) {
                c = new b();
            }
            return c;
        }
    }

    private static BigInteger d() {
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");

            // Generate a UUID and use its bits.
            UUID uid = UUID.randomUUID();
            md5Digest.update(BigInteger.valueOf(uid.getLeastSignificantBits()).toByteArray());
            md5Digest.update(BigInteger.valueOf(uid.getMostSignificantBits()).toByteArray());

            // Prepend a 0 byte so the number would be non-negative.
            byte[] md5Bytes = new byte[Byte.SIZE + 1];
            md5Bytes[0] = 0;

            System.arraycopy(md5Digest.digest(), 0, md5Bytes, 1, Byte.SIZE);

            return new BigInteger(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Cannot find MD5 message digest algorithm.");
        }
    }

    /**
     * Returns the random value computed when this instance was created.
     */
    public BigInteger b() {
        synchronized (this) {
            return this.a;
        }
    }

    /**
     * Returns the current counter value, starting at 1, and increments it.
     */
    public BigInteger c() {
        synchronized (this) {
            BigInteger nextId = b;
            b = b.add(BigInteger.ONE);
            return nextId;
        }
    }

}
