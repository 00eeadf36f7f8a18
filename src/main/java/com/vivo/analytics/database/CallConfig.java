/*
 * Turns a service interface into a dynamic proxy whose non-Object methods each become a lazy
 * database call. On every invocation, adapt takes the first adapter factory that accepts the
 * generic return type and picks a convert mode from the method name. It then takes the first
 * converter for the adapter's response type and wraps the work in a DbCall that the adapter
 * returns. When that work runs, it opens the helper's database, runs run(), converts the
 * QueryResult, and then closes the cursor and the helper. Factories are tried in the order the
 * Builder added them, and only defaults() adds any; without it, every proxied call throws.
 */
package com.vivo.analytics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.impl.cache.ApiServiceFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds database services: each method of a service interface becomes a Call2 that runs on the
 * cache database (insert: rows written, query: rows of a data key, count: rows of a data key) and
 * is converted to the method's result type by the converter factories.
 */
public final class CallConfig {
    /**
     * One executor is shared by every CallConfig and every service: each enqueue runs there, while
     * execute2 runs on the caller's thread.
     */
    private static final BackgroundExecutor EXECUTOR = new BackgroundExecutor("v-db-executor");
    private final Context context;
    private final String appId;
    private final Logger logger;
    private final List<CallAdapter.CallAdapterFactory> adapterFactories;
    private final List<Converter.ConverterFactory> converterFactories;

    private CallConfig(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.logger = builder.logger;
        this.adapterFactories = builder.adapterFactories;
        this.converterFactories = builder.converterFactories;
    }

    @SuppressWarnings("unchecked")
    public <T> T createService(Class<T> service, final ApiServiceFactory helper, final CursorReader.Provider2 provider2) {
        // Hands this config's logger to the helper before any proxied call can open the database.
        helper.setLogger(logger);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods such as toString or hashCode go to the handler object itself and never
                // reach the database.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return adapt(method, helper, provider2, args);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object adapt(Method method, final ApiServiceFactory helper, CursorReader.Provider2 provider2, final Object[] args) {
        Type returnType = method.getGenericReturnType();
        CallAdapter adapter = null;
        // The lookups are repeated on each invocation; nothing is cached per method.
        for (CallAdapter.CallAdapterFactory factory : adapterFactories) {
            adapter = factory.get(returnType, method.getAnnotations(), this);
            if (adapter != null) {
                break;
            }
        }
        if (adapter == null) {
            throw new IllegalArgumentException("no call adapter for " + method);
        }
        final String name = method.getName();
        // The name alone picks the mode: "query" gives ENTITY, "count" gives QUERY_COUNT, and any
        // other name, such as "insert", gives MODEL. run() dispatches on the same name, so a
        // renamed method is treated as an insert.
        final int mode = "query".equals(name) ? ConvertMode.ENTITY : "count".equals(name) ? ConvertMode.QUERY_COUNT : ConvertMode.MODEL;
        Type responseType = adapter.responseType();
        Converter<QueryResult, ?> converter = null;
        for (Converter.ConverterFactory factory : converterFactories) {
            converter = factory.getConverter(mode, responseType, TypeUtils.getRawType(responseType), provider2);
            if (converter != null) {
                break;
            }
        }
        if (converter == null) {
            throw new IllegalArgumentException("no converter for " + method);
        }
        final Converter<QueryResult, ?> resultConverter = converter;
        // Nothing touches the database yet; the Callable runs only when the returned DbCall is
        // executed or enqueued.
        return adapter.adapt(new DbCall<>(new Callable<Object>() {
            @Override
            public Object call() {
                SQLiteDatabase db = helper.getWritableDatabase();
                QueryResult result = null;
                // The converter must read everything it needs from the cursor during convert2,
                // because the finally block closes the cursor and the helper right after, even
                // when conversion throws.
                try {
                    result = run(db, name, mode, args);
                    return resultConverter.convert2(result, logger);
                } finally {
                    if (result != null) {
                        ResourceCloser.closeCursor(result.getCursor());
                    }
                    helper.close();
                }
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private QueryResult run(SQLiteDatabase db, String name, int mode, Object[] args) {
        String key = ApiServiceFactory.DATA_KEY + " = ?";
        try {
            if ("query".equals(name)) {
                // args[0] is the data key and args[1] the row limit, and both are bound as text;
                // query("k", 50) selects at most 50 rows whose data_key is "k".
                String sql = "SELECT * FROM " + ApiServiceFactory.TABLE + " WHERE " + key + " LIMIT ?";
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(args[0]), String.valueOf(args[1])});
                // The cursor stays open for the converter; getCount makes the query run here,
                // inside the try, so SQL errors are caught below.
                return new QueryResult(mode, sql, cursor, cursor.getCount(), null, null);
            }
            if ("count".equals(name)) {
                String sql = "SELECT COUNT(*) FROM " + ApiServiceFactory.TABLE + " WHERE " + key;
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(args[0])});
                // An empty cursor counts as 0.
                long count = cursor.moveToFirst() ? cursor.getLong(0) : 0;
                return new QueryResult(mode, sql, cursor, count, null, null);
            }
            // args[0] may be a list of records or a single record; any other argument fails the
            // cast and ends in the catch below as a -1 result.
            List<ContentRecord> records = args[0] instanceof List ? (List<ContentRecord>) args[0]
                    : Collections.singletonList((ContentRecord) args[0]);
            long written = 0;
            // All inserts commit together. A row whose insert returns -1 is not counted but does
            // not stop the others, so three records with one refused row give 2.
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                for (ContentRecord record : records) {
                    values.clear();
                    if (db.insert(ApiServiceFactory.TABLE, null, record.withDefaults(values)) >= 0) {
                        written++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                ResourceCloser.endTransaction(db);
            }
            // The records are copied, so later changes to the caller's list do not alter the
            // result.
            return new QueryResult(mode, null, null, written, new ArrayList<>(records), null);
        } catch (Throwable t) {
            if (logger != null) {
                logger.logError("CallConfig", name + " failed", t);
            }
            return new QueryResult(mode, null, null, -1, null, t);
        }
    }

    /** A database call run once, here or on the database executor. */
    private static final class DbCall<T> implements Call2<T> {
        private final Callable<Object> work;
        /**
         * Set when execute2 starts, so after enqueue it turns true only once the executor picks
         * the work up.
         */
        private volatile boolean executed;

        DbCall(Callable<Object> work) {
            this.work = work;
        }

        @Override
        public void enqueue(final Callback2<T> callback) {
            EXECUTOR.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both callbacks run on the database executor thread, not the thread that
                        // enqueued the call.
                        callback.onResponse(DbCall.this, execute2());
                    } catch (Throwable t) {
                        callback.onFailure(DbCall.this, t);
                    }
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T execute2() {
            executed = true;
            try {
                return (T) work.call();
            } catch (Exception e) {
                // Runtime exceptions are also caught here, so every failure of the work, converter
                // errors included, reaches callers as an IllegalStateException wrapping the cause.
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Builder {
        private final Context context;
        private String appId;
        private Logger logger;
        private final List<CallAdapter.CallAdapterFactory> adapterFactories = new ArrayList<>(2);
        private final List<Converter.ConverterFactory> converterFactories = new ArrayList<>(2);

        public Builder(Context context) {
            this.context = context;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * Adds one default adapter factory and one default converter factory; factories are
         * consulted in insertion order.
         */
        public Builder defaults() {
            adapterFactories.add(new DefaultCallAdapterFactory());
            converterFactories.add(new DefaultConverterFactory());
            return this;
        }

        public CallConfig build() {
            return new CallConfig(this);
        }
    }
}
