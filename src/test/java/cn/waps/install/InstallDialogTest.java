package cn.waps.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallDialogTest {

	@Test
	public void theButtonInstallsTheTaskFileUntilItsPackageIsAdded() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		DownloadTask task = new DownloadTask();
		task.savePath = activity.getCacheDir() + "/";
		task.fileName = "com.example.tilepuzzle.apk";
		InstallDialog dialog = new InstallDialog(activity, task);
		dialog.show();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertFalse(dialog.isShowing());
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(task.savePath, task.fileName)), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(InstallState.installStarted);

		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(InstallState.installStarted);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tilepuzzle")));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(InstallState.installStarted);
	}
}
