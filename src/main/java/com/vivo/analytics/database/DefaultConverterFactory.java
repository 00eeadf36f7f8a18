/*
 * Picks, builds and caches the converter that turns a QueryResult into a method's declared result
 * type, keyed first by convert mode and then by type. getConverter checks the cache without
 * locking. If TypeUtils.canConvert accepts the request, getOrCreateConverter builds a converter
 * under a lock and caches it. ENTITY converters read cursor rows into CursorReader objects, and
 * MODEL converters return ContentRecord objects already held by the result. Count, exists and
 * scalar converters return the result's number, its error or nothing. A count may be read from the
 * cursor when the SQL is a COUNT query.
 */
package com.vivo.analytics.database;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class DefaultConverterFactory extends Converter.ConverterFactory {
    private static final String TAG = "ConvertFactory";

    /**
     * Matches SQL starting with SELECT COUNT(expr) FROM, case-insensitive from (?i) onward; e.g.
     * "select count(*) from t" matches. Exactly one whitespace character must sit between the
     * closing bracket and FROM.
     */
    static final String COUNT_QUERY_PATTERN = "^\\s*(?i)SELECT\\s+COUNT\\s*\\(\\s*\\S+\\s*\\)\\sFROM";

    /**
     * Converter cache keyed by mode, then by type. The provider is not part of the key, so a
     * converter built with one provider is reused for later requests with the same mode and type.
     */
    private final Map<Integer, Map<Type, Converter<QueryResult, ?>>> converters = new ConcurrentHashMap<>();
    /**
     * Guards creation so that each mode and type pair gets a single converter.
     */
    private final Object lock = new Object();

    public DefaultConverterFactory() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Converter<QueryResult, ?> getConverter(@ConvertMode.ConvertModeMarker int mode, Type type, Class<?> rawType, final CursorReader.Provider2 provider2) {
        Converter<QueryResult, ?> converter = getCachedConverter(mode, type);
        if (converter != null) {
            return converter;
        }

        // Requests that the TypeUtils check rejects return null and are not cached.
        if (TypeUtils.canConvert(mode, type, rawType)) {
            return (Converter<QueryResult, Object>) getOrCreateConverter(mode, type, rawType, provider2);
        }
        return null;
    }

    private Converter<QueryResult, ?> getOrCreateConverter(@ConvertMode.ConvertModeMarker int mode, Type type, Class<?> rawType, final CursorReader.Provider2 provider2) {
        Converter<QueryResult, ?> converter = getCachedConverter(mode, type);
        if (converter != null) {
            return converter;
        }

        //创建转换器时加锁
        synchronized (lock) {
            // Looked up again under the lock, since another thread may have built and cached the
            // converter while this one waited.
            converter = getCachedConverter(mode, type);
            if (converter != null) {
                return converter;
            }

            // NONE or any other code leaves converter null. Nothing is cached, so such a request
            // tries creation again on every call.
            switch (mode) {
                case ConvertMode.ENTITY:
                    converter = createEntityConverter(type, rawType, provider2);
                    break;
                case ConvertMode.MODEL:
                    converter = createModelConverter(type, rawType);
                    break;
                case ConvertMode.QUERY_COUNT:
                case ConvertMode.QUERY_EXISTS:
                case ConvertMode.QUERY_SCALAR:
                    converter = createScalarConverter(type, rawType);
                    break;
            }

            if (converter != null) {
                //缓存新建的转换器
                cacheConverter(mode, type, converter);
            }
        }
        return converter;
    }

    /**
     * Returns null when the mode has no map yet or the type is not in it.
     */
    private Converter<QueryResult, ?> getCachedConverter(@ConvertMode.ConvertModeMarker int mode, Type type) {
        Converter<QueryResult, ?> result = null;
        Map<Type, Converter<QueryResult, ?>> map = converters.get(mode);
        if (map != null) {
            result = map.get(type);
        }
        return result;
    }

    /**
     * Only called while the lock is held, so the inner map is created once per mode.
     */
    private void cacheConverter(@ConvertMode.ConvertModeMarker int mode, Type type, Converter<QueryResult, ?> converter) {
        Map<Type, Converter<QueryResult, ?>> map = converters.get(mode);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            converters.put(mode, map);
        }
        map.put(type, converter);
    }

    @SuppressWarnings("unchecked")
    private Converter<QueryResult, ?> createScalarConverter(Type type, Class<?> rawType) {
        Converter<QueryResult, ?> converter = null;

        //Scalar, raw-type作为参数类型
        if (rawType == Integer.class) {
            converter = new IntegerConverter();

        } else if (rawType == Long.class) {
            converter = new LongConverter();

        } else if (rawType == Boolean.class) {
            converter = new BooleanConverter();

        } else if (rawType == Void.class) {
            converter = new VoidConverter();

        } else if (rawType == Throwable.class) {
            converter = new ThrowableConverter();
        }
        return converter;
    }

    /**
     * Returns the stored value, except when that value is 1, the SQL matches COUNT_QUERY_PATTERN
     * and a cursor exists. In that case the first column of the first row is read instead. E.g.
     * value 1 for "SELECT COUNT(*) FROM t" with a cursor holding 37 gives 37, while value 5 is
     * returned as is. If reading the cursor throws, the value stays 1.
     */
    private static long readCount(QueryResult result, Logger logger) {
        long resultCount = result.getValue();
        String sql = result.getSql();
        if (resultCount == 1L && !TextUtils.isEmpty(sql)) {
            //判断是否为COUNT类型SQL
            Pattern p = Pattern.compile(COUNT_QUERY_PATTERN);
            if (p.matcher(sql).find() && result.getCursor() != null) {
                //从游标中读取计数
                try {
                    Cursor cursor = result.getCursor();
                    cursor.moveToFirst();
                    resultCount = cursor.getInt(0);
                } catch (Throwable t) {
                    if (logger != null) {
                        logger.logDebug(TAG, "queryConvertToCount()", t);
                    }
                }
            }
        }
        return resultCount;
    }

    public static long convertToLong(QueryResult result, Logger logger) {
        return readCount(result, logger);
    }

    @SuppressWarnings("unchecked")
    private Converter<QueryResult, ?> createEntityConverter(Type type, Class<?> rawType, CursorReader.Provider2 provider2) {
        if (CursorReader.class.isAssignableFrom(rawType)) {
            // The type is cast to a Class, so it must be a plain class and not a parameterized
            // type.
            return new EntityConverter((Class<CursorReader>) type, provider2);
        } else if (rawType == List.class) {
            // A raw List without a type argument falls through and gets null.
            if (type instanceof ParameterizedType) {
                Type type1 = ((ParameterizedType) type).getActualTypeArguments()[0];
                //如果List的第一个参数为Cursor-Reader，则创建对应转换器，如果不满足条件，返回错误
                if (CursorReader.class.isAssignableFrom(TypeUtils.getRawType(type1))) {
                    return new ListConverter((Class<CursorReader>) type1, provider2);
                }
            }

        } else if (rawType == Integer.class) {
            return new IntegerConverter();

        } else if (rawType == Long.class) {
            return new LongConverter();
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    private Converter<QueryResult, ?> createModelConverter(final Type type, final Class<?> rawType) {
        if (ContentRecord.class.isAssignableFrom(rawType)) {
            return new Converter<QueryResult, ContentRecord>() {
                @Override
                public ContentRecord convert2(QueryResult result, Logger logger) {
                    // Returns the first record, or null when the list is null or empty.
                    ContentRecord entity = null;
                    List<? extends ContentRecord> list = result.getRecords();
                    if (list != null && list.size() > 0) {
                        entity = list.get(0);
                    }
                    return entity;
                }
            };

        } else if (rawType == List.class) {
            //如果List的第一个参数为model，则创建对应转换器，如果不满足条件，返回错误
            if (type instanceof ParameterizedType
                    && ContentRecord.class.isAssignableFrom(TypeUtils.getRawType(((ParameterizedType) type).getActualTypeArguments()[0]))) {
                return new Converter<QueryResult, List<? extends ContentRecord>>() {
                    @Override
                    public List<? extends ContentRecord> convert2(QueryResult result, Logger logger) {
                        // Returns the result's list itself, with no copy and no null check.
                        return result.getRecords();
                    }
                };
            }

        } else if (rawType == Integer.class) {
            return new IntegerConverter();

        } else if (rawType == Long.class) {
            return new LongConverter();
        }
        return null;
    }

    /**
     * Outside ENTITY mode it returns the stored value cast to int, keeping only the low 32 bits.
     * In ENTITY mode the value may have to be read from a COUNT cursor, so readCount is used.
     */
    public static final class IntegerConverter implements Converter<QueryResult, Integer> {
        @Override
        public Integer convert2(final QueryResult result, final Logger logger) {
            //ENTITY模式下可能为COUNT查询，需从游标读取计数
            if (result.getMode() != ConvertMode.ENTITY) {
                return (int) result.getValue();

            } else {
                return (int) convertToLong(result, logger);
            }
        }
    }

    /**
     * Works like IntegerConverter but without narrowing to int.
     */
    public static final class LongConverter implements Converter<QueryResult, Long> {
        @Override
        public Long convert2(final QueryResult result, final Logger logger) {
            //ENTITY模式下可能为COUNT查询，需从游标读取计数
            if (result.getMode() != ConvertMode.ENTITY) {
                return result.getValue();

            } else {
                return convertToLong(result, logger);
            }
        }
    }

    @SuppressWarnings("Duplicates")
    public static final class BooleanConverter implements Converter<QueryResult, Boolean> {
        @Override
        public Boolean convert2(final QueryResult result, final Logger logger) {
            Boolean b;
            switch (result.getMode()) {
                case ConvertMode.QUERY_COUNT:
                    b = result.getValue() > 0;
                    break;
                case ConvertMode.QUERY_EXISTS:
                    b = result.getValue() > 0;
                    break;
                case ConvertMode.QUERY_SCALAR:
                    b = result.getValue() > 0;
                    break;
                case ConvertMode.MODEL:
                    b = result.getValue() != -1L;
                    break;
                default:
                    b = Boolean.FALSE;
                    break;
            }

            return b;
        }
    }

    /**
     * Always returns null; used when the raw type is Void.
     */
    public static final class VoidConverter implements Converter<QueryResult, Void> {
        @Override
        public Void convert2(final QueryResult result, final Logger logger) {
            return null;
        }
    }

    /**
     * Returns the error stored on the result; used when the raw type is Throwable.
     */
    public static final class ThrowableConverter implements Converter<QueryResult, Throwable> {
        @Override
        public Throwable convert2(final QueryResult result, final Logger logger) {
            return result.getError();
        }
    }

    /**
     * Reads only the first cursor row into a new entity.
     */
    public static final class EntityConverter implements Converter<QueryResult, CursorReader> {
        private final Class<? extends CursorReader> entityClass;
        private final CursorReader.Provider2 entityFactory;

        private EntityConverter(Class<? extends CursorReader> entityClass, final CursorReader.Provider2 provider2) {
            this.entityClass = entityClass;
            this.entityFactory = provider2;
        }

        @Override
        public CursorReader convert2(final QueryResult result, final Logger logger) {
            Cursor cursor = result.getCursor();
            CursorReader entity = null;

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getCount() > 0) {
                        if (entityFactory != null) {
                            entity = entityFactory.create();
                        } else {
                            entity = entityClass.newInstance();
                        }
                        entity.moveTo(cursor);
                    }
                } catch (Throwable t) {
                    if (logger != null) {
                        logger.logDebug(TAG, "convert()", t);
                    }
                }
            }
            return entity;
        }
    }

    /**
     * Builds one entity per cursor row, in row order.
     */
    public static final class ListConverter implements Converter<QueryResult, List<? extends CursorReader>> {
        private final Class<? extends CursorReader> entityClass;
        private final CursorReader.Provider2 entityFactory;

        private ListConverter(Class<? extends CursorReader> entityClass, final CursorReader.Provider2 provider2) {
            this.entityClass = entityClass;
            this.entityFactory = provider2;
        }

        @Override
        public List<? extends CursorReader> convert2(final QueryResult result, final Logger logger) {
            List<CursorReader> list = null;
            CursorReader entity;

            Cursor cursor = result.getCursor();
            if (cursor != null) {
                try {
                    // Rows where creation throws or moveTo returns false are skipped, and the loop
                    // moves on to the next row. An error from the cursor itself ends the loop but
                    // keeps the entities added so far.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        list = new ArrayList<>(cursor.getCount());
                        do {
                            try {
                                if (entityFactory != null) {
                                    entity = entityFactory.create();
                                } else {
                                    entity = entityClass.newInstance();
                                }

                                if (entity.moveTo(cursor)) {
                                    list.add(entity);
                                }
                            } catch (Exception e) {
                                if (logger != null) {
                                    logger.logDebug(TAG, "convert()", e);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable t) {
                    if (logger != null) {
                        logger.logDebug(TAG, "cursor exception", t);
                    }
                }
            }

            if (list == null) {
                // Never returns null: a missing or empty cursor gives an immutable empty list.
                list = Collections.emptyList();
            }

            return list;
        }
    }
}
