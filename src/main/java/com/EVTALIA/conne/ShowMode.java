/*
 * Wraps an int display mode, with shared constants for 0, 1 and 2. value is public and setValue
 * changes it, so altering a constant affects every holder of it.
 */
package com.EVTALIA.conne;

public class ShowMode {
	public static final ShowMode TYPE_ZERO = new ShowMode(0);
	public static final ShowMode TYPE_ONE = new ShowMode(1);
	public static final ShowMode TYPE_TWO = new ShowMode(2);

	public int value;

	public ShowMode(int v) {
		value = v;
	}


	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
}
