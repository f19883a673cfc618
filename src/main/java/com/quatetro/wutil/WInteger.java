package com.quatetro.wutil;

/**
 * Mutable int holder; zero when built without an argument.
 */
public class WInteger {
	
	protected int value = 0;
	
    public WInteger() {
    }
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int _iValue) {
		value = _iValue;
	}
}
