import java.awt.AWTEvent;
import java.util.LinkedList;

/**
 *
 * Handles that current and deferred events for the game.
 *
 */
public class EventProcessor {

	/*
	 * Events caught by the game, processed when thread executes. It is
	 * synchronized on updates.
	 */
	private LinkedList<AWTEvent> eventList = new LinkedList<AWTEvent>();

	/*
	 * Object that handles the event messages.
	 */
	private EventProcessable handler;

	/**
	 *
	 * @param handler
	 */
	public EventProcessor(EventProcessable handler) {
		this.handler = handler;
	}

	/**
	 * Add caught event. Must be thread safe--add when not processing.
	 *
	 * @param e
	 */
	public void addEvent(AWTEvent e) {
		// Called from the event thread. The list lock keeps this add from clashing with removals
		// in processEventList.
		synchronized (eventList) {
			eventList.add(e);
		}
	}

	/**
	 * Process deferred events in the game window. Always thread safe--can run
	 * in game thread without conflict.
	 */
	public void processEventList() {

		while (eventList.size() > 0) {
			AWTEvent event;
			// entry synchronized
			synchronized (eventList) {
				// The lock is held only for the removal, so the handler runs unlocked and new
				// events can queue meanwhile. Events are handled in arrival order.
				event = eventList.removeFirst();
			}
			handler.handleEvent(event);

		}
	}

}
