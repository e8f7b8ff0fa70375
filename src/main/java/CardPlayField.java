import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

/**
 * The playing surface for a card game. Providing methods to determine if a
 * screen point is over a card in the playing area, which card, to interact with
 * cards and card areas. Is loosely equivalent to the card table you played
 * cards on.
 *
 *
 */
public class CardPlayField {

	/**
	 * The temporary space to hold up to four cards off of the main play area.
	 */
	private CardOpenArea cardOpenArea;

	/**
	 * The ace area that must be completed in order.
	 */
	private CardFoundationArea cardFoundationArea;

	/**
	 * The centre card play area.
	 */
	private CardCascadeArea cardPlayArea;

	/**
	 * The area that a point (click) is.
	 *
	 *
	 */
	public enum CARD_AREA {
		/**
		 * noArea is the fallback for a point outside all three areas.
		 */
		tempArea, suitListArea, playArea, noArea
	};

	/**
	 * Create the play areas and deal the given deck.
	 *
	 * @param deck
	 */
	public CardPlayField(CardDeck deck) {

		// The open area must exist first because the cascade area's constructor receives it.
		cardOpenArea = new CardOpenArea();
		cardFoundationArea = new CardFoundationArea();
		cardPlayArea = new CardCascadeArea(cardOpenArea);

		// deal cards into play area
		cardPlayArea.dealTheCards(deck);
	}
	

	/**
	 * Determine if a given point is a over any card at the game field, opened,
	 * moved out or not.
	 *
	 * @param p
	 * @return true if point is over card
	 */
	public boolean isCardUnderPoint(Point p)  {
		if(   cardOpenArea.isCardHere(p) 
		|| cardFoundationArea.isCardHere(p)
		|| cardPlayArea.isCardHere(p)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Determine whether a point is over a movable card. This might interpreted
	 * as a single click on either the temporary area or the play area, but not
	 * the suit area.
	 *
	 * @param p
	 * @return
	 */
	public boolean isMovableCardUnderPoint(Point p) {
		// Foundation cards are never movable from here, even when a card is under the point.
		CARD_AREA thisArea = whichAreaIsPoint(p);
		if (thisArea == CARD_AREA.suitListArea) {
			return false;
		} else {
			if (cardOpenArea.isCardHere(p) || cardPlayArea.isCardHere(p)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Determine which area a point is in.
	 *
	 * @param p
	 * @return
	 */
	public CARD_AREA whichAreaIsPoint(Point p) {
		/*
		 * Determine which region of the playing field the point is in.
		 */

		if (cardOpenArea.isPointInArea(p)) {
			// Areas are tested in the order open, foundation, cascade, so a point in an overlap
			// goes to the earlier area.
			return CARD_AREA.tempArea;
		} else if (cardFoundationArea.isPointInArea(p)) {
			return CARD_AREA.suitListArea;
		} else if (cardPlayArea.isPointInArea(p)) {
			return CARD_AREA.playArea;
		} else {
			return CARD_AREA.noArea;
		}
	}

	/*
	 * Get the card that the point is over.
	 *
	 * @param p
	 * @return the Card, or null if point is not over a playable card
	 */
	public Card getValidPeekCard(Point p) {
		Card peekCard = null;
		CARD_AREA thisArea = whichAreaIsPoint(p);
		// Only the cascade area can give a card here. Any other area returns null.
		if (!thisArea.equals(CARD_AREA.playArea)) {
			return peekCard;
		}

		// what card?
		peekCard = cardPlayArea.getCardHere(p);
		return peekCard;
	}

	/**
	 * Determine if the point is over a valid area for a single click.
	 *
	 * @param p
	 * @return
	 */
	public boolean isSingleClickInValidArea(Point p) {
		CARD_AREA thisArea = whichAreaIsPoint(p);
		// Single clicks count in the open and cascade areas, while double clicks count only in the
		// cascade area.
		if (thisArea.equals(CARD_AREA.playArea) || thisArea.equals(CARD_AREA.tempArea)) {
			return true;
		}
		return false;
	}

	/**
	 * Determine if the point is over a valid area for a double click.
	 *
	 * @param p
	 * @return
	 */
	public boolean isDoubleClickInValidArea(Point p) {
		CARD_AREA thisArea = whichAreaIsPoint(p);
		if (thisArea.equals(CARD_AREA.playArea)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Pick up card(s) from a given point, if possible.
	 *
	 * @param p
	 * @param removeFromTarget
	 *            true if the card(s) should be removed from source area, false
	 *            to just get the cards.
	 * @return card(s) picked up, or null if no card
	 */
	public ArrayList<Card> pickUpCards(Point p, boolean removeFromTarget) {
		CARD_AREA thisArea = whichAreaIsPoint(p);
		// noArea matches no case and falls through to null.
		switch (thisArea) {
		case tempArea:
			return cardOpenArea.grabCards(p, removeFromTarget);
		case suitListArea:
			return cardFoundationArea.grabCards(p, removeFromTarget);
		case playArea:
			return cardPlayArea.grabCards(p, removeFromTarget);
		}
		return null;
	}

	/**
	 * Drop cards at the given point. May be validated.
	 *
	 * @param cardList
	 * @param dropPoint
	 * @return
	 */
	public boolean dropCard(ArrayList<Card> cardList, Point dropPoint) {
		// Player drops pass validate = true, so the target area applies its own rules.
		CARD_AREA thisArea = whichAreaIsPoint(dropPoint);
		if (cardList == null || cardList.size() == 0) {
			return false;
		}
		switch (thisArea) {
		case tempArea:
			return cardOpenArea.dropCard(cardList, dropPoint, true);
		case suitListArea:
			return cardFoundationArea.dropCard(cardList, dropPoint, true);
		case playArea:
			return cardPlayArea.dropCard(cardList, dropPoint, true);
		}
		return false;
	}

	/**
	 * Find the nearest point to determine the card should be moved. There is no
	 * automatic checking that this is a valid place.
	 *
	 * @param cardList
	 * @return location point or null if there is no place to drop the cards.
	 */
	public Point determineCardMoveArea(ArrayList<Card> cardList) {
		Point newCardPoint = null;
		if (cardList == null || cardList.size() == 0) {
			return newCardPoint;
		}

		// only use single card at moment
		Card card = cardList.get(0);
		// Only the first card is considered. The foundation is preferred, and the leftmost empty
		// free slot is the fallback; with neither available the result is null.
		if (cardFoundationArea.canCardBeAddedAutomatically(card)) {
			newCardPoint = cardFoundationArea.findCardPoint(card);
		}

		// try to find space in temporary storage area
		else if (cardOpenArea.numAvailableSlots() > 0) {
			newCardPoint = cardOpenArea.findAvailablePoint();
		}

		return newCardPoint;
	}

	/**
	 * Return the supplied cards to point. It is the responsibility of the
	 * caller to make sure the cards are in the original spot, and the target
	 * location is retrievable. The return location is determined by the point,
	 * and not checked by validation. If this is an invalid point, no cards will
	 * be added to any area.
	 * 
	 * @param cardList
	 * @param returnPoint
	 */
	public void returnCards(ArrayList<Card> cardList, Point returnPoint) {
		if (cardList == null || cardList.size() == 0) {
			return;
		}

		CARD_AREA thisArea = whichAreaIsPoint(returnPoint);
		switch (thisArea) {
		case tempArea:
			// validate = false lets cards go back to a spot that held them, without a rules check.
			// The drop results are ignored.
			cardOpenArea.dropCard(cardList, returnPoint, false);
			break;
		case suitListArea:
			cardFoundationArea.dropCard(cardList, returnPoint, false);
			break;
		case playArea:
			cardPlayArea.dropCard(cardList, returnPoint, false);
			break;
		}

	}

	/**
	 * Determine if the game is over. The game is over when all cards are
	 * assigned to the foundation area.
	 * 
	 * @return
	 */
	public boolean isGameOver() {
		// have all cards been put into place?
		return cardFoundationArea.allCardsInPlace();
	}
	
	/**
	 * Determine whether any cards can be *automatically* moved to a foundation
	 * area.
	 * 
	 * @return the card that can be automatically moved to the foundation area
	 */
	public Card autoMoveAnyCards() {
		// The open area is searched first, so a free-slot card is auto-moved before any cascade
		// card.
		Card card = cardOpenArea.findCardToAutoMove(cardFoundationArea);
		if (card == null) {
			card = cardPlayArea.findCardToAutoMove(cardFoundationArea);
		}
		return card;
	}
	
	/**
	 * Render all card playing areas.
	 * 
	 * @param g2D
	 */
	public void render(Graphics2D g2D) {
		// Areas drawn later paint over earlier ones wherever they overlap.
		cardOpenArea.render(g2D);
		cardFoundationArea.render(g2D);
		cardPlayArea.render(g2D);
	}
	


}
