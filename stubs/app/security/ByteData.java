// Stand-in for the ads SDK's immutable byte string.
package app.security;

import java.util.Arrays;

public final class ByteData {
    public final byte[] bytes;

    ByteData(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteData copyFrom(byte[] bytes) {
        return new ByteData(bytes.clone());
    }

    public static ByteData copyFromRange(byte[] bytes, int offset, int size) {
        return new ByteData(Arrays.copyOfRange(bytes, offset, offset + size));
    }
}
