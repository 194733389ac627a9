/*
 * Queues large-file uploads and runs at most five at once, starting higher-priority ones first.
 * One shared instance keeps waiting tasks in a priority queue and running tasks in a list. Both
 * are matched by local path, so the same file cannot be queued twice. Each start installs a
 * callback on the upload that forwards events to every registered listener. On a final outcome the
 * callback drops the task from the running list and starts the next waiting one.
 */
package com.caldario.libs.utils.volley;

import com.caldario.libs.utils.CWLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * 上传文件管理类
 * 
 */
public class AsyncUploadLargeFileManager {

	/** 最多允许上传任务个数 */
	private static final int MAX_TASK_COUNT = 5;
	/**
	 * Created lazily by getInstance; every caller then shares the same queues and listeners.
	 */
	private static AsyncUploadLargeFileManager instance;

	private List<UploadFileListener> listenerList = new ArrayList<UploadFileListener>();
	private List<Task> executingList = new ArrayList<AsyncUploadLargeFileManager.Task>();
	/**
	 * The initial capacity of 10 only sizes the heap; the comparator puts the largest priority at
	 * the head.
	 */
	private PriorityQueue<Task> taskList = new PriorityQueue<Task>(10,
			new TaskComparator());

	/**
	 * Suggested priority values for addTask; larger numbers leave the queue sooner.
	 */
	public static class UploadPeriod {
		public static final int PERIOD_HIGHT = 10;
		public static final int PERIOD_MIDDLE = 5;
		public static final int PERIOD_LOW = 1;
	}

	private AsyncUploadLargeFileManager() {

	}

	public static AsyncUploadLargeFileManager getInstance() {
		if (instance == null) {
			instance = new AsyncUploadLargeFileManager();
		}
		return instance;
	}

	/**
	 * 添加上传任务
	 * @param uploadTask
	 */
	public void addTask(final AsyncUploadLargeFile uploadTask, int priori) {
		Task task = new Task(uploadTask, priori);
		// Equality is by local path, so a file already running or waiting is ignored, and its new
		// priority with it.
		if (!executingList.contains(task) && !taskList.contains(task)) {
			taskList.add(task);
			// Starts at most one task; if five are already running, the new task waits until a
			// running one ends.
			executeTask();
		}
	}

	public void registerListener(UploadFileListener listener) {
		listenerList.add(listener);
	}

	public void unRegisterListener(UploadFileListener listener) {
		listenerList.remove(listener);
	}

	/**
	 * Called from each final callback; freeing a slot and then calling executeTask keeps five
	 * running while tasks wait.
	 */
	private void executeNext(Task task) {
		executingList.remove(task);
		CWLog.e("file", "executeNext uploadingSize=" + executingList.size()
				+ "waitsize=" + taskList.size());
		executeTask();
	}

	/**
	 * 取消上传任务
	 * @param path
	 */
	public void cancleUplaod(String path) {
		Task task = new Task(new AsyncUploadLargeFile(new String[] { path },
				null, null, null), 0);
		int index = executingList.indexOf(task);
		if (index != -1) {
			Task realTask = executingList.remove(index);
			// This method starts no waiting task itself; the freed slot is filled on the next add
			// or finish.
			realTask.uploadTask.cancelUpload();
		} else {
			if (taskList.contains(task)) {
				taskList.remove(task);
			}
		}
	}

	private synchronized void executeTask() {
		if (executingList.size() < MAX_TASK_COUNT) {
			final Task task = taskList.poll();
			if (task != null) {
				CWLog.e("file", "executeTask path="
						+ task.uploadTask.getLocalPath());
				executingList.add(task);
				task.uploadTask.setCallback(new AsyncUploadLargeFile.UploadFileCallback() {

					@Override
					public void updateProgress(int progress, int size) {
						// Stored as a whole percentage, e.g. 512 of 2048 gives 25; the long
						// multiply avoids int overflow for large files, and size must not be zero.
						task.progress = (int) (progress * 100L / size);
						// Listeners get the raw progress and size, not the percentage.
						notifyProgressListener(task.uploadTask.getLocalPath(),progress, size);
					}

					@Override
					public void updateCompleted(Object obj) {
						notifyCompleteListener(task.uploadTask.getLocalPath(),obj);
						executeNext(task);
					}

					@Override
					public void error(int code) {
						notifyErrorListener(task.uploadTask.getLocalPath(),code);
						executeNext(task);
					}

					@Override
					public void uploadCompleted(int resultCode, Object obj,
							String msg) {
						notifyCompleteObjListener(resultCode, obj, msg,
								task.uploadTask.getLocalPath());
						executeNext(task);
					}
				});
				task.uploadTask.executeUpload();
			}
		}
	}

	private void notifyProgressListener(String path, int progress, int size) {
		for (UploadFileListener listener : listenerList) {
			listener.updateProgress(progress, size, path);
		}
	}

	private void notifyErrorListener(String path, int code) {
		for (UploadFileListener listener : listenerList) {
			listener.error(code, path);
		}
	}

	private void notifyCompleteListener(String path, Object obj) {
		for (UploadFileListener listener : listenerList) {
			listener.updateCompleted(obj, path);
		}
	}

	private void notifyCompleteObjListener(int ret, Object obj, String msg,
			String path) {
		for (UploadFileListener listener : listenerList) {
			listener.uploadCompleted(ret, obj, msg, path);
		}
	}

	/**
	 * Returns the stored percentage only for a running task; a null path, a waiting task or an
	 * unknown path all give 0.
	 */
	public int getProgress(String path) {
		int progress = 0;
		if (path != null) {
			Task task = new Task(new AsyncUploadLargeFile(new String[] { path },
					null, null, null), 0);
			int index = executingList.indexOf(task);
			if (index != -1) {
				Task realTask = executingList.get(index);
				progress = realTask.progress;
			}
		}
		return progress;

	}

	/**
	 * Every method has an empty body, so a subclass overrides only the events it needs.
	 */
	public static abstract class UploadFileListener {
		public void updateProgress(int progress, int size, String path) {
		}

		public void updateCompleted(Object obj, String path) {
		}

		public void error(int code, String path) {
		}

		public void uploadCompleted(int ret, Object obj, String msg,
				String path) {
		}
	}

	private class Task {
		private AsyncUploadLargeFile uploadTask;
		// 优先级
		private int priori;
		// 上传进度
		private int progress;

		private Task(AsyncUploadLargeFile task, int priori) {
			this.uploadTask = task;
			this.priori = priori;
		}

		@Override
		public boolean equals(Object o) {
			// Two tasks are equal only when both local paths are non-null and equal; priority and
			// progress are ignored.
			String locPath = ((Task) o).uploadTask.getLocalPath();
			if (uploadTask == null || o == null) {
				return false;
			} else {
				String path = uploadTask.getLocalPath();
				if (path != null && locPath != null) {
					return locPath.equals(uploadTask.getLocalPath()) ? true
							: false;
				} else {
					return false;
				}
			}
		}

	}

	private class TaskComparator implements Comparator<Task> {

		@Override
		public int compare(Task lhs, Task rhs) {
			// Descending order: compare(10, 1) gives 1 - 10 = -9, so a PERIOD_HIGHT task is placed
			// before a PERIOD_LOW one.
			return rhs.priori - lhs.priori;
		}
	}
}
