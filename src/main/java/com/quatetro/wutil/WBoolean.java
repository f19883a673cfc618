/*
 * Holds a boolean that callers can read and overwrite in place, starting false.
 */
package com.quatetro.wutil;

public class WBoolean {
	
	protected boolean value = false;
	
    public WBoolean() {
    }
	
    public WBoolean(boolean _bValue) {
		value = _bValue;
	}
	
	public boolean getValue() {
		return value;
	}
	
	public void setValue(boolean _bValue) {
		value = _bValue;
	}
}
