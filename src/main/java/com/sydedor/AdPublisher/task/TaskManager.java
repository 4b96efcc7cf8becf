package com.sydedor.AdPublisher.task;

import android.content.Context;
import android.text.TextUtils;

import com.sydedor.AdPublisher.service.AdsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Process-wide cache of tasks and their package names, reloaded from TaskStorage whenever it is
 * empty or marked dirty.
 */
public class TaskManager {
	private HashMap packageNames = new HashMap();
	private ArrayList tasks = new ArrayList();
	private Context context;
	private boolean dirty = false;
	private static TaskManager instance;

	/**
	 * Lazy and unsynchronized; only the application context is kept.
	 */
	public static TaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new TaskManager(context);
		}
		return instance;
	}

	private TaskManager(Context context) {
		this.context = context.getApplicationContext();
	}

	private void reload() {
		ArrayList temp = TaskStorage.getInstance(context).getTasks();

		synchronized (tasks) {
			tasks.clear();
			for (int i = 0; i < temp.size(); i++) {
				tasks.add(temp.get(i));
			}
		}
		synchronized (packageNames) {
			packageNames.clear();
			temp = TaskStorage.getInstance(context).getPackageNames();
			for (int i = 0; i < temp.size(); i++) {
				// Package names are stored as both key and value, so packageNames works as a set.
				packageNames.put(temp.get(i), temp.get(i));
			}
		}

	}

	private void persist(Task task) {
		TaskStorage.getInstance(context).savePackage(task.getAdAppId(), task.getPackageName(), 0);
		markDirty();
	}

	private void ensureLoaded() {
		int packageCount = 0;
		synchronized (packageNames) {
			packageCount = packageNames.size();
		}
		int taskCount;
		synchronized (tasks) {
			taskCount = tasks.size();
		}
		// Also reloads whenever either cache is empty, so with no stored tasks every call reads
		// storage.
		if (taskCount == 0 || packageCount == 0 || dirty) {
			reload();
		}
		dirty = false;
	}

	private void reportIfDue(Task task) {
		if (task != null) {
			// Storage and feedback happen only after more than 10 uncommitted units, for example
			// total 25 against committed 14.
			if ((task.getTotalPeriod() - task.getCompletedPeriod()) > 10) {
				feedbackIfDone(task);
			}
		}
	}

	private void markDirty() {
		dirty = true;
	}

	private void feedbackIfDone(Task task) {
		if (task == null)
			return;

		// Period data is saved before commitPeriod, so the stored values are the same totals that
		// are then marked committed.
		TaskStorage.getInstance(context).savePeriod(task);
		task.commitPeriod();
		if (task.isCompleted()) {
			AdsService.callAdsServiceFeedBack(context, task.getTaskId());
		}
	}

	public int size() {
		ensureLoaded();
		return tasks.size();
	}

	public Task reportPeriod(String packageName, String verifier, int period) {
		Task task = null;
		if (packageName == null)
			return task;
		ensureLoaded();
		if (packageNames.containsKey(packageName)) {
			Iterator iter = tasks.iterator();
			while (iter.hasNext()) {
				task = (Task) iter.next();
				// Returns the first task whose package matches. Its time is recorded even if the
				// report is not yet due.
				if (task.recordPeriod(packageName, verifier, period)) {
					reportIfDue(task);
					return task;

				}
			}
		}
		return null;
	}

	public void expireTasks(long now) {
		if (now == 0)
			return;
		ensureLoaded();
		Iterator iter = tasks.iterator();
		while (iter.hasNext()) {
			Task task = (Task) iter.next();
			// `now` and ActiveDate are in seconds. The day count is widened with 24L so the
			// millisecond product does not overflow int.
			if ((now * 1000) > ((task.getActiveDate() * 1000) + (task
					.getEffectiveDays() * 24L * 60 * 60 * 1000))) {
				removeTask(task.getTaskId());
			}
		}

		TaskStorage.getInstance(context).cleanUp();
		markDirty();
	}

	public void removeTask(String taskId) {
		if (TaskStorage.getInstance(context).deleteTask(taskId) != 0) {
			markDirty();
		}
	}

	public void setTaskFlag(String taskId, boolean flag) {
		if (TextUtils.isEmpty(taskId))
			return;
		ensureLoaded();
		TaskStorage.getInstance(context).setTaskFlag(taskId, flag);
		markDirty();
	}

	public boolean addTask(Task task) {
		long row = TaskStorage.getInstance(context).insertTask(task);
		persist(task);
		markDirty();
		// insertTask returning -1 means the row was not inserted. The package is persisted either
		// way.
		return row != -1;
	}

	public Task createTask(String json) {
		Task task = null;
		try {
			if (json != null) {
				task = new Task();
				// An existing task with the same id is updated in storage; otherwise a new one is
				// inserted.
				if (task.parseTask(json, "")) {
					if (findByTaskId(task.getTaskId()) != null) {
						TaskStorage.getInstance(context).updateTask(task);
						persist(task);
						markDirty();
					} else {
						addTask(task);
					}
				} else {
					task = null;
				}

			}
		} catch (Exception e) {
			task = null;
		}

		return task;
	}

	public boolean hasTask(String packageName) {
		if (TextUtils.isEmpty(packageName))
			return false;
		ensureLoaded();
		return packageNames.containsKey(packageName);
	}

	public Task findByTaskId(String taskId) {
		Task resultTask = null;
		ensureLoaded();
		Iterator iter = tasks.iterator();
		while (iter.hasNext()) {
			resultTask = (Task) iter.next();
			if (resultTask.getTaskId().equals(taskId))
				return resultTask;
		}
		return null;
	}

	public Task findByPackage(String packageName) {
		Task resultTask = null;
		ensureLoaded();
		Iterator iter = tasks.iterator();
		while (iter.hasNext()) {
			resultTask = (Task) iter.next();
			if (resultTask.getPackageName().equals(packageName))
				return resultTask;
		}
		return null;
	}

	public boolean containsId(String taskId) {
		// packageNames holds no task ids, so the loaded tasks are searched by task id.
		return findByTaskId(taskId) != null;
	}
}
