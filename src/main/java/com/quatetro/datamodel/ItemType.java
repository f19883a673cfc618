package com.quatetro.datamodel;

/**
 * Contains the item types. This class contains a set of public
 * static attributes, each one representing an item type.
 */
public class ItemType {
    /**
     * Unknown item type
     */
    public static final short UNKNOWN = 0;
    
    /**
     * Character
     */
    public static final short CHAR = 1;
    
    /**
     * Upper case character
     */
    public static final short UPPER_CASE_CHAR = 2;
    
    /**
     * Variable character
     */
    public static final short VARCHAR = 3;
    
    /**
     * Integer
     */
    public static final short INTEGER = 4;

    /**
     * Real
     */
    public static final short DECIMAL = 5;
    
    /**
     * Monetary amount with currency
     */
    public static final short MONETARY_AMOUNT_WITH_CURRENCY = 6;

    /**
     * Date
     */
    public static final short DATE = 7;
    
    /**
     * Timestamp
     */
    public static final short TIMESTAMP = 8;
    
    /**
     * Duration
     */
    public static final short DURATION = 9;
    
    /**
     * Text
     */
    public static final short TEXT = 10;

    /**
     * Quantified date
     */
    public static final short QUANTIFIED_DATE = 11;

    /**
     * Monetary amount ("simple" numeric value)
     */
    public static final short MONETARY_AMOUNT_WITH_NO_CURRENCY = 12;

    /**
     * Signed (zoned) display
     */
    public static final short SIGNED_DISPLAY = 13;
    
    /**
     * Unsigned (zoned) display
     */
    public static final short UNSIGNED_DISPLAY = 14;

    /**
     * Year (yyyy)
     */
    public static final short YEAR = 15;
    
    /**
     * Month
     */
    public static final short MONTH = 16;
    
    /**
     * Double byte character
     */
    public static final short DBCS = 17;
    
    /**
     * Multi (more than 2) bytes character
     */
    public static final short MBCS = 18;
}
