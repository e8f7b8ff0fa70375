import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * The temporary card storage area at the top of the card playing field. It has
 * spaces to hold four free cards.
 *
 */
public class CardOpenArea implements CardPlayableArea {

	/**
	 * Number of free-card slots. It sizes the array and bounds every slot loop, so valid slot
	 * indexes are 0 to 3.
	 */
	private static final int MAX_TEMP_CARDS = 4;

	private static final int TOP_LEFT_CARD_X = 10;

	private static final int TOP_LEFT_CARD_Y = 15;

	private static final int CARD_GAP = 10;

	private static final int CARD_ROUND_ARC = 10;
	
	// cards held in the slots, null for an empty slot
	private Card[] cards;

	/**
	 * Create the area with all slots empty.
	 */
	public CardOpenArea() {
		// Every slot starts null. Null marks an empty slot throughout this class.
		cards = new Card[MAX_TEMP_CARDS];
		for (int i = 0; i < MAX_TEMP_CARDS; i++) {
			cards[i] = null;
		}
	}

	/**
	 * Determine how many empty slots are available in this area.
	 *
	 * @return slots available
	 */
	@Override
	public int numAvailableSlots() {
		if (cards == null) {
			return 0;
		}

		int numberOfEmptySlots = 0;
		for (final Card aCard : cards) {
			if (aCard == null) {
				++numberOfEmptySlots;
			}
		}
		return numberOfEmptySlots;
	}

	/**
	 * Find an available open slot point.
	 *
	 * @return
	 */
	public Point findAvailablePoint() {
		// Gives the top-left of the leftmost empty slot, or null when all four are filled. Slot i
		// sits at x = TOP_LEFT_CARD_X + i * (CARD_WIDTH + CARD_GAP). If CARD_WIDTH were 70, slot 2
		// would be at 10 + 2 * 80 = 170.
		Point newCardPoint = null;
		for (int i = 0; i < cards.length; i++) {
			if (cards[i] == null) {
				newCardPoint = new Point(TOP_LEFT_CARD_X + i * CardDeck.CARD_WIDTH
						+ i * CARD_GAP, TOP_LEFT_CARD_Y);
				break;
			}
		}
		return newCardPoint;
	}

	/**
	 * Return 0 to 3 to indicate a valid slot number that can be dropped in, -1
	 * to indicated not.
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	public int canDropCardHere(int x, int y) {
		// -1 means no slot. It is also returned for a point over an occupied slot or over the gap
		// between two slots.
		int slotPosition = -1;
		final int maxXPosition = TOP_LEFT_CARD_X + MAX_TEMP_CARDS
				* CardDeck.CARD_WIDTH + (MAX_TEMP_CARDS - 1) * CARD_GAP;

		// outside of slot area?
		if (x < TOP_LEFT_CARD_X || x > maxXPosition
				|| y < TOP_LEFT_CARD_Y || y > TOP_LEFT_CARD_Y + CardDeck.CARD_HEIGHT) {
			// A quick bounds check rejects the point before any slot rectangle is built.
			return slotPosition;
		}

		for (int i = 0; i < MAX_TEMP_CARDS; i++) {
			// Occupied slots are skipped, so a point over a filled slot ends with -1.
			if (cards[i] == null) {
				final int rectX = TOP_LEFT_CARD_X + i * CardDeck.CARD_WIDTH + i
						* CARD_GAP;
				Rectangle rect = new Rectangle(rectX, TOP_LEFT_CARD_Y,
						CardDeck.CARD_WIDTH, CardDeck.CARD_HEIGHT);
				if (CollisionDetection.pointInRect(rect, new Point(x, y))) {
					slotPosition = i;
					break;
				}
			}
		}
		return slotPosition;
	}

	/**
	 * Add a specified card to a specified valid slot.
	 *
	 * @param slot
	 * @param card
	 */
	public void dropCardInSlot(int slot, Card card) {
		// An out-of-range slot number is ignored, including the -1 from canDropCardHere.
		if (slot < 0 || slot >= MAX_TEMP_CARDS) {
			return;
		}
		// Only an empty slot takes the card, and its screen position is left as it was. An
		// occupied slot keeps its card and only a console message is printed.
		if (cards[slot] == null) {
			cards[slot] = card;
		} else {
			System.out.println("Slot already occupied!");
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see CardPlayableArea#render(java.awt.Graphics2D)
	 */
	@Override
	public void render(Graphics2D g2D) {
		// draw open spaces for cards
		g2D.setColor(Color.white);
		for (int i = 0; i < MAX_TEMP_CARDS; i++) {
			final int x = TOP_LEFT_CARD_X + i * CardDeck.CARD_WIDTH + i
					* CARD_GAP;
			final int y = TOP_LEFT_CARD_Y;
			// An empty slot draws an outline. A filled slot draws the card at the card's own
			// screen position, which dropCard sets to the slot origin.
			if (cards[i] == null) {
				// draw empty card slot
				g2D.drawRoundRect(x, y, CardDeck.CARD_WIDTH,
						CardDeck.CARD_HEIGHT, CARD_ROUND_ARC, CARD_ROUND_ARC);
			} else {
				cards[i].render(g2D);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see CardPlayableArea#isPointInArea(java.awt.Point)
	 */
	@Override
	public boolean isPointInArea(Point point) {
		// True over any slot, filled or empty. The gaps between slots are outside the area.
		for (int i = 0; i < MAX_TEMP_CARDS; i++) {
			final int x = TOP_LEFT_CARD_X + i * CardDeck.CARD_WIDTH + i
					* CARD_GAP;
			final int y = TOP_LEFT_CARD_Y;
			final Rectangle rect = new Rectangle(x, y, CardDeck.CARD_WIDTH,
					CardDeck.CARD_HEIGHT);
			/*
			 * TODO these rectangles should be pre-calculated...
			 */
			if (CollisionDetection.pointInRect(rect, point)) {
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see CardPlayableArea#isCardHere(java.awt.Point)
	 */
	@Override
	public boolean isCardHere(Point point) {
		for (int i = 0; i < MAX_TEMP_CARDS; i++) {
			final int x = TOP_LEFT_CARD_X + i * CardDeck.CARD_WIDTH + i
					* CARD_GAP;
			final int y = TOP_LEFT_CARD_Y;
			final Rectangle rect = new Rectangle(x, y, CardDeck.CARD_WIDTH,
					CardDeck.CARD_HEIGHT);
			/*
			 * TODO these rectangles should be pre-calculated...
			 */
			if (CollisionDetection.pointInRect(rect, point)) {
				if (cards[i] != null) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see CardPlayableArea#grabCards(java.awt.Point, boolean)
	 */
	@Override
	public ArrayList<Card> grabCards(Point point, boolean removeFromList) {
		// Stays null, not an empty list, when the point is over an empty slot or a gap.
		ArrayList<Card> cardList = null;
		for (int i = 0; i < MAX_TEMP_CARDS; i++) {
			final int x = TOP_LEFT_CARD_X + i * CardDeck.CARD_WIDTH + i
					* CARD_GAP;
			final int y = TOP_LEFT_CARD_Y;
			final Rectangle rect = new Rectangle(x, y, CardDeck.CARD_WIDTH,
					CardDeck.CARD_HEIGHT);
			/*
			 * TODO these rectangles should be pre-calculated...
			 */
			if (CollisionDetection.pointInRect(rect, point)) {
				if (cards[i] != null) {
					// At most one card is returned, because a slot never holds more than one.
					cardList = new ArrayList<Card>();
					cardList.add(cards[i]);
					// With removeFromList false the card stays in its slot, so the caller can look
					// without taking it.
					if (removeFromList == true) {
						cards[i] = null;
					}
				}
			}
		}
		return cardList;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see CardPlayableArea#dropCard(java.util.ArrayList, java.awt.Point, boolean)
	 */
	@Override
	public boolean dropCard(ArrayList<Card> dropCards, Point point,
			boolean validate) {
		// A slot holds one card, so any other list size is refused. The validate flag is not
		// consulted in this area.
		if (dropCards == null || dropCards.size() != 1) {
			return false;
		}
		// only drop one card here
		final Card card = dropCards.get(0);
		for (int i = 0; i < MAX_TEMP_CARDS; i++) {
			final int x = TOP_LEFT_CARD_X + i * CardDeck.CARD_WIDTH + i
					* CARD_GAP;
			final int y = TOP_LEFT_CARD_Y;
			final Rectangle cardSpaceRect = new Rectangle(x, y,
					CardDeck.CARD_WIDTH, CardDeck.CARD_HEIGHT);
			/*
			 * TODO these rectangles should be pre-calculated...
			 */
			// collision with card position square and there is no card
			// already there
			if (CollisionDetection.pointInRect(cardSpaceRect, point)) {
				if (cards[i] == null) {
					// set position of card when dropped
					card.setScreenPosition(new Point(x, y));
					cards[i] = card;
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public Card findCardToAutoMove(CardAutoAddable autoAddableArea) {
		// Slots are scanned left to right, and the first card the target accepts is returned.
		for (int i = 0; i < MAX_TEMP_CARDS; i++) {
			Card card = cards[i];
			if (card != null && autoAddableArea.canCardBeAddedAutomatically(card)) {
				return card;
			}
		}
		return null;
	}

	@Override
	public Card getCardHere(Point point) {
		// Always null, even over a filled slot.
		return null;
	}

}
