/*
 * Argument and state checks that throw IllegalArgumentException, NullPointerException or
 * IllegalStateException when they fail, and otherwise return the checked value where there is one.
 * Also a blocking call that builds a ServiceRequest and waits on its reply queue.
 */
package app.util;

import android.content.Context;

import app.security.ServiceRequest;
import app.security.ServiceResponse;

import java.util.concurrent.TimeUnit;

public final class CheckUtils {

    public static int checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        } else {
            return value;
        }
    }
    public static int checkNonNegativeWithMessage(int value, String message) {
        if (value < 0) {
            throw new IllegalArgumentException(message);
        } else {
            return value;
        }
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return reference;
        }
    }
    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
    // Waits up to five seconds for a response, falling back to the default one.
    public static ServiceResponse awaitResult(Context context, String packageName, String action) {
        ServiceRequest request = new ServiceRequest(context, packageName, action);
        ServiceResponse response;
        try {
            // Blocks the calling thread for up to 5000 ms and takes only the first reply on the
            // request's responses queue; poll returns null if nothing arrives in time.
            response = request.responses.poll(5000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException unused) {
            // An interrupt is handled like a timeout.
            response = null;
        }

        return response == null ? ServiceRequest.emptyResponse() : response;
    }


}
