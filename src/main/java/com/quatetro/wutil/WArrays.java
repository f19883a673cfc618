/*
 * Linear searches over object arrays that compare by equals, with a null target matching only null
 * elements.
 */
package com.quatetro.wutil;

public class WArrays {
	
    public static boolean contains(Object[] _array, Object _o) {
        for (int i = 0; i < _array.length; i++) {
            if (_o != null) {
                if (_o.equals(_array[i])) {
                    return true;
                }
            } else {
                if (_array[i] == null) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the first matching index scanning forward, or -1 when none matches or the array is
     * empty.
     */
    public static int indexOf(Object[] _array, Object _o) {
        for (int i = 0; i < _array.length; i++) {
            if (_o != null) {
                if (_o.equals(_array[i])) {
                    return i;
                }
            } else {
                if (_array[i] == null) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Scans from the end, so with duplicates it returns the highest matching index, or -1 when
     * nothing matches.
     */
    public static int lastIndexOf(Object[] _array, Object _o) {
        for (int i = _array.length - 1; i >= 0; i--) {
            if (_o != null) {
                if (_o.equals(_array[i])) {
                    return i;
                }
            } else {
                if (_array[i] == null) {
                    return i;
                }
            }
        }
        return -1;
    }
}
