/*
 * Holds the app's own C2D_MESSAGE permission name as a string constant.
 */
package com.brimetro.rashi.urdu;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.brimetro.rashi.urdu.permission.C2D_MESSAGE";
    }
}
