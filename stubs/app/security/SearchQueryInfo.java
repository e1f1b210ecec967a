// Stand-in for the ads SDK's search query info, which holds the request's configuration.
package app.security;

public final class SearchQueryInfo {
    public final RequestHolder requestHolder;

    public SearchQueryInfo(Object configuration) {
        requestHolder = new RequestHolder(configuration);
    }

    public static final class RequestHolder {
        public final Object configuration;

        RequestHolder(Object configuration) {
            this.configuration = configuration;
        }
    }
}
