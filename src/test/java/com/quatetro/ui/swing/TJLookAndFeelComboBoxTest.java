/*
 * Checks that TJLookAndFeelComboBox lists UIManager's installed look and feels by name, in order,
 * and preselects the current one. Choosing an entry must switch the global look and feel. Choosing
 * one that cannot be loaded must keep the current look and feel and reselect its entry. UIManager
 * state is global, so the fields capture it when the test instance is built, and restore puts it
 * back after each test.
 */
package com.quatetro.ui.swing;

import static org.junit.Assert.*;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

import org.junit.After;
import org.junit.Test;

public class TJLookAndFeelComboBoxTest {

	private final LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
	private final LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();

	@After
	public void restore() throws Exception {
		// The installed list is restored first, which drops the "Missing" entry added by the test;
		// the look and feel is restored after it.
		UIManager.setInstalledLookAndFeels(installed);
		UIManager.setLookAndFeel(lookAndFeel);
	}

	private static int indexOf(String name) {
		LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void listsTheInstalledLookAndFeelsAndSwitchesToTheChosenOne() throws Exception {
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		// This entry names a class that does not exist, so selecting it later takes the failure
		// path.
		UIManager.installLookAndFeel("Missing", "no.such.LookAndFeel");
		TJLookAndFeelComboBox box = new TJLookAndFeelComboBox();
		LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
		assertEquals(infos.length, box.getItemCount());
		for (int i = 0; i < infos.length; i++) {
			assertEquals(infos[i].getName(), box.getItemAt(i));
		}
		// The cross-platform look and feel set above is Metal, so the box must open on Metal's
		// index.
		assertEquals(indexOf("Metal"), box.getSelectedIndex());

		box.setSelectedIndex(indexOf("Nimbus"));
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());

		// a look and feel that cannot be set leaves the current one, and the box shows it again
		box.setSelectedIndex(indexOf("Missing"));
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		assertEquals(indexOf("Nimbus"), box.getSelectedIndex());
	}
}
