/*
 * Turns a value of F into T and logs through the given logger; the base factory returns null for
 * every request.
 */
package com.vivo.analytics.database;

import java.lang.reflect.Type;

interface Converter<F, T> {

    T convert2(F from, Logger logger);

    abstract class ConverterFactory {

        public Converter<QueryResult, ?> getConverter(@ConvertMode.ConvertModeMarker int mode, Type type, Class<?> rawType, final CursorReader.Provider2 provider2) {
            return null;
        }
    }
}
