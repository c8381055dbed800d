/*
 * Holds a single compile-time constant, ADS_ENABLED, fixed at true.
 */
package com.norrelin.trexlite;

public final class FeatureFlags {
    public static final boolean ADS_ENABLED =
            true;


}
