/*
 * Wraps a TypedArray so that attribute values backed by a remapped resource are read from the
 * context's Resources instead of from the wrapped array. Each typed getter first asks
 * IndexInfo.get for the raw resource id at the index. When the context's Resources is a
 * ResourcesBridge that reports a mapping for that id, the value is loaded by id through
 * getResources(). Otherwise the call falls through to mBase. getResourceId works differently: it
 * passes whatever id mBase returns through ResourcesBridge.getMapId, while structural queries such
 * as getIndex, getType, peekValue and recycle go straight to mBase.
 */
package com.torviria.resmap.bridge;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;


import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public class TypedArrayBridge extends TypedArray implements AutoCloseable {

    /**
     * The wrapped array; every getter that finds no mapping, and every structural query, reads
     * from it.
     */
    TypedArray mBase;

    /**
     * Supplies getResources() on every call; IndexInfo.get and all mapped reads use it instead of
     * the Resources handed to the superclass.
     */
    private final ContextBridge contextBridge;

    public TypedArrayBridge(ContextBridge contextBridge, TypedArray base, Resources originResourses) {
        // The superclass gets the original Resources, but getResources() is overridden below, so
        // the two can differ.
        super(originResourses);
        this.mBase = base;
        this.contextBridge = contextBridge;
    }

    @Override
    public void close() {
        // The first matching branch wins: AutoCloseable, then ExecutorService, then a plain
        // recycle; a null base throws IllegalArgumentException.
        if (mBase instanceof AutoCloseable) {
            try {
                ((AutoCloseable) mBase).close();
            } catch (Exception e) {
                // Any exception from close, checked or not, propagates undeclared; the throw
                // keyword only satisfies the compiler, since sneakyThrow never returns.
                throw sneakyThrow(e);
            }
        } else if (mBase instanceof ExecutorService) {
            final ExecutorService executor = (ExecutorService) mBase;
            // The shared common pool is left running.
            if (executor != ForkJoinPool.commonPool()) {
                boolean terminated = executor.isTerminated();
                if (!terminated) {
                    executor.shutdown();
                    boolean interrupted = false;
                    while (!terminated) {
                        try {
                            // Waits in one-day slices; the loop ends only when awaitTermination
                            // returns true.
                            terminated = executor.awaitTermination(1, TimeUnit.DAYS);
                        } catch (InterruptedException e) {
                            // On the first interrupt, running tasks are cancelled with
                            // shutdownNow; later interrupts just retry the wait, and the thread's
                            // interrupt status is restored once waiting ends.
                            if (!interrupted) {
                                executor.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } else if (mBase != null) {
            mBase.recycle();
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean getBoolean(int index, boolean defValue) {
        // Mapped path: the value comes from getResources() by the raw id and defValue is ignored;
        // unmapped indexes read mBase with defValue, and the getters below follow the same
        // pattern.
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            return getResources().getBoolean(indexInfo.id);
        }
        return mBase.getBoolean(index, defValue);
    }

    @Override
    public int getChangingConfigurations() {
        return mBase.getChangingConfigurations();
    }

    @Override
    public int getColor(int index, int defValue) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            return getResources().getColor(indexInfo.id);
        }
        return mBase.getColor(index, defValue);
    }

    @Override
    public ColorStateList getColorStateList(int index) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            return getResources().getColorStateList(indexInfo.id);
        }
        return mBase.getColorStateList(index);
    }

    @Override
    public float getDimension(int index, float defValue) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            return getResources().getDimension(indexInfo.id);
        }
        return mBase.getDimension(index, defValue);
    }

    @Override
    public int getDimensionPixelOffset(int index, int defValue) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            return getResources().getDimensionPixelOffset(indexInfo.id);
        }
        return mBase.getDimensionPixelOffset(index, defValue);
    }

    @Override
    public int getDimensionPixelSize(int index, int defValue) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            return getResources().getDimensionPixelSize(indexInfo.id);
        }
        return mBase.getDimensionPixelSize(index, defValue);
    }

    @Override
    public Drawable getDrawable(int index) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            return getResources().getDrawable(indexInfo.id);
        }
        return mBase.getDrawable(index);
    }

    @Override
    public float getFloat(int index, float defValue) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        // Resources.getFloat exists only from API 29, so on older releases even a mapped index is
        // read from mBase.
        if (indexInfo != IndexInfo.NULL && Build.VERSION.SDK_INT >= 29) {
            return getResources().getFloat(indexInfo.id);
        }
        return mBase.getFloat(index, defValue);
    }

    @Override
    @TargetApi(26)
    public Typeface getFont(int index) {
        // Unlike getFloat, no runtime version check guards this path; @TargetApi(26) only affects
        // lint, so the caller must already be on API 26 or later.
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            return getResources().getFont(indexInfo.id);
        }
        return mBase.getFont(index);
    }

    @Override
    public float getFraction(int index, int base, int pbase, float defValue) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            // base and pbase pass through unchanged: a mapped 50% fraction with base 200 yields
            // 100, and a 50%p one with pbase 300 yields 150.
            return getResources().getFraction(indexInfo.id, base, pbase);
        }
        return mBase.getFraction(index, base, pbase, defValue);
    }

    @Override
    public int getIndex(int at) {
        return mBase.getIndex(at);
    }

    @Override
    public int getIndexCount() {
        return mBase.getIndexCount();
    }

    @Override
    public int getInt(int index, int defValue) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            // Read with Resources.getInteger, the same as getInteger below, so a mapped index must
            // point at an integer resource.
            return getResources().getInteger(indexInfo.id);
        }
        return mBase.getInt(index, defValue);
    }

    @Override
    public int getInteger(int index, int defValue) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            return getResources().getInteger(indexInfo.id);
        }
        return mBase.getInteger(index, defValue);
    }

    @Override
    public int getLayoutDimension(int index, String name) {
        return mBase.getLayoutDimension(index, name);
    }

    @Override
    public int getLayoutDimension(int index, int defValue) {
        return mBase.getLayoutDimension(index, defValue);
    }

    @Override
    public String getNonResourceString(int index) {
        return mBase.getNonResourceString(index);
    }

    @Override
    public String getPositionDescription() {
        return mBase.getPositionDescription();
    }

    /**
     * Zero is the id carried by IndexInfo.NULL and matches the 0 default IndexInfo.get passes when
     * reading an index.
     */
    private static final int INVALID_ID = 0;

    @Override
    public int getResourceId(int index, int defValue) {
        // 查找出了attrs.xml中定义的id，下面获取到新的newId进行替换
        int id = mBase.getResourceId(index, defValue);
        //  获取mapId，转换id
        Resources resources = getResources();
        // Without a ResourcesBridge no mapping applies, so the id from mBase, or defValue for an
        // empty index, is returned as is.
        if (!(resources instanceof ResourcesBridge)) {
            return id;
        }
        // Unlike the other getters, this maps every id, not only those IndexInfo.get reports,
        // including defValue when the index is empty.
        return ((ResourcesBridge) resources).getMapId(id);
    }

    @Override
    public Resources getResources() {
        // Replaces the superclass Resources with the context's current one; IndexInfo.get and
        // every mapped read depend on it being a ResourcesBridge.
        return contextBridge.getResources();
    }

    @TargetApi(29)
    @Override
    public int getSourceResourceId(int index, int defaultValue) {
        return mBase.getSourceResourceId(index, defaultValue);
    }

    @Override
    public String getString(int index) {
        // Strings and plain text are never remapped; only getTextArray goes through IndexInfo.
        return mBase.getString(index);
    }

    @Override
    public CharSequence getText(int index) {
        return mBase.getText(index);
    }

    @Override
    public CharSequence[] getTextArray(int index) {
        IndexInfo indexInfo = IndexInfo.get(this, index);
        if (indexInfo != IndexInfo.NULL) {
            return getResources().getTextArray(indexInfo.id);
        }
        return mBase.getTextArray(index);
    }

    @Override
    public int getType(int index) {
        return mBase.getType(index);
    }

    @Override
    public boolean getValue(int index, TypedValue outValue) {
        return mBase.getValue(index, outValue);
    }

    @Override
    public boolean hasValue(int index) {
        return mBase.hasValue(index);
    }

    @TargetApi(22)
    @Override
    public boolean hasValueOrEmpty(int index) {
        return mBase.hasValueOrEmpty(index);
    }

    @Override
    public int length() {
        return mBase.length();
    }

    @Override
    public TypedValue peekValue(int index) {
        return mBase.peekValue(index);
    }

    @Override
    public void recycle() {
        // Only mBase is recycled; this wrapper keeps its reference, so it must not be read
        // afterwards.
        mBase.recycle();
    }

    @Override
    public String toString() {
        return mBase.toString();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates; T is
        // inferred as RuntimeException at the call site, which spares the caller a throws clause.
        throw (T) thrown;
    }

    /**
     * Result of checking one index for a mapping; NULL is a shared sentinel compared by identity,
     * so callers test against IndexInfo.NULL rather than reading hasMap.
     */
    public static final class IndexInfo {
        final int id;
        final boolean hasMap;

        private static final IndexInfo NULL = new IndexInfo(INVALID_ID, false);

        private IndexInfo(int id, boolean hasMap) {
            this.id = id;
            this.hasMap = hasMap;
        }

        private static IndexInfo get(TypedArrayBridge base, int index) {
            //  获取属性值
            final int id = base.mBase.getResourceId(index, 0);
            Resources resources = base.getResources();
            if (!(resources instanceof ResourcesBridge)) {
                return NULL;
            }
            if (((ResourcesBridge) resources).hasMapId(id)) {
                // The instance keeps the unmapped id; the getter then reads it through
                // getResources().
                return new IndexInfo(id, true);
            }
            return NULL;
        }
    }
}
