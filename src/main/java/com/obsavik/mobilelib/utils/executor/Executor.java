/*
 * Contract for queueing, cancelling and advancing to the next task.
 */
package com.obsavik.mobilelib.utils.executor;

/**
 * Executor
 *         所有任务的执行器
 */
public interface Executor {
    boolean addTask(Task task);

    void cancelTask(Task taskManager);

    void executeNext(Object obj);
}
