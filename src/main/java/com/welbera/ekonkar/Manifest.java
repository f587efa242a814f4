/*
 * Holds one permission name, scoped under the app's package, as a string constant.
 */
package com.welbera.ekonkar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.welbera.ekonkar.permission.C2D_MESSAGE";
    }
}
