package com.sydedor.AdPublisher.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store behind TaskManager: task rows (server JSON), saved period JSON per task, and the
 * package rows that TaskManager uses as its package set. One per application context.
 */
public class TaskStorage extends SQLiteOpenHelper {
	private static TaskStorage instance;
	private Context context;

	public static synchronized TaskStorage getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			if (instance != null)
				instance.close();
			instance = new TaskStorage(app);
		}
		return instance;
	}

	private TaskStorage(Context context) {
		super(context, "tasks.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE task (task_id TEXT PRIMARY KEY, package_name TEXT, ad_app_id TEXT, json TEXT, flag INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE period (task_id TEXT PRIMARY KEY, json TEXT)");
		db.execSQL("CREATE TABLE package (package_name TEXT PRIMARY KEY, ad_app_id TEXT, state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// only version 1 exists
	}

	public ArrayList getTasks() {
		ArrayList list = new ArrayList();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT t.json, p.json FROM task t LEFT JOIN period p ON t.task_id = p.task_id", null);
		while (c.moveToNext()) {
			Task task = new Task();
			if (task.parseTask(c.getString(0), c.getString(1)))
				list.add(task);
		}
		c.close();
		return list;
	}

	public ArrayList getPackageNames() {
		ArrayList list = new ArrayList();
		Cursor c = getReadableDatabase().rawQuery("SELECT package_name FROM package", null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	public void savePackage(String adAppId, String packageName, int state) {
		ContentValues values = new ContentValues();
		values.put("package_name", packageName);
		values.put("ad_app_id", adAppId);
		values.put("state", state);
		getWritableDatabase().insertWithOnConflict("package", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void savePeriod(Task task) {
		if (task.toPeriodJson() == null)
			return;
		ContentValues values = new ContentValues();
		values.put("task_id", task.getTaskId());
		values.put("json", task.toPeriodJson().toString());
		getWritableDatabase().insertWithOnConflict("period", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	// drops package and period rows that no task refers to any more
	public void cleanUp() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("package", "package_name NOT IN (SELECT package_name FROM task)", null);
		db.delete("period", "task_id NOT IN (SELECT task_id FROM task)", null);
	}

	public int deleteTask(String taskId) {
		return getWritableDatabase().delete("task", "task_id = ?", new String[] { taskId });
	}

	public void setTaskFlag(String taskId, boolean flag) {
		ContentValues values = new ContentValues();
		values.put("flag", flag ? 1 : 0);
		getWritableDatabase().update("task", values, "task_id = ?", new String[] { taskId });
	}

	// -1 when not inserted, e.g. for a TaskID already stored
	public long insertTask(Task task) {
		return getWritableDatabase().insert("task", null, taskValues(task));
	}

	// the saved period row stays
	public void updateTask(Task task) {
		getWritableDatabase().update("task", taskValues(task), "task_id = ?",
				new String[] { task.getTaskId() });
	}

	private ContentValues taskValues(Task task) {
		ContentValues values = new ContentValues();
		values.put("task_id", task.getTaskId());
		values.put("package_name", task.getPackageName());
		values.put("ad_app_id", task.getAdAppId());
		values.put("json", task.toJson().toString());
		return values;
	}
}
