// Stand-in for the ads SDK's request configuration.
package app.security;

public final class RequestConfiguration {
    public final AdRequestInfo adRequest;

    public RequestConfiguration(AdRequestInfo adRequest) {
        this.adRequest = adRequest;
    }
}
