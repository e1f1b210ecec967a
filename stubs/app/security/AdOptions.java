// Stand-in for the ads SDK's ad options, which MediationAdapterBase is handed.
package app.security;

public final class AdOptions {
}
