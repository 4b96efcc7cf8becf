/* Stand-in for the DAOW offer-wall SDK's close listener (not the real SDK). */
package cn.aow.android;

public interface DCloseListener {

	void onClose();
}
