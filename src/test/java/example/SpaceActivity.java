package example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyrevan.cache.FileStorage;
import com.cyrevan.cache.PropertyCache;
import com.cyrevan.engine.DREngine;
import com.cyrevan.http.ApiUrls;
import com.cyrevan.sdk.DRSdkInterface;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's example host of the template engine: it puts the template stubs/files/cyrevan/demo/space.json
 * into the engine's cache as space 1 (the space's server address is not in the code) and opens that
 * space in a container; the template's data and images come from the ad server stand-in.
 * Extra "userid": the app user shown by the template.
 */
public class SpaceActivity extends Activity implements DRSdkInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout content = new RelativeLayout(this);
		RelativeLayout container = new RelativeLayout(this);
		content.addView(container, new RelativeLayout.LayoutParams(-1, -1));
		setContentView(content);

		String userId = getIntent().getStringExtra("userid");
		ApiUrls.setAuthInfo("0123456789abcdef", userId == null ? "guest" : userId);
		String url = ApiUrls.getSpaceUrl(1, this);
		try {
			FileStorage.saveData(new String(Files.readAllBytes(Paths.get("stubs/files/cyrevan/demo/space.json")), "UTF-8"), url);
			PropertyCache.getInstance().saveProperty(url, "time", String.valueOf(System.currentTimeMillis()));
		} catch (IOException e) {
			Log.e("SpaceActivity", "no template", e);
		}
		DREngine.open(1, container, this, this, 1);
	}

	@Override
	public void didViewOpen(View root) {
		System.out.println("== space " + (root == null ? "not opened" : "opened"));
	}

	@Override
	public void didViewClose(View root) {
		finish();
	}
}
