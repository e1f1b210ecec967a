// Stand-in for the ads SDK's service response: the binder a service answered with, or none.
package app.security;

import android.os.IBinder;

public final class ServiceResponse {
    public final IBinder binder;

    public ServiceResponse(IBinder binder) {
        this.binder = binder;
    }
}
