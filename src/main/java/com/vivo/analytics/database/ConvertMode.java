/*
 * Integer codes that choose how a query result is converted; the source-only marker annotation
 * tags int parameters that take these codes.
 */
package com.vivo.analytics.database;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

interface ConvertMode {

    @Retention(RetentionPolicy.SOURCE)
    @interface ConvertModeMarker {
    }

    int NONE = -1;
    int ENTITY = 1;
    int MODEL = 2;
    int QUERY_COUNT = 3;
    int QUERY_EXISTS = 5;
    int QUERY_SCALAR = 6;
}
