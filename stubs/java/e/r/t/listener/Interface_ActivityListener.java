/* Stand-in for the YouMi SDK's activity listener (not the real SDK): told when the wall is closed. */
package e.r.t.listener;

import android.content.Context;

public interface Interface_ActivityListener {

	void onActivityDestroy(Context context);
}
