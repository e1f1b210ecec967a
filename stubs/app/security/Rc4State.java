// Stand-in for the ads SDK's RC4 state: the key schedule, with i and j at 0 for the caller's
// keystream loop.
package app.security;

public final class Rc4State {
    public final byte[] state = new byte[256];
    public int i;
    public int j;

    public Rc4State(byte[] key, int mode, Object options) {
        for (int n = 0; n < 256; n++) {
            state[n] = (byte) n;
        }
        int k = 0;
        for (int n = 0; n < 256; n++) {
            k = (k + state[n] + key[n % key.length]) & 0xFF;
            byte swap = state[n];
            state[n] = state[k];
            state[k] = swap;
        }
    }
}
