/*
 * A combo box that lists the installed look-and-feel names and switches the application to the one
 * the user picks. The constructor selects the active look and feel before adding itself as
 * listener, so that first selection switches nothing. Each pick sets the new look and feel, then
 * queues a refresh on the event thread that climbs to the outermost root pane.
 */
package com.quatetro.ui.swing;

import com.quatetro.hrkernel.KERNLLogger;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JComboBox;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class TJLookAndFeelComboBox extends JComboBox implements ActionListener, Runnable {

	private static final long serialVersionUID = 5808664229555395199L;

	public TJLookAndFeelComboBox() {
		UIManager.LookAndFeelInfo[] lookAndFeelInfo = UIManager.getInstalledLookAndFeels();

		for (int i=0; i<lookAndFeelInfo.length; i++) {
			addItem(lookAndFeelInfo[i].getName());
		}

		initCurrentUI();
		addActionListener(this);
	} 

	protected void initCurrentUI() {
		String currentName = UIManager.getLookAndFeel().getName();
		UIManager.LookAndFeelInfo[] lookAndFeelInfo = UIManager.getInstalledLookAndFeels();
		for(int i=0; i<lookAndFeelInfo.length; i++) {
			if (lookAndFeelInfo[i].getName().equals(currentName)) {
				// Combo index i matches installed entry i because items were added in that same
				// order.
				setSelectedIndex(i);
				return;
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		// GUI-builder design time must not restyle the builder itself.
		if (Beans.isDesignTime()) {
			return;
		}
		int i = getSelectedIndex();
		UIManager.LookAndFeelInfo[] lookAndFeelInfo = UIManager.getInstalledLookAndFeels();
		try {
			UIManager.setLookAndFeel(lookAndFeelInfo[i].getClassName());
		} catch (Exception exc) {
			KERNLLogger.main.error("9999", exc);
			// On failure, reselect the still-active look and feel.
			initCurrentUI();
		}
		// Deferred so the repaint runs after this event finishes.
		SwingUtilities.invokeLater(this);
	}
	public void run() {
		JRootPane rootPane =
				SwingUtilities.getRootPane(this);
		if (rootPane != null) {
			while (true) {
				Container parent = rootPane.getParent();
				if (parent == null) {
					break;
				}
				// The parent may hold this root pane (an internal frame), so look above it.
				JRootPane parentRootPane =
						SwingUtilities.getRootPane(parent.getParent());
				if ((parentRootPane == null) || (parentRootPane == rootPane)) {
					break;
				}
				rootPane = parentRootPane;
			}
			// Refreshes every component under the outermost root pane found.
			SwingUtilities.updateComponentTreeUI(rootPane);
		}
	}
}
