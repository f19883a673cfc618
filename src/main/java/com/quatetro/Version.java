package com.quatetro;

import com.quatetro.util.TString;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This utility class allows to store and manages versions.
 * <p>
 * It is thus possible to compare, format and test two versions.
 * <p>
 * A version is managed as follow:
 * <br>- MajorVersion (example: x.0.0.0)
 * <br>- MinorVersion (example: 0.x.0.0)
 * <br>- ReleaseNumber (example: 0.0.x.0)
 * <br>- BuildNumber (example: 0.0.0.x)
 * <p>
 * Each part of the version is a 0 or positive integer, negative numbers are forbidden.
 * <br>This class accepts incomplete version, for example 3.5 = 3.5.0.0
 */
public class Version implements Comparable<Version>, Serializable
{
	private static final long serialVersionUID = 6949147319798104899L;

	/** Version 5.0.0 */
	public final static Version VERSION_5_0_0 = new Version(5, 0, 0, 0);
	/** Version 5.0.1 */
	public final static Version VERSION_5_0_1 = new Version(5, 0, 1, 0);
	/** Version 5.0.2 */
	public final static Version VERSION_5_0_2 = new Version(5, 0, 2, 0);
	/** Version 5.0.3 */
	public final static Version VERSION_5_0_3 = new Version(5, 0, 3, 0);
	/** Version 5.0.4 */
	public final static Version VERSION_5_0_4 = new Version(5, 0, 4, 0);
	/** Version 5.0.5 */
	public final static Version VERSION_5_0_5 = new Version(5, 0, 5, 0);
	/** Version 5.0.6 */
	public final static Version VERSION_5_0_6 = new Version(5, 0, 6, 0);
	/** Version 5.1.0 */
	public final static Version VERSION_5_1_0 = new Version(5, 1, 0, 0);
	/** Version 5.1.1 */
	public final static Version VERSION_5_1_1 = new Version(5, 1, 1, 0);
	/** Version 7.0.0 */
	public final static Version VERSION_7_0_0 = new Version(7, 0, 0, 0);

	/** Major version, example in 2.2.3.5 2 is the major version */
	private int majorVersion = 0;
	/** Minor version, example in 2.2.3.5 2 is the minor version */
	private int minorVersion = 0;
	/** Release number, example in 2.2.3.5 3 is the release number */
	private int releaseNumber = 0;
	/** Example in 2.2.3.5 5 is the build number */
	private int buildNumber = 0;

	/**
	 * Creates a new version.
	 * 
	 * @param majorVersion Major version
	 * @param minorVersion Minor version
	 * @param releaseNumber Release number
	 * @param buildNumber Build number
	 */
	public Version(int majorVersion, int minorVersion, int releaseNumber, int buildNumber)
	{
		// Every part is checked before any field is set, so a rejected call never leaves a partly
		// built instance. All four parts must be zero or more.
		assertSign(majorVersion);
		assertSign(minorVersion);
		assertSign(releaseNumber);
		assertSign(buildNumber);
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.releaseNumber = releaseNumber;
		this.buildNumber = buildNumber;
	}

	/**
	 * Zero is accepted; only negative values are rejected, with IllegalArgumentException.
	 */
	private void assertSign(int integer)
	{
		if (integer < 0)
		{
			throw new IllegalArgumentException("A version number must be positive: " + Integer.toString(integer));
		}
	}

	/**
	 * Default constructor
	 */
	public Version()
	{
	}

	/**
	 * Parses the given string to extract version informations (digits following by '.')
	 * 
	 * @param version Version representation
	 * @return Version
	 * @throws ParseException If the string contains an invalid character or the '..' substring
	 */
	public static Version parse(String version) throws ParseException
	{
		// Null and blank input raise IllegalArgumentException. Bad characters and '..' raise
		// ParseException carrying the offending index.
		if (version == null)
		{
			throw new IllegalArgumentException("The given string can't be null");
		}
		String string = version.trim();
		if (string.length() == 0)
		{
			throw new IllegalArgumentException("The given string can't be blank");
		}
		// Only ASCII digits and '.' pass, so no token can carry a sign and every parsed part is
		// zero or more, the same rule the constructor enforces. Outer whitespace was trimmed
		// above, but inner spaces fail here.
		for (int i = 0; i < string.length(); i++)
		{
			char c = string.charAt(i);
			if (c != '.' && (c < '0' || c > '9'))
			{
				throw new ParseException("Invalid character in string <" + c + ">, only digits and '.' are allowed", i);
			}
		}
		// StringTokenizer skips empty tokens, so without this check "3..5" would read as 3.5. A
		// leading or trailing single '.' is still skipped that way.
		if (string.indexOf("..") != -1)
		{
			throw new ParseException("The '..' substring is forbidden", string.indexOf(".."));
		}
		StringTokenizer tokenizer = new StringTokenizer(string, ".");
		Version result = new Version();
		if (tokenizer.hasMoreTokens())
		{
			result.majorVersion = Integer.parseInt(tokenizer.nextToken());
			if (tokenizer.hasMoreTokens())
			{
				result.minorVersion = Integer.parseInt(tokenizer.nextToken());
				if (tokenizer.hasMoreTokens())
				{
					result.releaseNumber = Integer.parseInt(tokenizer.nextToken());
				}
				if (tokenizer.hasMoreTokens())
				{
					result.buildNumber = Integer.parseInt(tokenizer.nextToken());
				}
				if (tokenizer.hasMoreTokens())
				{
					throw new IllegalArgumentException("Too much tokens read from string <" + string + ">");
				}
			}
			else
			{
				throw new IllegalArgumentException("Unable to find minor version from string <" + string + ">");
			}
		}
		else
		{
			throw new IllegalArgumentException("Unable to find major version from string <" + string + ">");
		}
		return result;
	}

	/**
	 * Compares current version
	 */
	public int compareTo(Version version)
	{
		int result;
		if (this.majorVersion == version.majorVersion)
		{
			if (this.minorVersion == version.minorVersion)
			{
				if (this.releaseNumber == version.releaseNumber)
				{
					if (this.buildNumber == version.buildNumber)
						result = 0;
					else
						result = this.buildNumber - version.buildNumber;
				}
				else
				{
					result = this.releaseNumber - version.releaseNumber;
				}
			}
			else
			{
				result = this.minorVersion - version.minorVersion;
			}
		}
		else
		{
			result = this.majorVersion - version.majorVersion;
		}
		return result;
	}

	/**
	 * Formats this version using the default format pattern: MajorVersion.MinorVersion.ReleaseNumber.BuildNumber
	 * 
	 * @return String
	 */
	public String format()
	{
		// Always prints all four parts, so a version parsed from "5.1" prints as 5.1.0.0.
		return new StringBuffer(16).append(this.majorVersion).append(".").append(this.minorVersion).append(".").append(this.releaseNumber).append(".").append(this.buildNumber)
				.toString();
	}

	/**
	 * Formats this version using the given format pattern.
	 * <p>
	 * The pattern is split on '.'. A token containing 'x' is replaced by the major version, 'y' by the minor version,
	 * 'z' by the release number and 'a' by the build number, zero-padded to the token's length. Other tokens are skipped.
	 * <p>
	 * Example: 'x.yy.z' formats version 5.1.2.0 as '5.01.2'
	 * 
	 * @param pattern The format pattern
	 * @return String
	 */
	public String format(String pattern)
	{
		// A token's length sets the minimum digit count, not a maximum: "yy" prints minor 1 as
		// "01" and minor 123 as "123".
		StringBuffer buffer = new StringBuffer(32);
		StringTokenizer tokenizer = new StringTokenizer(pattern, ".");
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			String decimalFormatPattern = TString.repeat('0', token.length());
			DecimalFormat decimalFormat = new DecimalFormat(decimalFormatPattern);
			// The letters are tested in the order x, y, z, a, so a token holding several, such as
			// "xy", prints only the major version. A '.' is added only between printed parts, so
			// skipped tokens leave no empty segment.
			if (token.indexOf('x') != -1)
			{
				if (buffer.length() > 0)
					buffer.append('.');
				buffer.append(decimalFormat.format(this.majorVersion));
			}
			else if (token.indexOf('y') != -1)
			{
				if (buffer.length() > 0)
					buffer.append('.');
				buffer.append(decimalFormat.format(this.minorVersion));
			}
			else if (token.indexOf('z') != -1)
			{
				if (buffer.length() > 0)
					buffer.append('.');
				buffer.append(decimalFormat.format(this.releaseNumber));
			}
			else if (token.indexOf('a') != -1)
			{
				if (buffer.length() > 0)
					buffer.append('.');
				buffer.append(decimalFormat.format(this.buildNumber));
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns string representation of this version
	 */
	public String toString()
	{
		return new StringBuffer(128).append("Version@").append(this.hashCode()).append("[majorVersion=").append(this.majorVersion).append(",minorVersion=")
				.append(this.minorVersion).append(",releaseNumber=").append(this.releaseNumber).append(",buildNumber=").append(this.buildNumber).append("]").toString();
	}

	/**
	 * Returns build number
	 * 
	 * @return int
	 */
	public int getBuildNumber()
	{
		return this.buildNumber;
	}

	/**
	 * Returns major version
	 * 
	 * @return int
	 */
	public int getMajorVersion()
	{
		return this.majorVersion;
	}

	/**
	 * Returns minor version
	 * 
	 * @return int
	 */
	public int getMinorVersion()
	{
		return this.minorVersion;
	}

	/**
	 * Returns release number
	 * 
	 * @return int
	 */
	public int getReleaseNumber()
	{
		return this.releaseNumber;
	}

	/**
	 * Checks if this version is higher than the given version.
	 * 
	 * @param version Version to compare.
	 * @return true if this version is higher than the given version, otherwise false
	 */
	public boolean isHigherThan(Version version)
	{
		return compareTo(version) > 0;
	}

	/**
	 * Checks if this version is lower than the given version.
	 * 
	 * @param version Version to compare.
	 * @return true if this version is lower than the given version, otherwise false
	 */
	public boolean isLowerThan(Version version)
	{
		return compareTo(version) < 0;
	}

	/**
	 * Checks if this version is equal or lower than the given version.
	 * 
	 * @param version Version to compare.
	 * @return true if this version is equal or lower than the given version, otherwise false
	 */
	public boolean isEqualOrLowerThan(Version version)
	{
		// Both equals and isLowerThan go through compareTo, so for any Version this agrees with
		// compareTo(version) <= 0.
		return equals(version) || isLowerThan(version);
	}

	/**
	 * Checks if this version is equal or higher than the given version.
	 * 
	 * @param version Version to compare.
	 * @return true if this version is equal or higher than the given version, otherwise false
	 */
	public boolean isEqualOrHigherThan(Version version)
	{
		return equals(version) || isHigherThan(version);
	}

	/**
	 * Indicates whether this instance and a specified object are equal.
	 * 
	 * @param obj Object to compare
	 * @return true if the object is a Version with the same numbers, otherwise false
	 */
	public boolean equals(Object obj)
	{
		// A null or non-Version argument returns false before the cast. Equality follows
		// compareTo, so a Version parsed from "3.5" equals new Version(3, 5, 0, 0).
		if (!(obj instanceof Version))
		{
			return false;
		}
		return compareTo((Version) obj) == 0;
	}

	/**
	 * Returns the hash code for this Version.
	 * 
	 * @return int
	 */
	public int hashCode()
	{
		// Combines the same four parts that equals compares, so equal versions give the same value
		// here.
		return new HashCodeBuilder(17, 37).append(this.buildNumber).append(this.minorVersion).append(this.majorVersion).append(this.releaseNumber).toHashCode();
	}
}
