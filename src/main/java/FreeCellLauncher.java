import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Stands in for the applet host (a browser's Java plug-in or appletviewer), which is gone: it
 * shows FreeCell in a window and does the host's part, the stub, init(), start() and stop().
 */
public class FreeCellLauncher implements AppletStub {

	public static void main(String[] args) {
		final FreeCell applet = new FreeCell();
		applet.setStub(new FreeCellLauncher());
		applet.setPreferredSize(new Dimension(FreeCell.DISPLAY_WIDTH, FreeCell.DISPLAY_HEIGHT));

		JFrame frame = new JFrame("FreeCell");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setResizable(false);
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applet.stop();
			}
		});

		applet.init();
		frame.pack();
		frame.setVisible(true);
		applet.start();
	}

	public URL getCodeBase() {
		// Where FreeCell's classes were loaded from: the jar, or target/classes.
		return FreeCell.class.getProtectionDomain().getCodeSource().getLocation();
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public boolean isActive() {
		return true;
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
