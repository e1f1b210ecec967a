// Stand-in for the ads SDK's hash initializer: makes CryptoHelper's MD5 digest and signals that it
// is ready, or left null when the platform has none.
package app.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashInitializer implements Runnable {
    @Override
    public void run() {
        try {
            CryptoHelper.digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ignored) {
        } finally {
            CryptoHelper.readyLatch.countDown();
        }
    }
}
