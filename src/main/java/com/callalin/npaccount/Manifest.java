package com.callalin.npaccount;

/**
 * Holds the same string as com.callalin.dn2.Manifest, using the dn2 package name.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.callalin.dn2.permission.C2D_MESSAGE";
    }
}
