/*
 * Holds a long that callers can read and overwrite, starting at zero.
 */
package com.quatetro.wutil;

public class MutableLong {
	
	protected long value = 0L;
	
    public MutableLong() {
    }
	
    public MutableLong(long l) {
		value = l;
	}
	
	public long getValue() {
		return value;
	}
	
	public void setValue(long l) {
		value = l;
	}
}
