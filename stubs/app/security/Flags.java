// Stand-in for the ads SDK's client flags; block encryption is on by default.
package app.security;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Flags {
    public static final AtomicBoolean useBlockEncryption = new AtomicBoolean(true);
}
