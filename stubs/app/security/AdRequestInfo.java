// Stand-in for the ads SDK's ad request info.
package app.security;

import android.os.Bundle;

public final class AdRequestInfo {
    public Bundle extras;
    public Object adInfo;
    public Object fallbackAdInfo;
    public String queryToken;
}
