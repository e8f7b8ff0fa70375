import java.awt.AWTEvent;

/**
 *
 * Implemented by a class that process events, such as mouse events in the game
 * window.
 *
 */
public interface EventProcessable {
	/**
	 * Handle event.
	 *
	 * @param e
	 */
	public void handleEvent(AWTEvent e);

}
