/*
 * getRawType reduces any reflected Type to a Class, and CallConfig hands its result to the
 * converter factories. getCallResponseType extracts the single type argument of a Call2 return
 * type, and canConvert lists the raw classes each convert mode may produce.
 */
package com.vivo.analytics.database;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.List;

/**
 * Type helpers of the service calls: raw classes, the T of Call2&lt;T&gt;, and which types a
 * convert mode can produce.
 */
final class TypeUtils {
    private TypeUtils() {
    }

    static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            // The component type is dropped, so List<String>[] and T[] both become Object[].
            return Object[].class;
        }
        if (type instanceof WildcardType) {
            // Only the first upper bound counts: "? extends Number" gives Number, and "? super
            // Integer" gives Object.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            // Bounds of a type variable are ignored, so <T extends Number> still gives Object.
            return Object.class;
        }
        throw new IllegalArgumentException("unexpected type: " + type);
    }

    static Type getCallResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call2 return type must be parameterized as Call2<Foo>");
        }
        Type type = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        // A wildcard argument is unwrapped, so Call2<? extends Foo> yields Foo.
        return type instanceof WildcardType ? ((WildcardType) type).getUpperBounds()[0] : type;
    }

    static boolean canConvert(int mode, Type type, Class<?> rawType) {
        switch (mode) {
            case ConvertMode.ENTITY:
                return CursorReader.class.isAssignableFrom(rawType) || rawType == List.class
                        || rawType == Integer.class || rawType == Long.class;
            case ConvertMode.MODEL:
                return ContentRecord.class.isAssignableFrom(rawType) || rawType == List.class
                        || rawType == Integer.class || rawType == Long.class;
            case ConvertMode.QUERY_COUNT:
            // The three scalar-style modes share one set of result types.
            case ConvertMode.QUERY_EXISTS:
            case ConvertMode.QUERY_SCALAR:
                return rawType == Integer.class || rawType == Long.class || rawType == Boolean.class
                        || rawType == Void.class || rawType == Throwable.class;
            default:
                return false;
        }
    }
}
