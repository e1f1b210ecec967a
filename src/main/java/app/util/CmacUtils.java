package app.util;

import app.security.DebugFlags;

import logging.DebugLog;

import java.util.Arrays;

public class CmacUtils {
    public static void logDebug(String str) {
        if (DebugFlags.LOGGING.get()) {
            DebugLog.print(str);
        }
    }

    // Shifts the 16-byte block left by one bit, reducing with 0x87 on carry.
    public static byte[] doubleBlock(byte[] block) {
        if (block.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            result[i] = (byte) ((block[i] + block[i]) & 254);
            if (i < 15) {
                result[i] = (byte) (((block[i + 1] >> 7) & 1) | result[i]);
            }
        }
        // (block[0] >> 7) is -1 when the top bit was set, so & 135 gives 0x87 to xor into the last
        // byte. Otherwise it gives 0.
        result[15] = (byte) ((result[15] ^ ((byte) (((block[0] >> 7) & 135) & 255))) & 255);
        return result;
    }

    // Pads a partial block to 16 bytes with a single 0x80 byte followed by zeros.
    public static byte[] padBlock(byte[] block) {
        int length = block.length;
        if (length >= 16) {
            throw new IllegalArgumentException("x must be smaller than a block.");
        }
        byte[] copyOf = Arrays.copyOf(block, 16);
        // -128 is the byte 0x80 written just after the copied data. copyOf has already zero-filled
        // the rest.
        copyOf[length] = -128;
        return copyOf;
    }
}
