package com.google.ads;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class IdGenerator {

    private static IdGenerator instance = null;

    private final BigInteger randomId;

    private BigInteger counter = BigInteger.ONE;

    private IdGenerator() {
        this.randomId = newRandomId();
    }

    public static IdGenerator getInstance() {
        synchronized (IdGenerator.class) {
            if (instance == null) {
                instance = new IdGenerator();
            }
            return instance;
        }
    }

    private static BigInteger newRandomId() {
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
    public BigInteger getRandomId() {
        synchronized (this) {
            return this.randomId;
        }
    }

    /**
     * Returns the current counter value, starting at 1, and increments it.
     */
    public BigInteger nextCount() {
        synchronized (this) {
            BigInteger nextId = counter;
            counter = counter.add(BigInteger.ONE);
            return nextId;
        }
    }

}
