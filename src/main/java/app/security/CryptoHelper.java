/*
 * Serializes a SignalMessage, encrypts it and returns the result as Base64, and a client flag
 * picks the scheme on each call: a block scheme or a single cipher call. The block scheme cuts the
 * bytes into 255-byte chunks and turns each one into a 256-byte block through encryptBlock, which
 * pads it, transforms it and mixes in the key. It then attaches a digest of the whole plaintext.
 * Digests come from one shared MessageDigest, which a background thread must publish before
 * readyLatch opens; startHashThread starts that thread at most once, and computeHash serializes
 * use of the digest under writeLock.
 */
package app.security;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.protobuf.ByteString;

import app.util.QueryInfoUtils;

public final class CryptoHelper {
    /**
     * Only set inside startHashThread while holding lock, so at most one initializer thread is
     * started.
     */
    public static boolean started = false;
    /**
     * Held for all of computeHash, because the shared digest keeps state between update and digest
     * and calls must not interleave.
     */
    public static final Object writeLock = new Object();
    public static MessageDigest digest;
    public static final Object lock;

    /**
     * Its count is one, so a single countDown releases every current and later waiter in
     * computeHash.
     */
    public static final CountDownLatch readyLatch;

    public static String encrypt(SignalMessage message, String key) throws UnsupportedEncodingException, GeneralSecurityException {
        byte[] bytes = message.toByteArray();
        byte[] messageToBytes;

        if (ClientConfig.instance.flagReader.read(Flags.useBlockEncryption)) {
            Vector<byte[]> blocks = null;
            int length = bytes.length;
            if (length > 0) {
                // Ceiling division: 600 bytes gives (600 + 254) / 255 = 3 chunks, of 255, 255 and
                // 90 bytes.
                int nbOfBlocks = (length + 254) / 255;
                Vector<byte[]> chunks = new Vector<>();
                boolean complete = true;
                for (int i = 0; i < nbOfBlocks; ++i) {
                    int offset = i * 255;
                    try {
                        // The last chunk stops at the end of the array rather than taking a full
                        // 255 bytes.
                        int end = bytes.length;
                        if (end - offset > 255) {
                            end = offset + 255;
                        }
                        chunks.add(Arrays.copyOfRange(bytes, offset, end));
                    } catch (IndexOutOfBoundsException e) {
                        complete = false;
                        break;
                    }
                }
                // a split that stopped part way is treated like an empty message
                if (complete) {
                    blocks = chunks;
                }
            }

            // Empty input gives no blocks, so a substitute message with value 4096 is sent as one
            // hashed block and no block list is built.
            if (blocks == null || blocks.size() == 0) {
                SignalMessageBuilder b = SignalMessage.newBuilder();
                b.setValue(4096);
                SignalMessage s = b.build();
                messageToBytes = CryptoHelper.encryptBlock(s.toByteArray(), key, true);
            } else {
                EncryptedQueryBuilder b = EncryptedQuery.newBuilder();
                for (byte[] block : blocks) {
                    byte[] encryptedBlock = CryptoHelper.encryptBlock(block, key, false);
                    b.addBlock(ByteString.copyFrom(encryptedBlock, 0, encryptedBlock.length));
                }
                // The hash covers the whole serialized message, not the encrypted blocks.
                byte[] digest = CryptoHelper.computeHash(bytes);
                ByteString hash = ByteString.copyFrom(digest);
                // copy the message before changing it once it has been built
                if (b.built) {
                    b.copyInstance();
                    b.built = false;
                }
                EncryptedQuery.setHash(b.instance, hash);
                ProtoMessage s = b.build();
                messageToBytes = s.toByteArray();
            }
        } else {
            // This path needs a cipher already installed in CipherHolder, and a null key is passed
            // on as an empty byte array.
            if (CipherHolder.cipher == null) {
                throw new GeneralSecurityException();
            }
            byte[] keyBytes = key != null ? key.getBytes() : new byte[0];
            byte[] encrypted = CipherHolder.cipher.encrypt(bytes, keyBytes);
            EncryptedQueryBuilder b = EncryptedQuery.newBuilder();
            b.addBlock(ByteString.copyFrom(encrypted));
            // copy the message before changing it once it has been built
            if (b.built) {
                b.copyInstance();
                b.built = false;
            }
            EncryptedQuery.setType(b.instance, 3);
            messageToBytes = b.build().toByteArray();
        }

        return QueryInfoUtils.encodeBase64(messageToBytes, true);
    }

    public static byte[] encryptBlock(byte[] array, String key, boolean hash)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] block = array;
        // Every output block is 256 bytes. Without hashing it is one length byte plus 255 payload
        // bytes; with hashing a digest sits in front of a 240-byte padded part that holds up to
        // 239 payload bytes.
        int capacity = 255;
        if (hash) {
            capacity = 239;
        }
        // Input too long for one block is replaced by the 4096-value substitute message, not
        // split.
        if (block.length > capacity) {
            SignalMessageBuilder b = SignalMessage.newBuilder();
            b.setValue(4096);
            SignalMessage s = b.build();
            block = s.toByteArray();
        }
        // The length byte fits because length is at most 255, and read as unsigned it gives back
        // the real length.
        int length = block.length;
        // Example: a 90-byte chunk with capacity 255 gets 165 random bytes, so the buffer holds 1
        // + 90 + 165 = 256 bytes.
        if (length < capacity) {
            byte[] randomBytes = new byte[capacity - length];
            new SecureRandom().nextBytes(randomBytes);
            block = ByteBuffer.allocate(capacity + 1).put((byte) length).put(block).put(randomBytes).array();
        } else {
            block = ByteBuffer.allocate(capacity + 1).put((byte) length).put(block).array();
        }
        if (hash) {
            byte[] digest = CryptoHelper.computeHash(block);
            // The 256-byte buffer takes the digest and then the 240-byte padded part. The digest
            // must be at most 16 bytes or put throws BufferOverflowException; at exactly 16 bytes
            // the buffer is full.
            block = ByteBuffer.allocate(256).put(digest).put(block).array();
        }
        byte[] destArray = new byte[256];
        // A fresh transform set is built on each call, and the loop uses its first twelve entries,
        // each reading the block and writing into destArray.
        BlockTransform[] transforms = (new BlockTransformSet()).transforms;
        for (int n = 0; n < 12; ++n) {
            transforms[n].apply(block, destArray);
        }
        // With a null or empty key the transformed bytes are returned without the keystream step.
        if (key != null && key.length() > 0) {
            if (key.length() > 32) {
                key = key.substring(0, 32);
            }
            // RC4 keystream over the output, keyed with at most 32 characters of the key
            Rc4State k = new Rc4State(key.getBytes("UTF-8"), 2, null);
            // The indices are worked in locals and written back afterwards; each of the 256 steps
            // XORs one output byte.
            int x = k.i;
            int y = k.j;
            for (int n = 0; n < 256; ++n) {
                x = (x + 1) & 0xFF;
                y = (y + k.state[x]) & 0xFF;
                byte by = k.state[x];
                byte[] state = k.state;
                state[x] = state[y];
                k.state[y] = by;
                destArray[n] = (byte) (destArray[n] ^ k.state[(k.state[x] + by) & 0xFF]);
            }
            k.i = x;
            k.j = y;
        }
        return destArray;
    }

    public static byte[] computeHash(byte[] array) throws NoSuchAlgorithmException {
        synchronized (writeLock) {
            CryptoHelper.startHashThread();
            MessageDigest digest;
            try {
                // Waits at most two seconds for the digest to be published; a timeout or an
                // interrupt ends in NoSuchAlgorithmException.
                boolean success = readyLatch.await(2, TimeUnit.SECONDS);
                digest = success ? CryptoHelper.digest : null;
            } catch (InterruptedException e) {
                digest = null;
            }
            if (digest == null) {
                throw new NoSuchAlgorithmException("Cannot compute hash");
            }
            // Reset clears any state left by an earlier call before this array is hashed.
            digest.reset();
            digest.update(array);
            return CryptoHelper.digest.digest();
        }
    }

    public static void startHashThread() {
        synchronized (lock) {
            // The check-and-set under lock means concurrent callers start only one HashInitializer
            // thread.
            if (!started) {
                started = true;
                new Thread(new HashInitializer()).start();
            }
        }
    }

    static {
        // Both are created in the static initializer, so they exist before any method can use
        // them.
        lock = new Object();
        readyLatch = new CountDownLatch(1);
    }
}
