// Stand-in for the ads SDK's hold on the device's native cipher, which this machine lacks: cipher
// stays null, so the path that needs it throws.
package app.security;

public final class CipherHolder {
    public static NativeCipher cipher;

    public interface NativeCipher {
        byte[] encrypt(byte[] data, byte[] key);
    }
}
