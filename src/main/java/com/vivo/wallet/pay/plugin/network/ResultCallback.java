/*
 * Callback2 base whose parseResponse reads the whole body as text, returns it unchanged when T is
 * String, and otherwise decodes it into T with Gson.
 */
package com.vivo.wallet.pay.plugin.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class ResultCallback<T> extends Callback2<T> {

    @Override
    public T parseResponse(Response response, int id) throws IOException {

        String string = response.body().string();
        // 取子类声明的泛型类型作为解析目标
        Class<T> clazz =
                (Class<T>)
                        ((ParameterizedType) getClass().getGenericSuperclass())
                                .getActualTypeArguments()[0];
        if (clazz == String.class) {
            return (T) string;
        }
        return new Gson().fromJson(string, clazz);
    }
}
