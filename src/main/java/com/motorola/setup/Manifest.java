/*
 * Holds the custom permission name as a string constant, so code can refer to it by field rather
 * than by literal.
 */
package com.motorola.setup;

public final class Manifest {
    public static final class permission {
         public static final String GMS_VISIT_STATUS =
          "com.motorola.setup.permission.GMS_VISIT_STATUS";
    }
}
