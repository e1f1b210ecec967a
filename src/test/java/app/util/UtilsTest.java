/*
 * Checks CmacUtils, CheckUtils, QueryInfoUtils, ValueUtils, ObjectStringUtils and the fields
 * MediationAdapterBase keeps, each against known inputs and outputs, including null, empty and
 * out-of-range cases. The hex helper builds byte arrays from hex strings for the CMAC vectors.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdapterBase;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.security.AdOptions;
import app.security.AdRequestInfo;
import app.security.DebugFlags;
import app.security.ElementCollection;
import app.security.RequestConfiguration;
import app.security.SearchQueryInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Turns a hex string into bytes, keeping leading zero bytes.
     */
    static byte[] hex(String hex) {
        // The "01" prefix keeps leading zeros and stops BigInteger from adding a sign byte: "00ff"
        // becomes 0x0100ff, bytes {1, 0, -1}.
        byte[] bytes = new BigInteger("01" + hex, 16).toByteArray();
        // Dropping the prefix byte leaves {0, -1}.
        return Arrays.copyOfRange(bytes, 1, bytes.length);
    }

    @Test
    public void cmacSubkeysFollowRfc4493() {
        byte[] l = hex("7df76b0c1ab899b33e42f047b91b546f");
        // doubleBlock of L gives the subkey K1, and doubling K1 gives K2.
        byte[] k1 = CmacUtils.doubleBlock(l);
        assertArrayEquals(hex("fbeed618357133667c85e08f7236a8de"), k1);
        assertArrayEquals(hex("f7ddac306ae266ccf90bc11ee46d513b"), CmacUtils.doubleBlock(k1));
        // padBlock fills a short block to 16 bytes with one 0x80 byte followed by zeros.
        assertArrayEquals(hex("6bc1bee2800000000000000000000000"), CmacUtils.padBlock(hex("6bc1bee2")));
        // doubleBlock accepts only 16-byte blocks, and padBlock rejects a block that is already 16
        // bytes long.
        assertThrows(IllegalArgumentException.class, () -> CmacUtils.doubleBlock(new byte[15]));
        assertThrows(IllegalArgumentException.class, () -> CmacUtils.padBlock(new byte[16]));

        // With DebugFlags.LOGGING off this call must not log.
        CmacUtils.logDebug("hidden");
        DebugFlags.LOGGING.set(true);
        CmacUtils.logDebug("shown");
        // Reset so logging stays off for other tests.
        DebugFlags.LOGGING.set(false);
        // The filter keeps only this test's messages out of any other debug logs.
        assertEquals(Arrays.asList("shown"), ShadowLog.getLogs().stream()
                .filter(log -> log.type == Log.DEBUG).map(log -> log.msg).filter(m -> m.endsWith("own"))
                .collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void checksPassGoodValuesAndThrowTheirExceptions() {
        // On success each check returns its argument unchanged.
        assertEquals(4, CheckUtils.checkNonNegative(4));
        assertThrows(IllegalArgumentException.class, () -> CheckUtils.checkNonNegative(-1));
        assertEquals("code", assertThrows(IllegalArgumentException.class,
                () -> CheckUtils.checkNonNegativeWithMessage(-1, "code")).getMessage());
        // A null message still yields an exception, with the text "null".
        assertEquals("null", assertThrows(NullPointerException.class,
                () -> CheckUtils.checkNotNull(null, null)).getMessage());
        assertEquals("x", CheckUtils.checkNotNull("x", "m"));
        assertEquals("state", assertThrows(IllegalStateException.class,
                () -> CheckUtils.checkState(false, "state")).getMessage());
        // A non-string message object is turned into its string, so 7 becomes "7".
        assertEquals("7", assertThrows(IllegalArgumentException.class,
                () -> CheckUtils.checkArgument(false, 7)).getMessage());
        CheckUtils.checkArgument(true, 7);
    }

    @Test
    public void queryInfoReadsTheRequest() {
        assertEquals(0, QueryInfoUtils.readIntField((key, offset, unknowns, last) -> last, null, 3, true));
        assertArrayEquals(new byte[] {-5, -1}, QueryInfoUtils.decodeBase64(QueryInfoUtils.encodeBase64(new byte[] {-5, -1}, true), true));
        // The true flag gives the URL-safe alphabet without padding: 0xFB 0xFF splits into 6-bit
        // groups 62, 63 and 60, written as "-", "_" and "8".
        assertEquals("-_8", QueryInfoUtils.encodeBase64(new byte[] {-5, -1}, true));
        assertEquals(0, QueryInfoUtils.decodeBase64("", false).length);
        // The error text is "Unable to decode " followed by the input, here a single space.
        assertEquals("Unable to decode  ", assertThrows(IllegalArgumentException.class,
                () -> QueryInfoUtils.decodeBase64(" ", false)).getMessage());

        // A null info gives defaults: "unspecified", an empty token and no ad info.
        assertEquals("unspecified", QueryInfoUtils.getRequesterType(null));
        assertEquals("", QueryInfoUtils.getQueryToken(null));
        assertFalse(QueryInfoUtils.hasAdInfo(null));
        AdRequestInfo request = new AdRequestInfo();
        SearchQueryInfo info = new SearchQueryInfo(new RequestConfiguration(request));
        assertEquals("unspecified", QueryInfoUtils.getRequesterType(info));
        assertFalse(QueryInfoUtils.hasAdInfo(info));
        // With a request but no token, the token is null, not the empty string the null info
        // gives.
        assertNull(QueryInfoUtils.getQueryToken(info));
        request.extras = new Bundle();
        request.fallbackAdInfo = "fallback";
        request.queryToken = "token";
        assertEquals("unspecified", QueryInfoUtils.getRequesterType(info));
        // Becomes true once the request has extras, a fallback and a token.
        assertTrue(QueryInfoUtils.hasAdInfo(info));
        assertEquals("token", QueryInfoUtils.getQueryToken(info));
        request.extras.putString("query_info_type", "requester_type_6");
        // The "requester_type_" prefix is stripped, leaving "6"; any other value, such as
        // "banner", comes back unchanged.
        assertEquals("6", QueryInfoUtils.getRequesterType(info));
        request.extras.putString("query_info_type", "banner");
        assertEquals("banner", QueryInfoUtils.getRequesterType(info));
    }

    /**
     * A list that may hold duplicates but reports its distinct elements as a set.
     */
    static class Bag extends ArrayList<String> implements ElementCollection<String> {
        @Override
        public Set<String> distinctElements() {
            return new HashSet<>(this);
        }
    }

    @Test
    public void setHelpersRemoveAndHash() {
        Set<String> set = new HashSet<>(Arrays.asList("a", "b", null));
        // Matches Set.hashCode, including the set's null element.
        assertEquals(set.hashCode(), QueryInfoUtils.hashCodeOfSet(set));

        // Returns true only when at least one element was removed.
        assertFalse(QueryInfoUtils.removeAllFromIterator(set, Arrays.asList("x").iterator()));
        assertTrue(QueryInfoUtils.removeAllFromIterator(set, Arrays.asList("x", "a").iterator()));
        assertEquals(new HashSet<>(Arrays.asList("b", null)), set);

        Bag bag = new Bag();
        bag.addAll(Arrays.asList("b", "b", "b", "z"));
        // The bag's repeated "b" removes it once, and "z", not in the set, changes nothing,
        // leaving only null.
        assertTrue(QueryInfoUtils.removeAllFromCollection(set, bag));
        assertEquals(new HashSet<>(Arrays.asList((String) null)), set);

        Set<String> small = new LinkedHashSet<>(Arrays.asList("a", "b"));
        // Also works when the collection is larger than the set it removes from.
        assertTrue(QueryInfoUtils.removeAllFromCollection(small, new HashSet<>(Arrays.asList("a", "x", "y"))));
        assertEquals(new HashSet<>(Arrays.asList("b")), small);
        assertThrows(NullPointerException.class, () -> QueryInfoUtils.removeAllFromCollection(small, null));
    }

    @Test
    public void valuesAndNames() {
        assertEquals(5, ValueUtils.clamp(5, 0, 9));
        // Values below the range give the minimum and values above it the maximum.
        assertEquals(0, ValueUtils.clamp(-2, 0, 9));
        assertEquals(9, ValueUtils.clamp(12, 0, 9));
        MatrixCursor cursor = new MatrixCursor(new String[] {"a", "`b`"});
        assertEquals(0, ValueUtils.getColumnIndexSafe(cursor, "a"));
        // A column named with backticks is found by its bare name; a missing name throws
        // IllegalArgumentException.
        assertEquals(1, ValueUtils.getColumnIndexSafe(cursor, "b"));
        assertThrows(IllegalArgumentException.class, () -> ValueUtils.getColumnIndexSafe(cursor, "c"));

        StringBuilder sb = new StringBuilder();
        // Null appends "null"; an object appends its class name without the package, then "{" and
        // its identity hash in hex, with no closing brace.
        ObjectStringUtils.appendObjectIdentity(null, sb);
        Object anonymous = new Object() { };
        ObjectStringUtils.appendObjectIdentity(anonymous, sb);
        List<String> list = new ArrayList<>();
        ObjectStringUtils.appendObjectIdentity(list, sb);
        assertEquals("nullUtilsTest$1{" + Integer.toHexString(System.identityHashCode(anonymous))
                + "ArrayList{" + Integer.toHexString(System.identityHashCode(list)), sb.toString());
    }

    @Test
    public void mediationAdapterKeepsWhatItIsGiven() {
        Bundle bundle = new Bundle();
        // Only the bundle, value, enabled flag and the second int and string are checked against
        // what was passed in.
        MediationAdapterBase adapter = new MediationAdapterBase(RuntimeEnvironment.getApplication(), "value",
                bundle, null, true, null, 1, 2, "first", "second", new AdOptions());
        assertSame(bundle, adapter.bundle);
        assertEquals("value", adapter.value);
        assertTrue(adapter.enabled);
        assertEquals(2, adapter.secondInt);
        assertEquals("second", adapter.secondString);
    }
}
