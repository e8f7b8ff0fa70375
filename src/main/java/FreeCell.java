/*
 * Runs a FreeCell card game as an applet: listener callbacks hand mouse and key events to an
 * EventProcessor, and a loop thread has that processor work through its queue each frame, then
 * advances card animations, tries automatic moves, draws the scene into an off-screen image and
 * copies it to the screen about every 40 ms. The game state is a GAME_STATE value that handleEvent
 * and the loop both read and change, and sourceMovingCard holds the lifted cards while the state
 * is one of the select, grab or animate states. The play field is rebuilt from a fresh shuffle on
 * a new game, or from the backed-up copy of the current shuffle on a restart.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JApplet;

public class FreeCell extends JApplet implements Runnable, MouseListener,
		MouseMotionListener, KeyListener, EventProcessable {
	private static final long serialVersionUID = -7700295997049184899L;

	private static final String congratulationsMessage = "Congrats you have completed the game!";
	private static final String appletVersionNo = "Version #0.82";

	public static final int DISPLAY_WIDTH = 740;
	public static final int DISPLAY_HEIGHT = 480;

	public static final String imagePath = "images/";

	/**
	 * Every frame is drawn here through bbGraphics and then copied whole to the screen, so the
	 * visible image never shows a half-drawn frame.
	 */
	private BufferedImage backBuffer;
	private Graphics2D bbGraphics;

	private BufferedImage mainScreenImage;

	/**
	 * run keeps looping only while this still equals its own thread, so stop() or a later start()
	 * ends the old loop after its current frame; volatile makes that change visible to the loop
	 * thread.
	 */
	private volatile Thread loop;

	private EventProcessor eventProcessor;
	private CardDeck deck;

	/**
	 * A clone taken right after shuffling, so reStartGame can deal the same card order again.
	 */
	private CardDeck deckBackup;
	/**
	 * The card shown while the right button is held in REVEAL_CARD; render reads it only in that
	 * state.
	 */
	private Card cheatCard;

	CardPlayField cardPlayField;

	GAME_STATE gameState;

	/**
	 * render dereferences this in SOURCE_CARD_SELECTED, CARD_BEING_GRABBED and both animate
	 * states, so it must be set before gameState enters any of them.
	 */
	MovingCard sourceMovingCard;
	/**
	 * Set after every successful drop or auto move and cleared only by a new game or restart, so
	 * while it is true each idle frame asks the field for another card to send home.
	 */
	boolean canGameAutoMove = false;

	public enum GAME_STATE {
		WAITING_FOR_USER_INPUT, SOURCE_CARD_SELECTED, GAME_DONE, CARD_BEING_GRABBED, ANIMATE_CARD_RETURN, ANIMATE_CARD_AUTO_MOVE, GAME_START, REVEAL_CARD
	};

	@Override
	public void init() {
		getContentPane().setLayout(null);
		setSize(DISPLAY_WIDTH, DISPLAY_HEIGHT);

		// Paint requests from the system are ignored because run redraws and copies the whole
		// frame itself on every tick.
		setIgnoreRepaint(true);

		backBuffer = new BufferedImage(DISPLAY_WIDTH, DISPLAY_HEIGHT,
				BufferedImage.TYPE_INT_RGB);
		bbGraphics = (Graphics2D) backBuffer.getGraphics();

		setUpMainScreen();

		// No field is dealt yet; render shows only the title image and version until S or N is
		// pressed.
		gameState = GAME_STATE.GAME_START;

		eventProcessor = new EventProcessor(this);

		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		setFocusable(true);
	}

	/**
	 * On a read failure the stack trace is printed and mainScreenImage stays null.
	 */
	private void setUpMainScreen() {
		try {
			mainScreenImage = ImageIO.read(getClass().getResourceAsStream(
					imagePath + "cooltext715146918.png"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached from N in any state; it drops the cards in hand, the peeked card and pending auto
	 * moves before dealing.
	 */
	private void startNewGame() {
		canGameAutoMove = false;
		sourceMovingCard = null;
		cheatCard = null;
		// Deals and backs up a fresh shuffle, so a later S press restarts this deal.
		setUpCardDeck();
	}

	private void setUpCardDeck() {
		try {
			deck = new CardDeck(getCodeBase());
			deck.shuffle();
			// The backup is cloned after shuffling, so it holds this deal's order rather than the
			// unshuffled deck.
			deckBackup = (CardDeck) deck.clone();

		} catch (Exception e) {
			e.printStackTrace();
		}

		cardPlayField = new CardPlayField(deck);
		gameState = GAME_STATE.WAITING_FOR_USER_INPUT;
	}

	/**
	 * Rebuilds the field from the saved shuffle and forces the waiting state, so render no longer
	 * reads the old hand or peeked card.
	 */
	private void reStartGame() {
		canGameAutoMove = false;
		cardPlayField = new CardPlayField(deckBackup);
		gameState = GAME_STATE.WAITING_FOR_USER_INPUT;
	}

	public void start() {
		loop = new Thread(this);
		loop.start();
		// Takes keyboard focus so S and N presses reach keyPressed.
		requestFocusInWindow();
	}

	public void stop() {
		loop = null;
	}

	/**
	 * Fills the green background, draws the field, then adds one overlay picked by the state; for
	 * example a 400-pixel-wide title image is drawn at x = (740 - 400) / 2 = 170.
	 */
	public void render(Graphics2D g2D) {
		Color darkGreenColor = new Color(71, 131, 95);
		g2D.setColor(darkGreenColor);
		g2D.fillRect(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT);

		if (cardPlayField != null) {
			cardPlayField.render(g2D);
		}

		switch (gameState) {
		case SOURCE_CARD_SELECTED:
		case CARD_BEING_GRABBED:
		case ANIMATE_CARD_RETURN:
		case ANIMATE_CARD_AUTO_MOVE:
			sourceMovingCard.render(g2D);
			break;
		case GAME_DONE:
			g2D.setColor(Color.black);
			drawCongratulationsMessage(g2D);
			break;
		case GAME_START:
			int x = (DISPLAY_WIDTH - mainScreenImage.getWidth()) / 2;
			int y = (DISPLAY_HEIGHT - mainScreenImage.getHeight()) / 2;
			g2D.drawImage(mainScreenImage, null, x, y);

			g2D.setColor(Color.white);
			g2D.drawString(appletVersionNo, 10, 30);
			break;
		case REVEAL_CARD:
			cheatCard.render(g2D);
			break;
		}
	}

	private void drawCongratulationsMessage(Graphics2D g2D) {
		Font oldFont = g2D.getFont();

		Font newFont = new Font("Verdana", Font.BOLD, 24);
		g2D.setFont(newFont);
		FontMetrics fm = g2D.getFontMetrics();

		Rectangle2D rect2D = fm.getStringBounds(congratulationsMessage, g2D);
		int textHeight = (int) (rect2D.getHeight());
		int textWidth = (int) (rect2D.getWidth());

		// Center text horizontally and vertically
		int x = (DISPLAY_WIDTH - textWidth) / 2;
		// drawString places text by its baseline, so the ascent is added; a 400 by 30 text gets x
		// = 170 and y = 225 + ascent.
		int y = (DISPLAY_HEIGHT - textHeight) / 2 + fm.getAscent();

		g2D.drawString(congratulationsMessage, x, y);
		// Restores the caller's font so later text on the shared back-buffer graphics isn't drawn
		// in the large bold font.
		g2D.setFont(oldFont);
	}

	/**
	 * Listener callbacks only queue the event; the game state itself is read and changed on the
	 * loop thread when it processes the queue.
	 */
	public void mouseClicked(MouseEvent event) {
		eventProcessor.addEvent(event);
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
		eventProcessor.addEvent(event);
	}

	public void mouseReleased(MouseEvent event) {
		eventProcessor.addEvent(event);
	}

	public void mouseDragged(MouseEvent event) {
		eventProcessor.addEvent(event);
	}

	public void mouseMoved(MouseEvent event) {
	}

	public void keyPressed(KeyEvent event) {
		eventProcessor.addEvent(event);
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Each frame runs in this order: queued events, animation step, auto move, render, copy to
	 * screen, sleep, game-over check. The sleep is max(40 - elapsed, 5), so a 12 ms frame sleeps
	 * 28 ms and a 50 ms frame still sleeps 5 ms.
	 */
	@Override
	public void run() {
		int delayTime = 40;

		Thread thisThread = Thread.currentThread();

		while (loop == thisThread) {
			long startTime = System.currentTimeMillis();

			eventProcessor.processEventList();

			if (gameState == GAME_STATE.ANIMATE_CARD_RETURN
					|| gameState == GAME_STATE.ANIMATE_CARD_AUTO_MOVE) {

				// Returns true only once the cards already sit on their target; then they are put
				// back into the field at that point, which for an auto move is the home spot the
				// card was given.
				if (sourceMovingCard.moveTowardsOriginalPosition()) {// wait until done

					cardPlayField.returnCards(sourceMovingCard.getCardList(),
							sourceMovingCard.getOriginalCardPoint());
					gameState = GAME_STATE.WAITING_FOR_USER_INPUT;

				}
			}

			if (gameState == GAME_STATE.WAITING_FOR_USER_INPUT && canGameAutoMove) {
				checkAutoMoveCards();
			}

			render(bbGraphics);

			// getGraphics can return null before the applet is shown; each obtained context is
			// disposed after the copy.
			Graphics g = this.getGraphics();
			if (g != null) {
				g.drawImage(backBuffer, 0, 0, null);
				g.dispose();
			}

			long elapsedTime = System.currentTimeMillis() - startTime;
			long waitTime = Math.max(delayTime - elapsedTime, 5);

			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
			}

			// Checked after rendering, so the congratulations message appears on the next frame,
			// and it replaces whatever state the loop was in.
			if (cardPlayField != null && cardPlayField.isGameOver()) {
				gameState = GAME_STATE.GAME_DONE;
			}
		}
	}

	/**
	 * Asks the field for a card it can send home, then lifts it by its centre point; a card at
	 * (100, 200) is lifted at (100 + CARD_WIDTH / 2, 200 + CARD_HEIGHT / 2).
	 */
	private void checkAutoMoveCards() {
		Card card = null;
		ArrayList<Card> cardList = null;
		Point theTargetPoint;

		card = cardPlayField.autoMoveAnyCards();

		if (card != null) {
			int x = card.getScreenPosition().x + (CardDeck.CARD_WIDTH / 2);
			int y = card.getScreenPosition().y + (CardDeck.CARD_HEIGHT / 2);
			Point mePoint = new Point(x, y);

			if (cardPlayField.isSingleClickInValidArea(mePoint)
					&& cardPlayField.isCardUnderPoint(mePoint)) { // prevent
																	// clicking
																	// on the
																	// free
																	// cells

				cardList = cardPlayField.pickUpCards(mePoint, true);

				if (cardList != null && cardList.size() == 1) { // is a valid
																// card at the
																// top of the
																// stack

					// can we automatically place card to home?
					theTargetPoint = cardPlayField.determineCardMoveArea(cardList);

					if (theTargetPoint != null) {
						Point oldCardPoint = cardList.get(0).getScreenPosition();
						// The card gets its home position at once, and the MovingCard starts at
						// the old position with zero mouse offset, so the animation slides it from
						// there to home.
						cardList.get(0).setScreenPosition(theTargetPoint);

						sourceMovingCard = new MovingCard(cardList, oldCardPoint,
								oldCardPoint);
						sourceMovingCard.markAnimationSpot();

						canGameAutoMove = true;// we will continue auto moving
												// if possible after this card
												// is dropped
						gameState = GAME_STATE.ANIMATE_CARD_AUTO_MOVE;

					} else {// put back
						cardPlayField.returnCards(cardList, mePoint);
						gameState = GAME_STATE.WAITING_FOR_USER_INPUT;
					}

				} else {// nothing to do
					gameState = GAME_STATE.WAITING_FOR_USER_INPUT;
				}
			}
		}
	}

	/**
	 * Works the game's state machine for one queued event; each branch acts only in the states
	 * listed in its own checks.
	 */
	public void handleEvent(AWTEvent event) {
		MouseEvent me = null;
		KeyEvent ke = null;

		ArrayList<Card> cardList = null;
		Point theTargetPoint;
		Point oldCardPoint;
		Point mePoint = null;

		switch (event.getID()) {
		case KeyEvent.KEY_PRESSED:
			ke = (KeyEvent) event;
			int keyCode = ke.getKeyCode();

			if (keyCode == KeyEvent.VK_S) {
				System.out.println("User clicked on GAME_START key");

				// From the title screen S deals a new shuffle; anywhere else it redeals the saved
				// shuffle.
				if (gameState == GAME_STATE.GAME_START) {
					setUpCardDeck();
				} else {
					reStartGame();
				}
			}

			if (keyCode == KeyEvent.VK_N) {
				System.out.println("User clicked on GAME_START key");
				startNewGame();
			}
			break;

		case MouseEvent.MOUSE_DRAGGED:
			me = (MouseEvent) event;
			mePoint = me.getPoint();

			// Checked before the pickup below, so the drag event that lifts the cards doesn't also
			// move them; keeping the offset keeps the grabbed spot under the cursor, e.g. offset
			// (15, 10) and mouse (200, 300) put the cards at (185, 290).
			if (gameState == GAME_STATE.CARD_BEING_GRABBED) {
				sourceMovingCard.setCurrentPoint(new Point(mePoint.x
						- sourceMovingCard.getMouseOffsetPoint().x, mePoint.y
						- sourceMovingCard.getMouseOffsetPoint().y));
			}

			if (gameState == GAME_STATE.WAITING_FOR_USER_INPUT) {// grab new card
				if (cardPlayField.isMovableCardUnderPoint(mePoint)) {

					// May lift a run of cards; the mouse offset is measured from the first card's
					// top-left.
					cardList = cardPlayField.pickUpCards(mePoint, true);

					if (cardList != null && cardList.size() > 0) {
						sourceMovingCard = new MovingCard(cardList, cardList.get(0)
								.getScreenPosition(), mePoint);
						gameState = GAME_STATE.CARD_BEING_GRABBED;
					}
				}
			}
			break;

		case MouseEvent.MOUSE_PRESSED:
			me = (MouseEvent) event;
			mePoint = me.getPoint();

			// Right-button press peeks at a card, which stays shown until the right button is
			// released.
			if (me.getButton() == MouseEvent.BUTTON3
					&& gameState == GAME_STATE.WAITING_FOR_USER_INPUT) {

				cheatCard = cardPlayField.getValidPeekCard(mePoint);
				if (cheatCard != null) {
					gameState = GAME_STATE.REVEAL_CARD;
				}
			}
			break;

		case MouseEvent.MOUSE_RELEASED:
			me = (MouseEvent) event;
			mePoint = me.getPoint();

			if (me.getButton() == MouseEvent.BUTTON1
					&& gameState == GAME_STATE.CARD_BEING_GRABBED) {

				// If the drop is refused, the animation steps are computed from where the cards
				// were let go back to the first card's unchanged screen position.
				if (!cardPlayField.dropCard(sourceMovingCard.getCardList(), mePoint)) {
					sourceMovingCard.markAnimationSpot();
					gameState = GAME_STATE.ANIMATE_CARD_RETURN;
				} else {
					canGameAutoMove = true; // do we take card out of it's original
											// position try to auto move other
											// cards?
					gameState = GAME_STATE.WAITING_FOR_USER_INPUT;
				}
			}

			if (me.getButton() == MouseEvent.BUTTON3
					&& gameState == GAME_STATE.REVEAL_CARD) {
				cheatCard = null;
				gameState = GAME_STATE.WAITING_FOR_USER_INPUT;
			}
			break;

		case MouseEvent.MOUSE_CLICKED:
			me = (MouseEvent) event;
			mePoint = me.getPoint();

			// A single left click picks up cards as the source without taking from the home cells;
			// the next single click tries to drop them there.
			if (me.getClickCount() == 1 && me.getButton() == MouseEvent.BUTTON1) {
				if (gameState == GAME_STATE.WAITING_FOR_USER_INPUT) {// grab new card

					if (cardPlayField.isSingleClickInValidArea(mePoint)) {
						if (cardPlayField.isCardUnderPoint(mePoint)) { // prevent
																		// clicking
																		// on
																		// the
																		// free
																		// cells
							cardList = cardPlayField.pickUpCards(mePoint, false); // we
																					// will
																					// not
																					// take
																					// from
																					// the
																					// home
																					// cells
							if (cardList != null && cardList.size() > 0) {
								oldCardPoint = cardList.get(0).getScreenPosition();
								sourceMovingCard = new MovingCard(cardList, oldCardPoint,
										mePoint);

								// Saved so that after a successful drop the field can be looked up
								// again at the spot the cards came from.
								sourceMovingCard.setOriginalMousePoint(mePoint);
								gameState = GAME_STATE.SOURCE_CARD_SELECTED;
							}
						}
					}
				} else if (gameState == GAME_STATE.SOURCE_CARD_SELECTED) { // user
																			// clicks
																			// on
																			// a
																			// destination
																			// area
					if (cardPlayField.dropCard(sourceMovingCard.getCardList(), mePoint)) {

						cardList = cardPlayField.pickUpCards(sourceMovingCard
								.getOriginalMousePoint(), true);

						if (cardList == null || cardList.size() == 0) {
							System.out.println("can't find this card: "
									+ sourceMovingCard.getCardList().toString());
						}

						canGameAutoMove = true; // do we take card out of it's old
												// position try to auto move
												// other cards?
						gameState = GAME_STATE.WAITING_FOR_USER_INPUT;

					} else {
						gameState = GAME_STATE.WAITING_FOR_USER_INPUT;
					}
				}
			} else if (me.getClickCount() == 2
					&& me.getButton() == MouseEvent.BUTTON1) {

				mePoint = me.getPoint();
				// A double click is delivered after a single-click event, which may already have
				// moved the state to SOURCE_CARD_SELECTED, so both states are accepted here.
				if (gameState == GAME_STATE.WAITING_FOR_USER_INPUT
						|| gameState == GAME_STATE.SOURCE_CARD_SELECTED) {

					if (cardPlayField.isDoubleClickInValidArea(mePoint)
							&& cardPlayField.isCardUnderPoint(mePoint)) { // prevent
																			// clicking
																			// on
																			// the
																			// free
																			// cells
						cardList = cardPlayField.pickUpCards(mePoint, true);

						if (cardList != null && cardList.size() == 1) { // is a valid
																		// card at
																		// the top
																		// of the
																		// stack

							// can we automatically place card to home?
							theTargetPoint = cardPlayField
									.determineCardMoveArea(cardList);

							if (theTargetPoint != null) {
								oldCardPoint = cardList.get(0).getScreenPosition();
								cardList.get(0).setScreenPosition(theTargetPoint);

								sourceMovingCard = new MovingCard(cardList, oldCardPoint,
										oldCardPoint);
								sourceMovingCard.markAnimationSpot();

								canGameAutoMove = true; // we will continue auto
														// moving if possible after
														// this card is dropped
								gameState = GAME_STATE.ANIMATE_CARD_AUTO_MOVE;

							} else {// put back
								cardPlayField.returnCards(cardList, mePoint);
								gameState = GAME_STATE.WAITING_FOR_USER_INPUT;
							}

						} else {// not a single top card: put back
							cardPlayField.returnCards(cardList, mePoint);
							gameState = GAME_STATE.WAITING_FOR_USER_INPUT;
						}
					}
				}
			}
			break;
		}
	}
}
