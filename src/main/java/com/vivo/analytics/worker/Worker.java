package com.vivo.analytics.worker;

/**
 * Runs submitted tasks off the caller's thread.
 */
public interface Worker {
    /**
     * 提交任务
     * @param task 队列中需要执行的任务
     * @return 是否提交成功；true-成功；false-失败；
     */
    boolean submit(Runnable task);
}
