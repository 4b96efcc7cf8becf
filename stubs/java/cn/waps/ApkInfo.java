/*
 * Stand-in for the Waps offer-wall SDK's APK info (not the real SDK): a downloaded APK, named
 * <package>.apk, and the package it installs.
 */
package cn.waps;

public class ApkInfo {

	public final String fileName;
	public final String packageName;

	public ApkInfo(String fileName) {
		this.fileName = fileName;
		packageName = fileName.endsWith(".apk") ? fileName.substring(0, fileName.length() - 4) : fileName;
	}
}
