/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant.
 */
package com.callalin.dn2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.callalin.dn2.permission.C2D_MESSAGE";
    }
}
