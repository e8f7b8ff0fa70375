import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

/**
 * All functions and properties any card play field area must support.
 *
 *
 */
public interface CardPlayableArea {

	/**
	 * Shared spacing constant. CardOpenArea declares private fields with the same names and
	 * values, which hide these inside that class.
	 */
	public final static int CARD_GAP = 10;

	/**
	 * Corner arc width and height for the rounded outline of an empty card space.
	 */
	public final static int CARD_ROUND_ARC = 10;

	/**
	 * Check whether given point is within this area. Note it does not have to
	 * be covered by a card.
	 *
	 * @param point
	 * @return true if point is within this area
	 */
	public abstract boolean isPointInArea(Point point);

	/**
	 * Check whether a card is under the given point.
	 *
	 * @param point
	 * @return true if point is occupied by a card
	 */
	public abstract boolean isCardHere(Point point);

	/**
	 *
	 * @param point
	 *            Point to determine card to pick up
	 * @param removeFromList
	 *            true to remove card from internal array, false only return
	 *            card
	 * @return toggled card list to drop
	 */
	public abstract ArrayList<Card> grabCards(Point point,
			boolean removeFromList);

	/**
	 * Determine how many open spaces are available for dropping cards.
	 * 
	 * @return slots available
	 */
	public abstract int numAvailableSlots();

	/**
	 * Attempt to drop card(s) to point. Note, cannot simply drop anywhere, only
	 * open card square.
	 *
	 * @param droppedCards
	 * @param point
	 * @param validate
	 *            check that this is a valid position
	 * @return false if unable to drop card, due to invalid drop square
	 */
	public abstract boolean dropCard(ArrayList<Card> droppedCards,
			Point point, boolean validate);

	/**
	 * Draw this area and its cards.
	 * 
	 * @param g2D
	 */
	public abstract void render(Graphics2D g2D);
	
	/**
	 * Find cards that can be automatically added to the ace area.
	 * 
	 * @param cardAutoAddable
	 * @return card that can be added
	 */
	public Card findCardToAutoMove(CardAutoAddable cardAutoAddable);
	
	/**
	 * Get the single card at the given point.
	 *
	 * @param point
	 * @return the card, or null if none
	 */
	public Card getCardHere(Point point);

}
