/*
 * Handles only methods whose declared return type is Call2. It reports the response type taken
 * from the Call2 type argument and hands back the call itself unchanged.
 */
package com.vivo.analytics.database;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class DefaultCallAdapterFactory extends CallAdapter.CallAdapterFactory {

    public DefaultCallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations, CallConfig retrofit) {
        // Ignore annotations. Resolve a call adapter based on return type.
        if (getRawType(returnType) != Call2.class) {
            // Null tells the caller this factory can't handle the return type.
            return null;
        }

        final Type responseType = TypeUtils.getCallResponseType(returnType);

        return new CallAdapter<Object, Call2<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call2<Object> adapt(Call2<Object> call) {
                return call;
            }
        };
    }
}
