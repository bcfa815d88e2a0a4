// Stand-in for the AdMob mediation adapter, which no registry here serves. Ad requests name it
// as the receiver of their "npa" extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
