/*
 * Holds a width and height that AdRequestTask sends to the server as "w" and "h", with shared
 * constants for fixed slot sizes.
 */
package com.EVTALIA.conne;

public class AdSize {
	public static final AdSize SIZE_320x50 = new AdSize(320, 50);
	public static final AdSize SIZE_300x250 = new AdSize(300, 250);
	public static final AdSize SIZE_468x60 = new AdSize(468, 60);
	public static final AdSize SIZE_728x90 = new AdSize(728, 90);
	
	/**
	 * SIZE_0x0 sends zero for both dimensions.
	 */
	public static final AdSize SIZE_0x0 = new AdSize(0, 0);
	
	public static final AdSize SIZE_420X350 = new AdSize(420,350);
	
	public static final AdSize SIZE_200X50 = new AdSize(200, 50);

	public static final AdSize SIZE_1080X150 = new AdSize(1080, 150);

	public static final AdSize SIZE_480X76 = new AdSize(480, 76);
	
	public static final AdSize SIZE_540X76 = new AdSize(540, 76);
	
	public static final AdSize SIZE_600X500 = new AdSize(600, 500);
	
	/**
	 * This constant holds 1360 by 1134, twice the numbers in its name, and those values are what a
	 * request sends.
	 */
	public static final AdSize SIZE_680X567 = new AdSize(1360, 1134);

	/**
	 * The fields are public and mutable, so changing a shared constant changes it for every later
	 * request that uses it.
	 */
	public int width;
	public int height;

	public AdSize(int w, int h) {
		this.width = w;
		this.height = h;
	}

	
	public int getAdHeight() {
		return height;
	}

	
	public int getAdWidth() {
		return width;
	}
	
}
