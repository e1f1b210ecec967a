// Stand-in for the ads SDK's service request: binds the named package's service for the action
// and offers each binder it answers with to responses.
package app.security;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceRequest implements ServiceConnection {
    public final BlockingQueue<ServiceResponse> responses = new LinkedBlockingQueue<>();

    public ServiceRequest(Context context, String packageName, String action) {
        context.bindService(new Intent(action).setPackage(packageName), this, Context.BIND_AUTO_CREATE);
    }

    public static ServiceResponse emptyResponse() {
        return new ServiceResponse(null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        responses.offer(new ServiceResponse(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
