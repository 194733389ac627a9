/*
 * Process-wide singleton that runs tasks strictly one at a time in arrival order. addTask queues a
 * task and tries to start it. A started task stays in executingList until executeNext is called
 * with it, which frees the slot and starts the next queued task. Queue and count changes happen
 * while holding taskLock. execute() takes no lock itself; the methods here call it from inside
 * that lock. Task priority is not consulted, because the queue is plain FIFO.
 */
package com.obsavik.mobilelib.utils.executor;

import com.caldario.libs.utils.CWLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class BlurExecutor implements Executor {
    public static final String TAG = BlurExecutor.class.getSimpleName();

    private static BlurExecutor mExecutor;

    /**
     * 真正正在执行的
     */
    private List<Task> executingList;

    private int executingCount;
    private final String taskLock = "executingCount";
    /**
     * A limit of 1 makes execution serial: while one task runs, new tasks wait in the queue.
     */
    private final int maxExecutingCount = 1;

    private LinkedBlockingQueue<Task> taskQueue = new LinkedBlockingQueue<>();

    private BlurExecutor() {
        executingList = new ArrayList<>();
        CWLog.w(TAG, "Create a NetExecutor");
    }

    /**
     * Double-checked creation, so concurrent first callers get the same instance.
     */
    public static BlurExecutor getExecutor() {
        if (mExecutor == null) {
            synchronized (BlurExecutor.class) {
                if (mExecutor == null) {
                    mExecutor = new BlurExecutor();
                }
            }
        }
        return mExecutor;
    }

    @Override
    public boolean addTask(Task task) {
        synchronized (taskLock) {
            taskQueue.add(task);
            // task.execute() runs inside the lock. A task that calls executeNext synchronously
            // re-enters the same monitor, which Java allows.
            execute();
        }
        return true;
    }

    @Override
    public void cancelTask(Task task) {
        synchronized (taskLock) {
            taskQueue.remove(task);
        }
    }

    @Override
    public void executeNext(Object obj) {
        synchronized (taskLock) {
            CWLog.i(TAG, "任务执行完毕，下一个>>>");
            // An object that is not running, such as a repeated call for the same task, leaves the
            // count unchanged, but the next queued task is still tried.
            if (executingList.contains(obj)) {
                executingList.remove(obj);
                if (executingCount > 0) {
                    executingCount--;
                }
            }
            execute();
        }
    }

    public void execute() {
        if (taskQueue.size() > 0) {
            // Starts at most one task per call. The next one is started only by a later addTask or
            // executeNext.
            if (executingCount < maxExecutingCount) {
                Task task = taskQueue.poll();
                if (task != null) {
                    executingList.add(task);
                    executingCount++;
                    task.execute();
                }
            }
        } else {
            if (executingList.size() == 0 && executingCount == 0) {
                taskQueue.size();
            }
        }
    }

    /**
     * Forgets running tasks too. A task still running that later calls executeNext is not found,
     * so the count stays at 0.
     */
    public void clear() {
        synchronized (taskLock) {
            taskQueue.clear();
            executingList.clear();
            executingCount = 0;
        }
    }

    /**
     * Supplies empty tag handling and priority 0, so subclasses only need execute().
     */
    public static abstract class BlurTask implements Task {

        @Override
        public void setTag(Object tag) {

        }

        @Override
        public Object getTag() {
            return null;
        }

        @Override
        public int getPriroy() {
            return 0;
        }
    }


}
