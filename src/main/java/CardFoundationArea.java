import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Four foundation slots, each keeping only its top card; cards are built up by suit from Ace to
 * King and are never picked back off.
 */
public class CardFoundationArea implements CardPlayableArea, CardAutoAddable {
	/**
	 * MAX_FOUNDATION_SLOTS is a compile-time constant, so this array has 4 slots even though it is
	 * declared first.
	 */
	private Card cards[] = new Card[MAX_FOUNDATION_SLOTS];
	
	private static final int MAX_FOUNDATION_SLOTS = 4;
	/**
	 * Slot i sits at x = 400 + i * (CARD_WIDTH + 10), y = 15; every hit test below repeats this
	 * formula.
	 */
	private static final int TOP_LEFT_CARD_X = 400, TOP_LEFT_CARD_Y = 15;
	
	public CardFoundationArea() {
		//Just a tad of explanation for this ... Initially there are no
		//cards in place, so we set the card array to null.
		for (int i = 0; i < MAX_FOUNDATION_SLOTS; ++i) cards[i] = null;
	}
	
	/**
	 * Complete only when every slot's top card is a King.
	 */
	public boolean allCardsInPlace() {
		
		for (Card aCard : cards) {
			//if there is no card in this slot OR
			if ((aCard == null) ||
				//this slot does not have a card with the face King,
				//then not all cards are in place. ;-)
				(aCard.getFace() != CardDeck.FACE.King))
				return false;
		}
		
		return true;
	}
	
	@Override
	public void render(Graphics2D g2D) {
		g2D.setColor(Color.white);
		
		for (int i = 0; i < MAX_FOUNDATION_SLOTS; ++i)
		{			
			//We will want to know how long to space the cards here.
			int x = TOP_LEFT_CARD_X + (i * CardDeck.CARD_WIDTH) + (i * CARD_GAP);
			int y = TOP_LEFT_CARD_Y;
			
			if (cards[i] == null) {			
				g2D.drawRoundRect(x, y, CardDeck.CARD_WIDTH, CardDeck.CARD_HEIGHT, CARD_ROUND_ARC, CARD_ROUND_ARC);
			} 
			else {
				// A card draws at its own screen position; only validated drops move it to the
				// slot corner.
				cards[i].render(g2D); 
			}
		}
	}
	
	public boolean isPointInArea(Point point) {
		for (int i = 0; i < MAX_FOUNDATION_SLOTS; ++i) {

			int x = TOP_LEFT_CARD_X + (i * CardDeck.CARD_WIDTH) + (i * CARD_GAP);
			int y = TOP_LEFT_CARD_Y;

			if (CollisionDetection.pointInRect(
					new Rectangle(x, y, 
					CardDeck.CARD_WIDTH, CardDeck.CARD_HEIGHT), point)
			)
				return true;
		}
		
		return false;
	}

	public boolean isCardHere(Point point) {
		
		for (int i = 0; i < MAX_FOUNDATION_SLOTS; ++i) {

			int x = TOP_LEFT_CARD_X + (i * CardDeck.CARD_WIDTH) + (i * CARD_GAP);
			int y = TOP_LEFT_CARD_Y;

			if ((cards[i] != null) &&
				CollisionDetection.pointInRect(
					new Rectangle(x, y, 
					CardDeck.CARD_WIDTH, CardDeck.CARD_HEIGHT), point)
			)
				return true;
		}		
		return false;
	}

	/**
	 * Top-left corner of the slot under the point, or null.
	 */
	public Point getCardPointHere(Point point) {

		for (int i = 0; i < MAX_FOUNDATION_SLOTS; ++i) {

			int x = TOP_LEFT_CARD_X + (i * CardDeck.CARD_WIDTH) + (i * CARD_GAP);
			int y = TOP_LEFT_CARD_Y;
			
			if (CollisionDetection.pointInRect(
					new Rectangle(x, y, 
					CardDeck.CARD_WIDTH, CardDeck.CARD_HEIGHT), point)
			) {
				return new Point(x, y);
			}
		}
		return null;
	}

	/**
	 * Slot index 0-3 under the point, or -1.
	 */
	public int getCardIndexHere(Point point) {

		for (int i = 0; i < MAX_FOUNDATION_SLOTS; ++i) {

			int x = TOP_LEFT_CARD_X + (i * CardDeck.CARD_WIDTH) + (i * CARD_GAP);
			int y = TOP_LEFT_CARD_Y;
			
			if (CollisionDetection.pointInRect(
					new Rectangle(x, y, 
					CardDeck.CARD_WIDTH, CardDeck.CARD_HEIGHT), point)
			) {
				return i;
			}
		}

		return -1;
	}

	public ArrayList<Card> grabCards(Point point, boolean removeFromList) {
		//Cards are not picked off of this area
		return null;
	}

	public boolean dropCard(ArrayList<Card> dropCards, Point point, boolean validate) {
		//--a collection of cards cannot be dropped on just one.
		if ((dropCards == null) || (dropCards.size() != 1)) {
			return false;
		}
		else { //in this case, there is just one card
			// The point must lie in a slot; otherwise cardIndex is -1 and the array access below
			// throws.
			Card card = dropCards.get(0);
			
			//Determine the slot to which this card would go into
			int cardIndex = getCardIndexHere(point);
			
			/*
			 * If we are not validating, just drop the card in and
			 * conclude everything is fine.
			 */
			if (validate == false) {
				// An unvalidated drop replaces the slot and keeps the card's own screen position.
				cards[cardIndex] = card;
				return true;
			}
			
			/*
			 * Otherwise an Ace may go into an empty slot, and
			 * any other card must follow the top card of its suit.
			 */
			Point slotTopLeftPoint = getCardPointHere(point);
			if (cards[cardIndex] == null) { //there is no card here:
				if (card.getFace() == CardDeck.FACE.Ace) {
					card.setScreenPosition(slotTopLeftPoint);
					cards[cardIndex] = card;
					return true;
				} else {
					return false;
				}
			} else { //there is a card here that exists
				// Ace is ordinal 0 and Two is 12, so Ace to Two needs its own test; the ordinal
				// rule covers Three up to King.
				Card topCard = cards[cardIndex];
				
				//first we check to see that the suits match
				if (suitMatches(card, topCard) == false)
					return false;
				
				//Now check for the Ace
				if ((topCard.getFace() == CardDeck.FACE.Ace) &&
					(card.getFace() == CardDeck.FACE.Two)) 
				{
					card.setScreenPosition(slotTopLeftPoint);
					cards[cardIndex] = card;
					return true;
				} 	
				else if ((card.getFace().ordinal()+1) == topCard.getFace().ordinal()) {
					card.setScreenPosition(slotTopLeftPoint);
					cards[cardIndex] = card;
					return true;
				}	
			}
		}
		//If we reached here for some reason, the move was not valid.
		//What was valid was handled in the higher up section.
		return false;
	}
	
	/**
	 * Slot corner an auto-moved card would land in: the first empty slot for an Ace, otherwise the
	 * slot of its suit if canCardBePlaced allows it; null when neither applies.
	 */
	public Point findCardPoint(Card card) {
		Point newCardPoint = null; //assume no empty slot found.
		
		//if the card that was added is an Ace:
		if (card.getFace() == CardDeck.FACE.Ace) {
			//find the first empty slot starting from top left
			for (int i = 0; i < cards.length; ++i)
				if (cards[i] == null) {
					newCardPoint = new Point(TOP_LEFT_CARD_X + (i * CardDeck.CARD_WIDTH) + (i * CARD_GAP), TOP_LEFT_CARD_Y);
					break;
				}
		} else { //this card is not an Ace:
			/* We have to find the card that can be pulled off and automatically
			 * added to the foundation. This card that can be added to foundation
			 * can therefore only be the exact card type needed to beget it,
			 * so the same suit and exact one face value higher.
			 */
			for (int i = 0; i < cards.length; ++i) {
				if (cards[i] != null) { //First check to make sure slot is not empty
					if (suitMatches(cards[i], card)) {
						/* If suit of foundation card matches the candidate suit,
						 * we have to verify that the foundation card can be placed
						 * under the candidate card. The canCardBePlaced() method
						 * already checks to see that suits match, and thankfully
						 * it also checks the lowest Ace case correctly. So if we
						 * answer true, then we know we need to place the 
						 * candidate card into the slot associated with the 
						 * foundation card we looked at.
						 */
						if (canCardBePlaced(cards[i], card)) {
							newCardPoint = new Point(TOP_LEFT_CARD_X + (i * CardDeck.CARD_WIDTH) + (i * CARD_GAP), TOP_LEFT_CARD_Y);
							break;
						} 
					}
				}
			}
		}
		
		return newCardPoint;
	}
	
	private boolean suitMatches(Card foundationCard, Card candidateCard) {
		
		if ((foundationCard != null) && (candidateCard != null)) {
		
			if (foundationCard.getSuit() == candidateCard.getSuit())
				return true;
			
			return false;
		}
		
		return false;
	}
	
	/**
	 * Both opposite-colour foundations must have reached one rank below the card. Example: a Four
	 * (ordinal 10) needs both at ordinal 11 or lower, so Three or higher.
	 */
	private boolean otherColorsInSuit(Card card) {
		int colorCnt = 0;
		
		if (cards == null)
			return false;
		
		//It has to be the case that there are the cards that match 
		//the other color pair for the card that is supposed to be added:
		for (int i = 0; i < cards.length; ++i) {
			Card foundationCard = cards[i];
			//First we have to check to make sure that the
			//foundation slot has a card in it:
			if (foundationCard != null) {
				/*
				 * Just adding 1 higher for the case of an Ace to keep the conditional clean
				 */
				int foundationCardOrdinal = (foundationCard.getFace() == CardDeck.FACE.Ace ? 
					(CardDeck.FACE.Two.ordinal()+1) : 
					foundationCard.getFace().ordinal());
					
				// Ace is read as 13, past Two's 12, so it only qualifies a Two rather than passing
				// as the highest card.
				if (!suitMatches(foundationCard, card)) {
					if ((CardDeck.cardColor[foundationCard.getSuit().ordinal()] != 
						CardDeck.cardColor[card.getSuit().ordinal()]) &&
						(foundationCardOrdinal <= (card.getFace().ordinal()+1))) {
						colorCnt++;
					}
				}
			}
		}

		// There are two opposite-colour suits, so both must qualify.
		if (colorCnt == 2)
			return true;
		
		return false;
	}
	
	/**
	 * Stricter than a manual drop: beyond matching suit and next rank, the opposite-colour
	 * foundations must be close behind. Called only on the automatic paths.
	 */
	private boolean canCardBePlaced(Card foundationCard, Card candidateCard) {
		
		/*
		 * First check to see that the suits match
		 */
		if (suitMatches(foundationCard, candidateCard) == false)
			return false;
		
		/*
		 * Then check for the special case of the absolute lowest card:
		 * the Ace, on which a Two can always be placed.
		 */
		if ((foundationCard.getFace() == 
				CardDeck.FACE.Ace) && 
			(candidateCard.getFace() == 
				CardDeck.FACE.Two))
		{
			return true;
		}
		
		/*
		 * If the enum values are one off check to make sure that we have
		 * the correct color pair for the foundation card ex diamond and 
		 * requested card would be hearts. 
		 */
		if (foundationCard.getFace().ordinal() == (candidateCard.getFace().ordinal()+1))
		{
			if (otherColorsInSuit(candidateCard))
				return true;
		}

		return false;
	}
	
	/**
	 * Aces always qualify. Another card is checked against the first slot of its suit; with no
	 * slot of its suit started, it is refused.
	 */
	@Override
	public boolean canCardBeAddedAutomatically(Card card) {
		//Aces can always be added automatically
		if (card.getFace() == CardDeck.FACE.Ace)
			return true;
		else {
			//find the slot that tableau card will go into
			for (int i = 0; i < MAX_FOUNDATION_SLOTS; ++i) {
				if (cards[i] != null) {
				//to see if it would fit:
					if (suitMatches(cards[i], card)) {
						return canCardBePlaced(cards[i], card);
					}
				}	
			}			
		}
		return false;
	}

	public int numAvailableSlots() {
		int cntOfAvailable = 0;
	
		if ((cards == null) || (cards.length == 0)) return cntOfAvailable;
		
		for (int i = 0; i < cards.length; ++i) {
			if (cards[i] == null)
				++cntOfAvailable;
		}
		
		return cntOfAvailable;
	}

	@Override
	public Card findCardToAutoMove(CardAutoAddable autoAddableArea) {
		return null; //cards are not auto-moved out of the foundation
	}

	@Override
	public Card getCardHere(Point point) {
		return null; //only supports dropping, can't pick off
	}
	
}
