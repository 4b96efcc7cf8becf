/* Stand-in for the Waps offer-wall SDK's listener (not the real SDK): told when the wall is closed. */
package cn.waps;

public abstract class AppListener {

	public void onOffersClose() {
	}
}
