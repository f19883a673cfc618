/*
 * Checks localized string lookup through WLocalizedResources and VelocityLocalizedResources
 * against the t5strings test resources. It also checks WStringXmlRes.updateDocumentTMX, which
 * replaces the text of elements carrying tmx:uuid with the translation found in a TMX resource.
 * DOC has one element whose uuid has a translation and one whose uuid does not. The TMX resource
 * is found by base name, is absent, and is found through an explicit class loader.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.quatetro.wutil.xml.WXMLTools;

public class WStringXmlResTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String DOC = "<page xmlns:tmx='urn:tmx'><title tmx:uuid='title'>Title</title>"
			+ "<p tmx:uuid='none'>Text</p></page>";

	@Test
	public void stringsByLanguageWithArguments() {
		WLocalizedResources fr = WLocalizedResources.getLocalizedResources("t5strings", 'F');
		// The French string fills $1 and $2. An unknown key falls back to the default text with
		// the arguments, and 'G' has no strings, so the default is used there too.
		assertEquals("Bonjour Ann, Bob", fr.getString("hello", "Hello $1", "Ann", "Bob"));
		assertEquals("Missing Ann", fr.getString("nope", "Missing $1", "Ann"));
		assertEquals("Empty", fr.getString("empty", "Empty"));
		// Only one argument is passed through the Velocity wrapper, so $2 is left in place.
		assertEquals("Bonjour x, $2", new VelocityLocalizedResources(fr).getString("hello", "d", "x"));
		assertEquals("Hello Ann", WLocalizedResources.getLocalizedResources("t5strings", 'G')
				.getString("hello", "Hello $1", "Ann"));
		// Replacement takes one pass: the inserted "$1" is not replaced again, so the result is
		// still "$1$1".
		assertEquals("$1$1", new WStringXmlRes("t5strings").replaceParams("$1$1", new String[] {"$1"}));
	}

	@Test
	public void updateDocumentTMXLocalizesFile() throws Exception {
		File f = tmp.newFile("page.xml");
		Files.write(f.toPath(), DOC.getBytes(StandardCharsets.UTF_8));
		new WStringXmlRes("t5strings").updateDocumentTMX(f);
		Element root = WXMLTools.loadXMLDocument(f).getDocumentElement();
		Element title = WXMLTools.getFirstChildElement(root, "title");
		assertEquals("Titre", title.getTextContent());
		// When a TMX file is found, the tmx:uuid attribute is kept on the translated element.
		assertEquals("title", title.getAttribute("tmx:uuid"));
		// A uuid with no translation keeps the original text.
		assertEquals("Text", WXMLTools.getFirstChildElement(root, "p").getTextContent());

		// without a TMX file the tmx:uuid attributes are removed
		Document doc = WXMLTools.loadXMLDocument(new ByteArrayInputStream(DOC.getBytes()));
		new WStringXmlRes("t5none").updateDocumentTMX(doc);
		assertFalse(WXMLTools.getFirstChildElement(doc.getDocumentElement(), "title").hasAttribute("tmx:uuid"));

		// the TMX file is looked up through the given class loader
		File dir = tmp.newFolder("res");
		// The copy is named for the t5loader base name and placed in a directory only this loader
		// can see. A URLClassLoader with a null parent does not search the test class path.
		Files.copy(getClass().getResourceAsStream("/t5strings_tmx_u.xml"), new File(dir, "t5loader_tmx_u.xml").toPath());
		doc = WXMLTools.loadXMLDocument(new ByteArrayInputStream(DOC.getBytes()));
		try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, null)) {
			new WStringXmlRes("t5loader", loader).updateDocumentTMX(doc);
		}
		assertEquals("Titre", WXMLTools.getFirstChildElement(doc.getDocumentElement(), "title").getTextContent());
	}
}
