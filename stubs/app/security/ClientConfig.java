// Stand-in for the ads SDK's client configuration: its flag reader gives each flag's value.
package app.security;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ClientConfig {
    public static final ClientConfig instance = new ClientConfig();
    public final FlagReader flagReader = new FlagReader();

    public static final class FlagReader {
        public boolean read(AtomicBoolean flag) {
            return flag.get();
        }
    }
}
