package com.quatetro.text;

import com.quatetro.commons.text.DisplayPatterns;
import com.quatetro.util.TFormatter;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ValidationUtils {

    /**
     * This method check that a given string representing a number satisfy the
     * given integer part length {@code integerPartLength} and given decimal
     * part length {@code decimalPartLength}.<br>
     * The string may seem to look like the following pattern:<br>
     * <br>
     * {@code [-|+]{0,1}[0-9]{1,integerPartLength}(\decimalSeparator[0-9]{0,decimalPartLength})?}
     * 
     * If the given string {@code value} do not represent a number with the
     * maximal number of digits limited by {@code integerPartLength} before the
     * decimal separator and the maximal number of digits limited by
     * {@code decimalPartLength} after the decimal separator, it is considered
     * as an invalid string and the method returns {@code false}.
     * 
     * @param value
     *            the tested string
     * @param signAllowed
     *            define if the sign should be allowed
     * @param signRequired
     *            define if the sign should be required
     * @param patterns
     *            the display patterns to use for parsing
     * @param integerPartLength
     *            the maximum number of digits for the integer part. If this
     *            number is equal to {@code -1}, the length is not limited.
     * @param decimalPartLength
     *            the maximum number of digits for the decimal part. If this
     *            number is equal to {@code -1}, the length is not limited.
     * 
     * @return true if the given string represents a number that complies with
     *         the given integer part length and decimal part length.
     */
    public static boolean isNumeric(String value, boolean signAllowed, boolean signRequired, DisplayPatterns patterns, int integerPartLength, int decimalPartLength) {
    	// Argument errors throw IllegalArgumentException. A value that is non-null but malformed
    	// only returns false.
    	if (value == null) {
            throw new IllegalArgumentException("The given value is null");
        }
    	if (patterns == null) {
            throw new IllegalArgumentException("The given display patterns is null");
        }
    	// Zero is rejected because the integer part always needs at least one digit. Only -1 means
    	// unlimited.
    	if (integerPartLength <= 0 && integerPartLength != -1) {
            throw new IllegalArgumentException("The given integer part length <" + integerPartLength + "> is negative or null");
        }
    	// Zero is allowed and still accepts a trailing separator with no digits, so 100. passes as
    	// an integer with separator '.'.
    	if (decimalPartLength < 0 && decimalPartLength != -1) {
            throw new IllegalArgumentException("The given decimal part length <" + decimalPartLength + "> is negative");
        }
    	// Order of checks matters: every argument is validated before any pattern is built.
    	if (!signAllowed && signRequired) {
            throw new IllegalArgumentException("The sign is required but in the mean time forbidden");
        }
    	
        // Build pattern
        String expression = "^";
        // Sign
        if (signAllowed) {
        	// With a required sign, 5 fails and +5 passes. Without signAllowed, any sign makes the
        	// match fail.
        	if (signRequired) {
        		expression += "[+-]{1}";
        	} else {
        		expression += "[+-]?";
        	}
        }
        // Integer part
        if (integerPartLength != -1) {
        	// Leading zeros count as digits: with length 3, 007 passes and 1000 fails. An empty
        	// integer part, as in .5, never matches.
        	expression += "[0-9]{1," + integerPartLength + "}";
        } else {
        	expression += "[0-9]+";
        }
        // Decimal part
        expression += "(";
        // Only '.' is escaped. Any other separator character is placed into the regex as it
        // stands.
        if (patterns.getDecimalSeparator() == '.') {
            expression += "\\" + patterns.getDecimalSeparator();    
        } else {
            expression += patterns.getDecimalSeparator();
        }
        // Example with separator '.', lengths 3 and 2, sign optional:
        // ^[+-]?[0-9]{1,3}(\.[0-9]{0,2})?$. Here 100.99 matches and 10099 does not.
        if (decimalPartLength != -1) {
        	expression += "[0-9]{0," + decimalPartLength + "}";
        } else {
        	expression += "[0-9]*";
        }
        // The separator and fraction are optional together. Grouping separators and exponents
        // never match.
        expression += ")?";
        expression += "$";
        // Create pattern and match
        return Pattern.compile(expression).matcher(value).matches();
    }
    
    /**
     * All integer variants pass 0 decimals, so a trailing separator alone is still accepted.
     */
    public static boolean isInteger(String value, int maxDigitCount, DisplayPatterns patterns) {
    	return isNumeric(value, true, false, patterns, maxDigitCount, 0);
    }
    
    public static boolean isInteger(String value, DisplayPatterns patterns) {
    	return isNumeric(value, true, false, patterns, -1, 0);
    }
    
    public static boolean isSignedInteger(String value, int maxDigitCount, DisplayPatterns patterns) {
    	return isNumeric(value, true, true, patterns, maxDigitCount, 0);
    }
    
    public static boolean isSignedInteger(String value, DisplayPatterns patterns) {
    	return isNumeric(value, true, true, patterns, -1, 0);
    }
    
    public static boolean isUnsignedInteger(String value, int maxDigitCount, DisplayPatterns patterns) {
    	return isNumeric(value, false, false, patterns, maxDigitCount, 0);
    }
    
    public static boolean isUnsignedInteger(String value, DisplayPatterns patterns) {
    	return isNumeric(value, false, false, patterns, -1, 0);
    }
    
    public static boolean isDecimal(String value, int maxDigitCount, int maxDecimalCount, DisplayPatterns patterns) {
    	return isNumeric(value, true, false, patterns, maxDigitCount, maxDecimalCount);
    }
    
    public static boolean isDecimal(String value, DisplayPatterns patterns) {
    	return isNumeric(value, true, false, patterns, -1, -1);
    }
    
    /**
     * Test if a string is a number depending on the decimal separator
     * @param value the string to test.
     * @param patterns the display patterns used for detecting if the string represents a decimal or an integer.
     * @return {@code true} if the value represents a number with the given
     *         decimal separator, {@code false} otherwise
     */
    public static boolean isNumeric(String value, DisplayPatterns patterns) {
        // Unlike the six-argument overload, null returns false here. A null patterns still throws
        // NullPointerException below.
        if (value == null) {
            return false;
        }
        // Any value containing the separator is checked as an unlimited decimal, everything else
        // as an unlimited integer.
        if (StringUtils.contains(value, patterns.getDecimalSeparator())) {
            return isDecimal(value, patterns);
        } else {
            return isInteger(value, patterns);
        }
    }
    
    public static boolean isSignedDecimal(String value, int maxDigitCount, int maxDecimalCount, DisplayPatterns patterns) {
    	return isNumeric(value, true, true, patterns, maxDigitCount, maxDecimalCount);
    }
    
    public static boolean isUnsignedDecimal(String value, int maxDigitCount, int maxDecimalCount, DisplayPatterns patterns) {
    	return isNumeric(value, false, false, patterns, maxDigitCount, maxDecimalCount);
    }
    
        /**
     * This method is used to check if the given time indication string
     * {@code  value} respect the expected pattern. The expected pattern
     * simulates the following regular expression:
     * {@code [-|+]{0,1}[0-9]{1,2}:[0-9]{1,2}}}
     * 
     * @param value
     *            the tested duration string
     * @param patterns
     *            the display patterns (not used for parsing durations)
     * 
     * @return {@code true} if the given duration string represents a duration,
     *         {@code false} otherwise.
     * @throws IllegalArgumentException
     *             if the given duration string is {@code null}
     * 
     */
    public static boolean isDuration(String value, DisplayPatterns patterns) {
        // Only ParseException is caught. A null value still throws IllegalArgumentException.
        try {
            getDuration(value, patterns);
            return true;
        } catch (ParseException e) {
            // Ignore
            return false;
        }
    }
    
    /**
     * This method should be used to get the value of the duration from a given
     * string value {@code value}. In other words, the given string value is
     * parsed and the number of minutes it represents is returned as a result.
     * <br>
     * <br>
     * A ParseException is thrown if the given string has not the
     * valid pattern.
     * 
     * @param value
     *            the string value to parse
     * @param patterns
     *            the display patterns (not used for parsing durations)
     * 
     * @return the duration indicated in the given string value {@code value},
     *         as the number of minutes it represents.
     * 
     * @throws IllegalArgumentException
     *             If the given duration string is {@code null}
     * @throws ParseException
     *             If the given duration string has an invalid format
     */
    public static int getDuration(String value, DisplayPatterns patterns) throws ParseException {
        if (value == null) {
            throw new IllegalArgumentException("The given value is null");
        }
        
        Matcher matcher = Pattern.compile("^([+-]?)([\\d]{1,2}):([\\d]{1,2})$").matcher(value);
        // \d matches ASCII digits only, so both parseInt calls always succeed. Hours run from 0 to
        // 99, so the largest result is 99:59, 5999 minutes. The lookingAt branch is reached only
        // when the anchored pattern matched except for a trailing line terminator, which $ allows;
        // the error offset then points at that terminator.
        if (matcher.matches()) {
            // Get the number of hours and multiply by 60 because we want minutes
            int hours = Integer.parseInt(matcher.group(2));
            int minutes = Integer.parseInt(matcher.group(3));
            // Minutes are rejected, not carried over, so 1:75 fails. 1:5 gives 65.
            if (minutes >= 60) {
                throw new ParseException("The given duration <" + value + "> has an invalid minute part", 0);
            }
            // Compute duration
            int result = hours * 60 + minutes;
            
            // Sign negative ?
            if ("-".equals(matcher.group(1))) {
                // -01:30 gives -90. A leading + is accepted and leaves the value positive.
                result *= -1;  
            }
            // Return result
            return result;
        } else if (matcher.lookingAt()) {
            // If a part of the pattern has been recognized
            throw new ParseException("Unable to parse duration <" + value + ">", matcher.end());
        } else {
            // Completely unrecognized pattern
            throw new ParseException("Unable to parse duration <" + value + ">", 0); 
        }
    }
    
    
    /**
     * Parses the given value matching the year pattern.
     * @param value the value to parse
     * @param patterns the display patterns used for parsing the year
     * @return the parsed year as a java date instance
     * @throws IllegalArgumentException if the given value is null
     * @throws ParseException if the given value has an invalid year format.
     */
    public static Date getYear(String value, DisplayPatterns patterns) throws ParseException {
       // patterns is dereferenced before value is checked, so a null patterns throws
       // NullPointerException even when value is null.
       return parseDate(value, patterns.getYearPattern());
    }
    
    /**
     * Tests if the given string is a valid year in relation to the given
     * display patterns.
     * @param value the value to test
     * @param patterns the display patterns to use for tests.
     * @return {@code true} if the given string is a valid year according to the
     *         given display patterns, {@code false} otherwise
     */
    public static boolean isYear(String value, DisplayPatterns patterns) {
        return dateCompliantWithPattern(value, patterns.getYearPattern());
    }

    /**
     * Parses the given value matching the month pattern.
     * @param value the value to parse
     * @param patterns the display patterns used for parsing the month
     * @return the parsed month as a java date instance
     * @throws IllegalArgumentException if the given value is null
     * @throws ParseException if the given value has an invalid month format.
     */
    public static Date getMonth(String value, DisplayPatterns patterns) throws ParseException {
        return parseDate(value, patterns.getMonthPattern());
    }
    
    /**
     * Tests if the given string is a valid month in relation to the given
     * display patterns.
     * @param value the value to test
     * @param patterns the display patterns to use for tests.
     * @return {@code true} if the given string is a valid month according to the
     *         given display patterns, {@code false} otherwise
     */
    public static boolean isMonth(String value, DisplayPatterns patterns) {
        return dateCompliantWithPattern(value, patterns.getMonthPattern());
    }

    /**
     * Parses the given value matching the date pattern.
     * @param value the value to parse
     * @param patterns the display patterns used for parsing the date
     * @return the parsed date as a java date instance
     * @throws IllegalArgumentException if the given value is null
     * @throws ParseException if the given value has an invalid date format.
     */
    public static Date getDate(String value, DisplayPatterns patterns) throws ParseException {
        return parseDate(value, patterns.getDatePattern());
    }

    /**
     * Tests if the given string is a valid date in relation to the given
     * display patterns.
     * @param value the value to test
     * @param patterns the display patterns to use for tests.
     * @return {@code true} if the given string is a valid date according to the
     *         given display patterns, {@code false} otherwise
     */
    public static boolean isDate(String value, DisplayPatterns patterns) {
        return dateCompliantWithPattern(value, patterns.getDatePattern());
    }

    /**
     * Parses the given value matching the timestamp pattern.
     * @param value the value to parse
     * @param patterns the display patterns used for parsing the timestamp
     * @return the parsed timestamp as a java date instance
     * @throws IllegalArgumentException if the given value is null
     * @throws ParseException if the given value has an invalid timestamp format.
     */
    public static Date getTimestamp(String value, DisplayPatterns patterns) throws ParseException {
        return parseDate(value, patterns.getTimestampPattern());
    }
    
    /**
     * Tests if the given string is a valid timestamp in relation to the given
     * display patterns.
     * @param value the value to test
     * @param patterns the display patterns to use for tests.
     * @return {@code true} if the given string is a valid timestamp according
     * to the given display patterns, {@code false} otherwise
     */
    public static boolean isTimestamp(String value, DisplayPatterns patterns) {
         return dateCompliantWithPattern(value, patterns.getTimestampPattern());
    }

    /**
     * Tests if the given string is a valid date according to the given pattern.
     * @param value the value to test
     * @param pattern the pattern in which the date should comply
     * @return {@code true} if the given string is a valid date according to the
     *         given pattern, {@code false} otherwise.
     */
    private static final boolean dateCompliantWithPattern(String value, String pattern) {
        // Only ParseException is turned into false. A null value throws IllegalArgumentException
        // from parseDate, so isYear, isMonth, isDate and isTimestamp throw on null.
        try {
            parseDate(value, pattern);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Parses the given value according to the given pattern. If it doesn't
     * comply with the given pattern, then a ParseException is thrown
     * @param value the value to parse
     * @param pattern the pattern used for parsing
     * @return the parsed Date instance
     * @throws IllegalArgumentException if the given value is null
     * @throws ParseException in case of parsing error
     */
    private static final Date parseDate(String value, String pattern) throws ParseException {
        // Every get and is date method funnels through this check.
        if (value == null) {
            throw new IllegalArgumentException("The given value is null");
        }
        // Parse with the date format of the given pattern; text left after the date is an error
        ParsePosition position = new ParsePosition(0);
        Date date = TFormatter.getDateFormat(pattern).parse(value, position);
        if (date == null || position.getIndex() != value.length()) {
            throw new ParseException("Unparseable date: \"" + value + "\"", Math.max(position.getErrorIndex(), position.getIndex()));
        }
        return date;
    }
    
    /**
     * This main is used to test the methods in this class
     * 
     * @param args
     */
    public static void main(String[] args) {
        // The printed results depend on the decimal separator a default DisplayPatterns carries.
        System.out.println(isNumeric("100", new DisplayPatterns()));
        System.out.println(isNumeric("100.", new DisplayPatterns()));
        System.out.println(isNumeric("100.99", new DisplayPatterns()));
        System.out.println(isDecimal("100", 3, 2, new DisplayPatterns()));
        System.out.println(isDecimal("100.", 3, 2, new DisplayPatterns()));
        System.out.println(isDecimal("100.99", 3, 2, new DisplayPatterns()));
        System.out.println(isDecimal("10099", 3, 2, new DisplayPatterns()));
    }

    /**
     * Tests for a language code (a single upper case letter)
     * @param language
     * @return {@code true} if the given language code is valid,
     *         {@code false} otherwise;
     */
    public static final boolean isLanguage(String language) {
        // Null, empty and multi-character values return false.
        if (null == language || language.length() != 1) {
            return false;
        }

        final char ch = language.charAt(0);
        // Only ASCII A to Z count, so lowercase letters and accented capitals return false.
        final boolean isLangISO = (ch >= 'A') && (ch <= 'Z');

        return isLangISO;
    }
    
    /** Regex pattern for virtual session ids */
    private static final Pattern VIRTUAL_SESSION_ID_PATTERN =
            Pattern.compile("^[A-Za-z0-9]{64}$");

    /**
     * Verify if the given value is a valid virtual session id (64 alphanumeric
     * characters)
     * @param virtualSessionId The string to test
     * @return true if the given string match the virtual session id pattern
     */
    public static boolean isVirtualSessionId(final String virtualSessionId) {
        // Exactly 64 ASCII letters or digits are required. Null returns false instead of throwing.
        return virtualSessionId != null
                && VIRTUAL_SESSION_ID_PATTERN.matcher(virtualSessionId).matches();
    }
}
