/*
 * Adapter base whose constructor forwards the context, both bundles, the flag, the location, and
 * the two numbers and two strings, in order, to MediationConfigBase.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import app.security.AdOptions;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class MediationAdapterBase extends MediationConfigBase {
   public MediationAdapterBase(Context context, String value, Bundle bundle, Bundle extras, boolean enabled, Location location, int firstInt, int secondInt, String firstString, String secondString, AdOptions options) {
      super(context, value, bundle, extras, enabled, location, firstInt, secondInt, firstString, secondString);
   }

}
