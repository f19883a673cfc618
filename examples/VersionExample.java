import com.quatetro.Version;
import com.quatetro.blob.BlobKey;
import com.quatetro.text.ValidationUtils;
import com.quatetro.commons.text.DisplayPatterns;

/** A few calls to the library: versions, a BLOB key and a date check. */
public class VersionExample {
	public static void main(String[] args) throws Exception {
		Version version = Version.parse("5.1.0.3");
		System.out.println(version.format() + " is higher than 5.0.6: " + version.isHigherThan(Version.VERSION_5_0_6));

		BlobKey key = new BlobKey(42, "ZY", "00", "PHOTO", 1);
		System.out.println("BLOB key " + key.serialize() + " parses back: " + key.equals(BlobKey.parse(key.serialize())));

		System.out.println("2001-02-29 is a date: " + ValidationUtils.isDate("2001-02-29", new DisplayPatterns()));
	}
}
