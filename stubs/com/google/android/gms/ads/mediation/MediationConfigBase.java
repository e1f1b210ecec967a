// Stand-in for the ads SDK's mediation configuration: keeps what its constructor is given.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class MediationConfigBase {
    public final Context context;
    public final String value;
    public final Bundle bundle;
    public final Bundle extras;
    public final boolean enabled;
    public final Location location;
    public final int firstInt;
    public final int secondInt;
    public final String firstString;
    public final String secondString;

    public MediationConfigBase(Context context, String value, Bundle bundle, Bundle extras, boolean enabled, Location location, int firstInt, int secondInt, String firstString, String secondString) {
        this.context = context;
        this.value = value;
        this.bundle = bundle;
        this.extras = extras;
        this.enabled = enabled;
        this.location = location;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.firstString = firstString;
        this.secondString = secondString;
    }
}
