// Stand-in for the ads SDK's debug flags; logging is off unless set.
package app.security;

import java.util.concurrent.atomic.AtomicReference;

public final class DebugFlags {
    public static final AtomicReference<Boolean> LOGGING = new AtomicReference<>(false);
}
