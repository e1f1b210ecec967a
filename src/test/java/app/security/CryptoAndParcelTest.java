/*
 * Checks the encryption of SignalMessage queries, the parcel round trip of SafeParcelPayload, and
 * the bound-service wait in CheckUtils.awaitResult, under Robolectric. The crypto tests take
 * CryptoHelper's base64 output apart with a protobuf reader, RC4 and MD5 to recover each part, and
 * one test switches Flags.useBlockEncryption off and restores it in a finally so later tests keep
 * the default.
 */
package app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.google.protobuf.CodedInputStream;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.CheckUtils;
import app.util.QueryInfoUtils;

@RunWith(RobolectricTestRunner.class)
public class CryptoAndParcelTest {

    /**
     * RC4 is a stream cipher, so decrypting with the same UTF-8 key bytes recovers what the code
     * under test encrypted.
     */
    static byte[] rc4(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "ARCFOUR"));
        return cipher.doFinal(data);
    }

    static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    @Test
    public void encryptGivesAnEncryptedQueryOfBlocksAndTheMessageHash() throws Exception {
        SignalMessage message = SignalMessage.newBuilder().setValue(300).build();
        byte[] query = QueryInfoUtils.decodeBase64(CryptoHelper.encrypt(message, "secret"), true);

        CodedInputStream in = CodedInputStream.newInstance(query);
        // Protobuf tag = field number shifted left 3 bits OR wire type; field 1, length-delimited
        // (type 2), gives 10.
        assertEquals(1 << 3 | 2, in.readTag());
        byte[] block = rc4(in.readByteArray(), "secret");
        // Field 2, also length-delimited, gives 18 and carries the MD5 of the plain message bytes.
        assertEquals(2 << 3 | 2, in.readTag());
        assertArrayEquals(md5(message.toByteArray()), in.readByteArray());
        // readTag returns 0 at end of input, proving the query holds exactly these two fields.
        assertEquals(0, in.readTag());

        // The decrypted block is 256 bytes: byte 0 holds the message length and the message bytes
        // follow from index 1.
        assertEquals(256, block.length);
        assertEquals(message.toByteArray().length, block[0]);
        assertArrayEquals(message.toByteArray(), Arrays.copyOfRange(block, 1, 1 + block[0]));
    }

    @Test
    public void emptyMessageSendsTheHashedSignalAndNoCipherMeansNoNonBlockPath() throws Exception {
        // Here the whole decoded output is one RC4 stream instead of a protobuf query.
        byte[] sent = rc4(QueryInfoUtils.decodeBase64(
                CryptoHelper.encrypt(SignalMessage.newBuilder().build(), "secret"), true), "secret");
        assertEquals(256, sent.length);
        // The first 16 bytes are the MD5 of the remaining 240-byte block.
        byte[] block = Arrays.copyOfRange(sent, 16, 256);
        assertArrayEquals(md5(block), Arrays.copyOf(sent, 16));
        // An empty message is not sent as empty: the block instead carries a SignalMessage whose
        // value is 4096.
        byte[] signal = SignalMessage.newBuilder().setValue(4096).build().toByteArray();
        assertEquals(signal.length, block[0]);
        assertArrayEquals(signal, Arrays.copyOfRange(block, 1, 1 + signal.length));

        // With block encryption off and no cipher available, encrypt must throw
        // GeneralSecurityException; reaching the next line means it did not.
        Flags.useBlockEncryption.set(false);
        try {
            CryptoHelper.encrypt(SignalMessage.newBuilder().setValue(1).build(), "secret");
            throw new AssertionError("encrypted without the native cipher");
        } catch (GeneralSecurityException expected) {
        } finally {
            Flags.useBlockEncryption.set(true);
        }
    }

    @Test
    public void payloadReadsBackWhatWasWritten() {
        // A null label must survive the round trip as well as a non-null one.
        for (String label : new String[] {"clock", null}) {
            Parcel parcel = Parcel.obtain();
            new SafeParcelPayload(new PayloadParcel(new byte[] {1, 2, 3}), label).writeToParcel(parcel, 0);
            // A trailing sentinel proves createFromParcel consumes exactly what writeToParcel
            // wrote.
            parcel.writeInt(99);
            parcel.setDataPosition(0);
            SafeParcelPayload read = SafeParcelPayload.CREATOR.createFromParcel(parcel);
            assertArrayEquals(new byte[] {1, 2, 3}, read.payload.data);
            assertEquals(label, read.label);
            assertEquals(99, parcel.readInt());
            parcel.recycle();
        }
    }

    @Test
    public void awaitResultGivesTheBoundServiceAnswerOrTheEmptyOne() throws Exception {
        Binder binder = new Binder();
        // Robolectric makes a bind to this action and package connect to the given binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("ads.ACTION").setPackage("ads.pkg"), new ComponentName("ads.pkg", "Service"), binder);
        // awaitResult waits for the connection, which is delivered on the main looper, so it runs
        // on another thread while the test thread drives the looper.
        CompletableFuture<ServiceResponse> answer = CompletableFuture.supplyAsync(
                () -> CheckUtils.awaitResult(RuntimeEnvironment.getApplication(), "ads.pkg", "ads.ACTION"));
        while (!answer.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(binder, answer.get().binder);

        // For an action that cannot be bound, awaitResult is called straight on the test thread
        // and gives a response whose binder is null.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("ads.NOTHING");
        assertNull(CheckUtils.awaitResult(RuntimeEnvironment.getApplication(), "ads.pkg", "ads.NOTHING").binder);
    }
}
