package com.sydedor.AdPublisher.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.util.Base64;

import com.sydedor.AdPublisher.HashUtil;
import com.sydedor.AdPublisher.service.AdsService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
	private Application app;
	private TaskManager manager;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AdsService.feedBacks.clear();
		manager = fresh();
	}

	// A new TaskManager over the same database, as after a restart; the old one holds the last test's app.
	private TaskManager fresh() throws Exception {
		Field f = TaskManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		return TaskManager.getInstance(app);
	}

	private static String task(String id, String pkg, int totalTime, long active, int days, String details) {
		return "{\"TaskRequestID\":\"r" + id + "\",\"TaskID\":\"" + id + "\",\"AdAppID\":\"a" + id
				+ "\",\"PackageName\":\"" + pkg + "\",\"TotalTime\":" + totalTime + ",\"ActiveDate\":"
				+ active + ",\"EffectiveDays\":" + days + ",\"Detail\":[" + details + "]}";
	}

	private static String detail(String verifier, int time, boolean required) {
		return "{\"Verifier\":\"" + verifier + "\",\"Time\":" + time + ",\"Required\":" + required + "}";
	}

	private static String withTip(String json) {
		return json.substring(0, json.length() - 1) + ",\"Tip\":\"new\"}";
	}

	@Test
	public void createTaskInsertsUpdatesOrRejects() {
		String json = task("t1", "p.one", 100, 0, 1, detail("V1", 5, true));
		assertEquals("t1", manager.createTask(json).getTaskId());
		assertEquals("new", manager.createTask(withTip(json)).getTip());
		assertEquals(1, manager.size());
		assertEquals("new", manager.findByTaskId("t1").getTip());
		assertNull(manager.createTask("{\"TaskID\":"));
		assertNull(manager.createTask(task("t2", "p.two", 1, 0, 1, "\"V2\"")));
		assertEquals(1, manager.size());
	}

	@Test
	public void reportPeriodSavesAfterTenUnitsAndReportsCompletion() throws Exception {
		manager.createTask(task("t1", "p.one", 100, 0, 1, detail("V1", 15, true)));
		assertNull(manager.reportPeriod("p.none", "V1", 5));
		assertEquals(10, manager.reportPeriod("p.one", "V1", 10).getTotalPeriod());
		manager = fresh();
		assertEquals(0, manager.findByTaskId("t1").getTotalPeriod());

		assertEquals(11, manager.reportPeriod("p.one", "V1", 11).getCompletedPeriod());
		assertTrue(AdsService.feedBacks.isEmpty());
		manager.reportPeriod("p.one", "V1", 11);
		assertEquals(Arrays.asList("t1"), AdsService.feedBacks);
		manager = fresh();
		assertEquals(22, manager.findByTaskId("t1").getTotalPeriod());
	}

	@Test
	public void completionNeedsRequiredDetailsThenTotalAboveTotalTimeOrAllDetailsDone() {
		manager.createTask(task("required", "p.req", 5, 0, 1, detail("A", 20, true) + "," + detail("B", 1, false)));
		manager.createTask(task("total", "p.total", 10, 0, 1, ""));
		manager.createTask(task("equal", "p.equal", 11, 0, 1, ""));
		manager.createTask(task("all", "p.all", 100, 0, 1, detail("A", 11, false)));
		manager.createTask(task("some", "p.some", 100, 0, 1, detail("A", 11, false) + "," + detail("B", 5, false)));
		manager.reportPeriod("p.req", "B", 11);
		manager.reportPeriod("p.total", "A", 11);
		manager.reportPeriod("p.equal", "A", 11);
		manager.reportPeriod("p.all", "A", 11);
		manager.reportPeriod("p.some", "A", 11);
		assertEquals(Arrays.asList("total", "all"), AdsService.feedBacks);
	}

	@Test
	public void savedPeriodSurvivesUpdateAndReload() throws Exception {
		String json = task("t1", "p.one", 100, 0, 1, detail("V1", 50, false));
		manager.createTask(json);
		manager.reportPeriod("p.one", "V1", 11);
		manager.createTask(withTip(json));
		assertEquals(11, manager.findByTaskId("t1").getTotalPeriod());
		manager = fresh();
		Task task = manager.findByTaskId("t1");
		assertEquals("new", task.getTip());
		assertEquals(11, task.toPeriodJson().getJSONArray("DetailPeriod").getJSONObject(0).getInt("PeriodTime"));
	}

	@Test
	public void expireTasksRemovesTasksPastActiveDatePlusEffectiveDays() throws Exception {
		manager.createTask(task("a", "p.a", 10, 1000, 1, ""));
		manager.createTask(task("b", "p.b", 10, 1000, 2, ""));
		manager.expireTasks(1000 + 86400);
		assertEquals(2, manager.size());
		manager.expireTasks(1000 + 86401);
		assertNull(manager.findByTaskId("a"));
		assertFalse(manager.hasTask("p.a"));
		assertTrue(manager.hasTask("p.b"));
		assertFalse(fresh().hasTask("p.a"));
	}

	@Test
	public void lookupsAnswerFromTheStoreAlsoAfterReload() throws Exception {
		manager.createTask(task("t1", "p.one", 10, 0, 1, ""));
		manager.createTask(task("t2", "p.two", 10, 0, 1, ""));
		manager.setTaskFlag("t1", true);
		manager.removeTask("t2");
		assertEquals(1, DatabaseUtils.longForQuery(TaskStorage.getInstance(app).getReadableDatabase(),
				"SELECT flag FROM task WHERE task_id = ?", new String[] { "t1" }));
		for (TaskManager m : new TaskManager[] { manager, fresh() }) {
			assertEquals(1, m.size());
			assertNull(m.findByTaskId("t2"));
			assertEquals("t1", m.findByPackage("p.one").getTaskId());
			assertTrue(m.hasTask("p.one"));
			assertFalse(m.hasTask("p.none"));
			assertTrue(m.containsId("t1"));
			assertFalse(m.containsId("t2"));
		}
	}

	@Test
	public void buildQueryCarriesVerifierHashAndPeriod() throws Exception {
		manager.createTask(task("t1", "p.one", 100, 0, 1, detail("V1", 50, false)));
		String query = manager.reportPeriod("p.one", "V1", 7).buildQuery("app1", "sdk1", "udid1", "sec", "x");
		assertTrue(query.startsWith("info="));
		HashMap info = new HashMap();
		for (String pair : new String(Base64.decode(query.substring(5), Base64.URL_SAFE), "UTF-8").split("&")) {
			info.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		assertEquals("rt1", info.get("request_task_id"));
		assertEquals(HashUtil.hash("app1t1rt1sec" + info.get("timestamp") + "udid1sdk1"),
				info.get("verifier"));
		JSONObject period = new JSONObject(new String(Base64.decode((String) info.get("period"), 0)));
		assertEquals(7, period.getInt("TotalPeriod"));
		assertEquals("x", info.get("ext"));
	}
}
