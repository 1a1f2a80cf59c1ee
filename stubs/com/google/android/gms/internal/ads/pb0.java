package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's result type that l11 expects; it carries nothing l11 reads.
 */
final class pb0 {
}
