/*
 * Recycles objects of a PoolItem subtype to cut allocations. Free items form singly linked stacks
 * through nextItem, spread over up to four AtomicReference stripes chosen by thread id, and each
 * stack head caches the stack depth in poolSize. acquire pops from the caller's stripe or creates
 * an item through the factory. release resets an item and pushes it back unless the stripe is full
 * or busy. A sentinel object swapped into a stripe marks it as taken, so contending threads bypass
 * the pool instead of waiting.
 */
package com.vivo.analytics.core.utils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 对象池管理工具类，用于控制对象内存的分配。
 * 为每个池中的对象定义相同的抽象类，以便重用此类。
 *
 * @param <T> 池中子对象的重载类型。
 */
public final class ObjectPool<T extends ObjectPool.PoolItem<T>> {

    private static final String TAG = "Pool";

    private static final boolean LOG_ENABLED = false;

    private static final boolean CHECK_ENABLED = true;

    /**
     * 共享对象池的构造模式。
     */
    public static final int MODE_SHARED = 0;

    /**
     * 带有线程ID标签的对象池的构造模式。
     */
    public static final int MODE_THREAD_LOCAL = 1;

    /**
     * 工厂接口，用于构造对象池中的新实例。
     *
     * @param <T> PoolItem类型
     */
    public interface Factory<T> {
        /**
         * 创建新对象以添加到池中。
         *
         * @return 新对象。
         */
        T create();
    }

    /**
     * 拥有{@link ObjectPool}功能的子对象
     *
     * @param <T> 子对象重载类型
     */
    public abstract static class PoolItem<T> {
        /**
         * Written only by the pool: poolSize is the stack depth while this item is a head,
         * ownerThreadId selects the stripe in MODE_THREAD_LOCAL, and pooled blocks a second
         * release of the same item.
         */
        T nextItem = null;

        int poolSize = 0;
        long ownerThreadId = Thread.currentThread().getId();
        boolean pooled = false;

        /**
         * 将此对象重置为初始状态，以便添加到池中。
         * 请勿从外部调用此方法。
         *
         * 当对象被回收时，它会持有先前使用的信息，因此我们在重用对象之前执行重置操作。
         */
        public abstract void reset();
    }


    private final int STRIPE_COUNT;
    private final int maxSize;
    private final Factory<T> factory;
    private final T sentinel; //哨兵, 一个空的T值, 用于标记已被访问的池
    private final AtomicReference<T>[] stripes;
    private final String name; //对象池唯一标识
    private final int mode; //向池中添加元素的方式 MODE_THREAD_LOCAL/MODE_SHARED

    /**
     * 创建一个新的，类型为{@link #MODE_SHARED 共享}的工具
     *
     * @param poolMaxSize 每个分条的最大尺寸
     * @param name        唯一的名字
     * @param factory     用于创建新元素的工厂
     */
    public ObjectPool(int poolMaxSize, String name, Factory<T> factory) {
        this(MODE_SHARED, poolMaxSize, name, factory);
    }

    /**
     * 实例化新池。
     *
     * @param mode        构造函数的类型。此参数用于控制对象池的行为。
     *                    ModeShared: 对象共享池。
     *                    MODE_THread_LOCAL：支持为每个线程在对象上添加线程ID的对象的池。
     *                    这种类型的池将释放子对象，只要它不被另一个线程共享。
     *                    释放后，将重置ownerThreadID*。
     * @param poolMaxSize 每个分条的最大尺寸
     * @param name        对象池标识。
     * @param factory     供应商创建新对象添加到池中。
     */
    public ObjectPool(int mode, int poolMaxSize, String name, Factory<T> factory) {
        // A power of two capped at 4, so masking a thread id with STRIPE_COUNT - 1 picks a stripe.
        // For example, 3 processors give highestOneBit(5) = 4 stripes, 2 give 2, and 1 gives 1.
        STRIPE_COUNT = Math.min(Integer.highestOneBit(2 * Runtime.getRuntime().availableProcessors() - 1), 4);
        stripes = new AtomicReference[STRIPE_COUNT];
        this.mode = mode;
        maxSize = poolMaxSize;
        this.name = name;
        this.factory = factory;
        // The sentinel is one factory-made object that acquire never hands out. With a null
        // factory it is null.
        sentinel = factory != null ? factory.create() : null;
        for (int i = 0; i < STRIPE_COUNT; i++) {
            stripes[i] = new AtomicReference<>((T) null);
        }
    }

    /**
     * 裁剪每个分条中的元素
     *
     * @param maxPerStripe 分条中元素的最大数目
     */
    private void trimStripes(int maxPerStripe) {
        for (int i = 0; i < STRIPE_COUNT; i++) {
            // Swapping in the sentinel claims the stripe. A stripe that already held the sentinel
            // is left untouched.
            T head = stripes[i].getAndSet(sentinel);
            if(head != null && head != sentinel) {
                int count = head.poolSize;
                T last = head.nextItem;
                while (count > maxPerStripe) {
                    last = head.nextItem;
                    head.nextItem = null;
                    head.poolSize = 0;
                    head.ownerThreadId = 0;
                    head.pooled = false;
                    count = last != null ? last.poolSize : 0;
                }
                stripes[i].set(last);
            } else if (head == null) {
                // An empty stripe is released straight back to null.
                stripes[i].set(null);
            }
        }
    }

    private AtomicReference<T> getStripe(long tid) {
        // A positive tid (the item's owner in thread-local mode) selects that thread's stripe, and
        // 0 selects the caller's. For example, with 4 stripes thread 13 maps to 13 & 3 = 1.
        int stripeOffset = (int) ((tid > 0 ? tid : Thread.currentThread().getId()) & (STRIPE_COUNT - 1));
        return stripes[stripeOffset];
    }

    /**
     * 从池中获取实例化元素。如果池中没有元素，
     * 则使用工厂为该对象创建一个新的实例。
     *
     * @return 新元素对象或null。
     */
    public final T acquire() {
        final AtomicReference<T> stripe = getStripe(0);
        T head = stripe.getAndSet(sentinel);

        // Another thread holds this stripe, so nothing is written back, which leaves its claim
        // intact.
        if (head == sentinel) {
            // 分条正被其他线程占用，直接分配新对象
            return factory != null ? factory.create() : null;
        }

        if (head == null) {
            // Puts back the empty state that the swap above replaced.
            stripe.set(null);

            // 池为空，分配新对象
            return factory != null ? factory.create() : null;
        }

        // Publishing the rest of the stack also releases the claim. The new head keeps its own
        // cached poolSize.
        stripe.set(head.nextItem);
        head.nextItem = null;
        head.poolSize = 0;
        // In thread-local mode the item is tagged with the acquiring thread so that release
        // returns it to the same stripe.
        head.ownerThreadId = mode == MODE_THREAD_LOCAL ? Thread.currentThread().getId() : 0;
        head.pooled = false;
        return head;
    }

    /**
     * 将实例元素放回池中
     *
     * @param item 要放入的对象
     */
    public final void release(T item) {
        if (item == null) {
            return;
        }
        // An item already in a pool is ignored, so releasing twice cannot link it into a stack
        // twice.
        if (item.pooled) {
            return;
        }
        // In shared mode the releasing thread's stripe is used, and in thread-local mode the
        // owner's stripe is used.
        final long ownerTid = mode == MODE_THREAD_LOCAL ? item.ownerThreadId : 0;
        final AtomicReference<T> stripe = getStripe(ownerTid);
        //recycle this object
        T head = stripe.get();
        // When the stripe is claimed or full, the item is simply dropped without a reset.
        if (head == sentinel) {
            return;
        }
        int headSize = head != null ? head.poolSize : 0;
        if (headSize >= maxSize) {
            return;
        }
        item.reset();
        item.ownerThreadId = 0; //重置所有者, 防止本地池泄露
        item.nextItem = head;
        item.poolSize = headSize + 1;
        item.pooled = true;
        // The push succeeds only if the head is unchanged. It retries while the stripe still shows
        // that head and gives up once another thread has changed it, dropping the item.
        do {
            if (stripe.compareAndSet(head, item)) {
                return;
            }
        } while (stripe.get() == head);
        item.nextItem = null;
    }

    /**
     * @return 返回池计数。如果池被其他线程锁定或为空，返回0。
     */
    public final int getPooledCount() {
        // Reads only the calling thread's stripe. While the stripe is claimed it reads the
        // sentinel, whose poolSize is never set and stays 0.
        T head = getStripe(0).get();
        return head != null ? head.poolSize : 0;
    }

    /**
     * 清除池视图中所有元素。
     */
    public void clear() {
        trimStripes(0);
    }

    public void trimToLevel(int level) {
        // Level 60 or more empties every stripe, and 40 to 59 passes half of maxSize (10 gives 5)
        // to trimStripes. Lower levels do nothing.
        if(level >= 60) {
            clear();
        } else if(level >= 40) {
            trimStripes(maxSize / 2);
        }
    }
}
