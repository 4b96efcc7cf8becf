package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.EVTALIA.PushMessage.GetMessage;
import com.EVTALIA.banner.GetBanners;
import com.EVTALIA.banners.GetBannerVideo;
import com.EVTALIA.conne.AdSize;
import com.EVTALIA.iclick.ShowView;
import com.EVTALIA.video.OverlayVideo;
import com.EVTALIA.video.VideoLauncher;

/**
 * Example host app for the start command: the int extra "job" runs one ad format as a host calls it:
 * 2 single banner, 3 video banner, 5 floating icon, 6 push message, 7 full-screen video
 * (with the extra video=overlay: the overlay video).
 */
public class HostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout banner = new LinearLayout(this);
		RelativeLayout video = new RelativeLayout(this);
		root.addView(banner);
		root.addView(video);
		setContentView(root);
		switch (getIntent().getIntExtra("job", 0)) {
		case 2:
			// GetBanners loads inline, so it runs off the UI thread
			new Thread() {
				public void run() {
					new GetBanners(HostActivity.this, AdSize.SIZE_320x50).create(banner);
				}
			}.start();
			break;
		case 3:
			new GetBannerVideo(this, AdSize.SIZE_320x50).videoCreate(video);
			break;
		case 5:
			new ShowView(this);
			break;
		case 6:
			new GetMessage(this);
			break;
		case 7:
			if ("overlay".equals(getIntent().getStringExtra("video"))) {
				new OverlayVideo().show(this);
			} else {
				new VideoLauncher(this).launch();
			}
			break;
		}
	}
}
