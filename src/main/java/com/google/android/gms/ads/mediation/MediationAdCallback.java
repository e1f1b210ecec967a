/*
 * Callback contract through which a mediation adapter reports a load error.
 */
package com.google.android.gms.ads.mediation;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface MediationAdCallback<MediationAdT, MediationAdCallbackT> {
   void reportError(@RecentlyNonNull ads.LoadError error);
}
