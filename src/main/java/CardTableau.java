import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * One cascade column. Index 0 is drawn highest on screen, each later card sits CARD_GAP_Y lower,
 * and the last element is the exposed top card.
 */
public class CardTableau {

	private static final int CARD_GAP_Y = 20;

	private static final int CARD_ROUND_ARC = 10;

	private int topLeftX;

	private int topLeftY;

	ArrayList<Card> cards;

	/**
	 *
	 * @param topLeftX
	 * @param topLeftY
	 */
	public CardTableau(int topLeftX, int topLeftY) {
		super();
		this.topLeftX = topLeftX;
		this.topLeftY = topLeftY;
		cards = new ArrayList<Card>();
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		if (cards == null || cards.size() == 0) {
			return "";
		}

		for (final Card aCard : cards) {
			sb.append(aCard.toString() + "\n");
		}
		return sb.toString();
	}

	/**
	 *
	 * @return
	 */
	public boolean hasCards() {
		if (cards != null && cards.size() > 0) {
			return (true);
		} else {
			return false;
		}
	}

	/**
	 * @return the topLeftX
	 */
	public int getTopLeftX() {
		return topLeftX;
	}

	/**
	 * @param topLeftX
	 *            the topLeftX to set
	 */
	public void setTopLeftX(int topLeftX) {
		this.topLeftX = topLeftX;
	}

	/**
	 * @return the topLeftY
	 */
	public int getTopLeftY() {
		return topLeftY;
	}

	/**
	 * @param topLeftY
	 *            the topLeftY to set
	 */
	public void setTopLeftY(int topLeftY) {
		this.topLeftY = topLeftY;
	}

	/**
	 * Determine if a given list of cards are continuous in order--either as
	 * part of the card list cards, or a list of cards being moved.
	 * 
	 * @param cardList
	 * @return
	 */
	public boolean isCardListValid(ArrayList<Card> cardList) {
		if (cardList == null || cardList.size() == 0) {
			return false;
		}

		// a single card can always be moved
		if (cardList.size() == 1) {
			return true;
		}

		// assumes cards lists have been checked to be legitimate
		for (int i = 0; i < cardList.size() - 1; i++) {
			// Each card's face ordinal must be exactly one less than the next card's, as addCard
			// builds a column. Colour is not checked here.
			if (cardList.get(i).getFace().ordinal() + 1 != cardList.get(i + 1)
					.getFace().ordinal()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Make sure all the cards in the list are placed alternately in suit
	 * colors, in sequential order.
	 *
	 * @param cardList
	 * @param numberOfAvailableSlots
	 *            number of free spaces available
	 * @return
	 */
	private boolean isCardMoveValid(ArrayList<Card> cardList,
			int numberOfAvailableSlots) {
		// no list or a single card is always valid
		if (cardList == null || cardList.size() <= 1) {
			// A null list or a single card always passes, even with zero free slots.
			return true;
		}

		// check number of spaces available
		if (cardList.size() > numberOfAvailableSlots) {
			return false;
		}

		for (int i = 0; i < cardList.size() - 1; i++) {
			final Card aboveCard = cardList.get(i);
			final Card belowCard = cardList.get(i + 1);
			// Going down the list, each card's face ordinal must be one higher than the card
			// before it, matching the order addCard enforces.
			if (aboveCard.getFace().ordinal() + 1 != belowCard.getFace()
					.ordinal()) {
				return false;
			}
			// Adjacent cards must differ in colour, looked up in CardDeck.cardColor by suit
			// ordinal.
			if (CardDeck.cardColor[aboveCard.getSuit().ordinal()] == CardDeck.cardColor[belowCard
					.getSuit().ordinal()]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Get the cards from column at a given point, validated to top card.
	 *
	 * @param point
	 * @param numberOfAvailableSlots
	 *            number of free spaces for determining valid move (i.e. multiple
	 *            cards if free spaces)
	 * @param removeCards
	 * @return
	 */
	public ArrayList<Card> getCardListHere(Point point,
			int numberOfAvailableSlots, boolean removeCards) {
		ArrayList<Card> cardList = null;

		// is point within play area in this column?
		if (cards.size() == 0 || point.getX() < topLeftX
				|| point.getX() > topLeftX + CardDeck.CARD_WIDTH
				|| point.getY() < topLeftY) {
			return cardList;
		}

		int lastCardX = topLeftX;
		int lastCardY = topLeftY;
		for (int i = 0; i < cards.size(); i++) {
			// Each card starts CARD_GAP_Y lower than the one before, so card 3 is at topLeftY +
			// 60.
			lastCardY = topLeftY + i * CARD_GAP_Y;

			// The card square is normal except for the last card that is a
			// complete square with full card render.
			final Rectangle rect = new Rectangle(lastCardX, lastCardY,
					CardDeck.CARD_WIDTH, i == cards.size() - 1 ? CardDeck.CARD_HEIGHT
							: CARD_GAP_Y);

			// Does point collide with this card?
			if (CollisionDetection.pointInRect(rect, point)) {

				// The run grows from the clicked card to the top card. If any step fails, the
				// whole pick-up returns null, so only a fully valid run to the end can be taken.
				cardList = new ArrayList<Card>();

				// test this card and below for legal (alternating suits) move
				for (int j = i; j < cards.size(); j++) {
					final Card newCard = cards.get(j);
					cardList.add(newCard);
					// is this a valid move?
					if (!isCardMoveValid(cardList, numberOfAvailableSlots)) {
						return null;
					}
				}

				// remove cards in legit move from card list?
				if (removeCards) {
					// Cards leave the column only after the whole run has passed validation.
					cards.removeAll(cardList);
				}
				break;
			}
		}

		return cardList;
	}

	/**
	 * Check whether a point is within this column play area--is not over a card
	 * or not. Empty column is also valid.
	 *
	 * @param point
	 * @return
	 */
	public boolean isPointInColCardSpace(Point point) {
		// does the point coordinates fit any card?
		Rectangle rect;
		if (cards == null || cards.size() == 0) {
			// An empty column still reports a hit over its outline, so a card can be dropped
			// there.
			rect = new Rectangle(topLeftX, topLeftY, CardDeck.CARD_WIDTH,
					CardDeck.CARD_HEIGHT);
		} else {
			// Height grows by CARD_GAP_Y per card. With 3 cards it is CARD_HEIGHT + 59.
			rect = new Rectangle(topLeftX, topLeftY, CardDeck.CARD_WIDTH,
					CardDeck.CARD_HEIGHT + (CARD_GAP_Y * cards.size()) - 1);
		}

		return CollisionDetection.pointInRect(rect, point);
	}

	/**
	 * Check if this card list has a card at the coordinates.
	 *
	 * @param point
	 * @return true if there is, false if not
	 */
	public boolean hasCardHere(Point point) {

		// is point within play area in this column?
		if (cards.size() == 0 || point.getX() < topLeftX
				|| point.getX() > topLeftX + CardDeck.CARD_WIDTH
				|| point.getY() < topLeftY) {
			return false;
		}

		int lastCardX = topLeftX;
		int lastCardY = topLeftY;
		for (int i = 0; i < cards.size(); i++) {
			lastCardY = topLeftY + i * CARD_GAP_Y;

			// The card square is normal except for the last card that is a
			// complete square with full card render.
			final Rectangle rect = new Rectangle(lastCardX, lastCardY,
					CardDeck.CARD_WIDTH, i == cards.size() - 1 ? CardDeck.CARD_HEIGHT
							: CARD_GAP_Y);

			// Does point collide with this card?
			if (CollisionDetection.pointInRect(rect, point)) {
				return true;
			}
		}
		/*
		 * Not over any card
		 */
		return false;
	}

	/**
	 * Determine the card, single, at a given point.
	 * 
	 * @param point
	 * @return single card
	 */
	public Card getCardHere(Point point) {
		Card card = null;
		// is point within play area in this column?
		if (cards.size() == 0 || point.getX() < topLeftX
				|| point.getX() > topLeftX + CardDeck.CARD_WIDTH
				|| point.getY() < topLeftY) {
			return card;
		}

		int lastCardX = topLeftX;
		int lastCardY = topLeftY;
		for (int i = 0; i < cards.size(); i++) {
			lastCardY = topLeftY + i * CARD_GAP_Y;

			// The card square is normal except for the last card that is a
			// complete square with full card render.
			final Rectangle rect = new Rectangle(lastCardX, lastCardY,
					CardDeck.CARD_WIDTH, i == cards.size() - 1 ? CardDeck.CARD_HEIGHT
							: CARD_GAP_Y);

			// Does point collide with this card?
			if (CollisionDetection.pointInRect(rect, point)) {
				// Only the top card has a full-height hit box. Lower cards are hit only on their
				// visible CARD_GAP_Y strip.
				card = cards.get(i);
				break;
			}
		}

		return card;
	}

	/**
	 *
	 * @return removed card, or null if none
	 */
	public Card removeTopCard() {
		Card topCard = null;
		if (cards.size() > 0) {
			// The top card is the last list element.
			topCard = cards.get(cards.size() - 1);
			cards.remove(cards.size() - 1);
		}
		return topCard;
	}

	/**
	 * Get the top card on the stack, without removed it.
	 *
	 * @return
	 */
	public Card getTopCard() {
		Card topCard = null;
		if (cards != null && cards.size() > 0) {
			topCard = cards.get(cards.size() - 1);
		}
		return topCard;
	}

	/**
	 * Add a given card to the lists, but only if it is legal to do so according
	 * to solitaire rules--the opposite suit colour and in sequential order.
	 *
	 * @param aCard
	 * @param validate determine with game rules
	 * @return false if not legal play
	 */
	public boolean addCard(Card aCard, boolean validate) {
		if (cards == null) {
			cards = new ArrayList<Card>();
		}

		// empty card list can accept any card
		if (cards.size() == 0) {
			// An empty column accepts any card at its origin, whether or not validate is set.
			aCard.setScreenPosition(new Point(topLeftX, topLeftY));
			cards.add(aCard);
			return true;
		}

		// non-empty card lists must apply to rules
		final Card lastCard = cards.get(cards.size() - 1);

		// validate false skips the rank and colour checks, but still uses the normal fanned
		// position.
		if (!validate) {
			// just add it without checking the rules
			aCard.setScreenPosition(new Point(topLeftX, topLeftY + cards.size()
					* CARD_GAP_Y));
			cards.add(aCard);
			return true;
		}

		// The new card must be one face ordinal above the current top card and of the other
		// colour. It is placed at topLeftY + n * CARD_GAP_Y, so the 4th card lands at +60.
		if (lastCard.getFace().ordinal() + 1 == aCard.getFace().ordinal()) {
			if (CardDeck.cardColor[lastCard.getSuit().ordinal()] != CardDeck.cardColor[aCard
					.getSuit().ordinal()]) {
				// card position to column position
				aCard.setScreenPosition(new Point(topLeftX, topLeftY
						+ cards.size() * CARD_GAP_Y));
				cards.add(aCard);
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds with no rule check, using the same fanned offset as addCard.
	 */
	public void addCardFreely(Card aCard) {
		if (cards == null) {
			cards = new ArrayList<Card>();
		}

		aCard.setScreenPosition(new Point(topLeftX, topLeftY + cards.size()
				* CARD_GAP_Y));
		cards.add(aCard);
	}

	/**
	 * Draw the card column. If empty, just draw an open space.
	 *
	 * @param g2D
	 */
	public void render(Graphics2D g2D) {
		// Cards are drawn from index 0, so each later card covers most of the one before and
		// leaves its top strip showing.
		if (cards.size() != 0) {
			for (int i = 0; i < cards.size(); i++) {
				final Card aCard = cards.get(i);
				aCard.render(g2D);
			}
		} else {
			g2D.setColor(Color.white);
			g2D.drawRoundRect(topLeftX, topLeftY, CardDeck.CARD_WIDTH,
					CardDeck.CARD_HEIGHT, CARD_ROUND_ARC, CARD_ROUND_ARC);
		}
	}
}
