package com.vivo.analytics.database;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

interface CallAdapter<R, T> {

    /**
     * Returns the response type of the calls this adapter adapts.
     */
    Type responseType();

    /**
     * Returns an instance of {@code T} which delegates to {@code call}.
     */
    T adapt(Call2<R> call);

    /**
     * Factories are asked in turn, and a null return means "try the next one".
     */
    abstract class CallAdapterFactory {
        /**
         * Returns a call adapter for methods that return {@code returnType}, or null if it
         * cannot be handled by this factory.
         */
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, CallConfig retrofit);

        /**
         * Returns the raw class of {@code type}.
         */
        public static Class<?> getRawType(Type type) {
            // Delegates to TypeUtils, e.g. List<Foo> gives List.class.
            return TypeUtils.getRawType(type);
        }
    }
}
