import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Eight tableau columns side by side, where cards are dealt, grabbed and dropped.
 */
public class CardCascadeArea implements CardPlayableArea {

	private static final int MAX_CARD_COLUMNS = 8;
	private static final int NO_COLUMN = -1;
	private static int START_LEFT_X = 10;
	private static final int START_LEFT_Y = 160;
	private CardTableau cardColumns[];
	//The card open area is needed as a member to be able to
	//compute how many cards can be moved at the same time.
	private CardOpenArea cardOpenArea;
	
	public CardCascadeArea(CardOpenArea cardTempArea) {
		cardOpenArea = cardTempArea;		
		// Centres eight columns with 10-pixel gaps in a 740-pixel width. With a 71-pixel card:
		// (740 - 568 - 70) / 2 = 51. CARD_WIDTH must be set by loading a deck before this runs.
		START_LEFT_X = 	((FreeCell.DISPLAY_WIDTH - (MAX_CARD_COLUMNS * CardDeck.CARD_WIDTH) - 
				((MAX_CARD_COLUMNS - 1) * CARD_GAP))/2);
		cardColumns = new CardTableau[MAX_CARD_COLUMNS];

		for (int i = 0; i < MAX_CARD_COLUMNS; ++i) {
			// Column i starts at START_LEFT_X + i * (CARD_WIDTH + CARD_GAP).
			cardColumns[i] = new CardTableau((START_LEFT_X + 
					(i * CardDeck.CARD_WIDTH) + (i * CARD_GAP)),
					START_LEFT_Y);
		}
	}
	
	/**
	 * Returns the first column whose card space holds the point, or NO_COLUMN.
	 */
	private int findColumnPointIsIn(Point point) {
		for (int i = 0; i < cardColumns.length; ++i) {
			if (cardColumns[i].isPointInColCardSpace(point)) {
				return i;
			}
		}
		return NO_COLUMN;
	}
	
	/**
	 * Neither the drop target nor the source column can hold cards in transit, so both are left
	 * out. An index of -1 leaves nothing out.
	 */
	public int numAvailableSlotsExceptTargetAndSource(
			int columnTarget, int columnSource) {
			
		int numberOfSlotsAvailable = 0;
		
		if (cardColumns == null) return numberOfSlotsAvailable;
		
		for (int i = 0; i < cardColumns.length; ++i) {
			if (i == columnTarget)
				continue;
			if (i == columnSource)
				continue;
			if (cardColumns[i].hasCards()) 
				continue;
			numberOfSlotsAvailable++;
		}
		
		return numberOfSlotsAvailable;		
	}
	
	public void dealTheCards(CardDeck deck) {

		int currentColumn = 0;
		
		// Deals round-robin, card i to column i % 8: 52 cards give columns 0-3 seven cards and
		// columns 4-7 six.
		for (int i = 0; i < CardDeck.NUM_CARDS_IN_DECK; ++i) {
			cardColumns[currentColumn].addCardFreely(deck.getCard(i));
			if (++currentColumn >= MAX_CARD_COLUMNS)
				currentColumn = 0;
		} 
	}
	
	@Override
	public void render(Graphics2D g2D) {
		for (int i = 0; i < MAX_CARD_COLUMNS; ++i)
			cardColumns[i].render(g2D);
	}

	public boolean isPointInArea(Point point) {
		for (int i = 0; i < cardColumns.length; ++i) {
			if (cardColumns[i].isPointInColCardSpace(point)) {
				return true;
			}
		}

		return false;
	}
	
	
	public boolean isCardHere(Point point) {

		for (int i = 0; i < MAX_CARD_COLUMNS; ++i) {
			if (cardColumns[i].hasCards() &&
				cardColumns[i].hasCardHere(point))
				return true;
		}
		//If we reached here, there is no card here.
		return false;
	}

	/**
	 * (F + 1) * (C + 1), where F is empty open slots and C is empty columns other than target and
	 * source. Example: F = 2, C = 1 allows 6 cards.
	 */
	private int calculateMaxCardsCanMove(int columnTarget, int columnSource) {
		return Math.max(
				cardOpenArea.numAvailableSlots()+1, 
				((cardOpenArea.numAvailableSlots()+1)*
				(numAvailableSlotsExceptTargetAndSource(columnTarget, columnSource)+1))
				);	
	}

	public ArrayList<Card> grabCards(Point point, boolean removeFromList) {

		for (int i = 0; i < MAX_CARD_COLUMNS; ++i) {
			if (cardColumns[i].hasCards() &&
				cardColumns[i].hasCardHere(point)) {

				ArrayList<Card> cardList = 
					cardColumns[i].getCardListHere(point, 100, removeFromList);
				// An empty list is returned as null, so callers only test for null.
				if ((cardList != null) && (cardList.size() > 0))
					return cardList;
				else
					return null;
			}
		}
		return null;
	}
	private boolean enoughSpaceToMoveCards(
			int columnTarget, int columnSource, int numCardsBeingDropped) {
		/*
		 * Between free cells and empty columns, how many cards can be moved around at once?
		 * 
		 * The number of available free cells plus 1 (F+1).
		 * 
		 * If empty columns are used as temporary storage then further multiplied by:
		 * The number of available columns plus 1 (C+1)
		 * 
		 * *Remember that the destination should not be counted as an empty space.
		 * 
		 * Example: If there are 4 free cells and 1 empty column, the sequence
		 * should be 5x2 (10) cards in order to be moved.
		 */
		if (numCardsBeingDropped <= 
				calculateMaxCardsCanMove(columnTarget, columnSource)) {
			return true;
		}
		
		return false;
	}
	
	public boolean dropCard(ArrayList<Card> dropCards, Point point, boolean validate) {
		
		if ((dropCards == null) || (dropCards.size() == 0))
			return false;
		
		// The source is found from the first card's stored screen position; if that lies in no
		// column, sourceCol is NO_COLUMN and no column is left out of the count.
		int sourceCol = findColumnPointIsIn(dropCards.get(0).getScreenPosition());
		//item dropped within a cascade column space.
		for (int i = 0; i < MAX_CARD_COLUMNS; ++i) {
			if (cardColumns[i].isPointInColCardSpace(point)) {
				// With validate false the capacity check is skipped and addCard is not asked to
				// validate either.
				if (validate) {
					//based on the number of free cells and empty columns
					//enough space must be available to drop the card sequence
					//in order to move.
					if (!enoughSpaceToMoveCards(i, sourceCol, dropCards.size())) {
						return false;
					}
				}
				
				Iterator<Card> iterator = dropCards.iterator();
				while (iterator.hasNext()) {
					Card card = iterator.next();
					// Cards go in list order; a failure part way leaves the earlier cards in this
					// column.
					boolean bResult = cardColumns[i].addCard(card, validate);
					if (bResult == false)
						return false; //this error should never happen because first 
									  //we check for validity of entire move, so the individual
									  //drop operations in the card sequence should be valid.
				}
				
				return true;
			}
		}
		//card did not fall into any column, so no move occurred.
		return false;
	}

	/**
	 * Scans columns left to right and returns the first top card the area accepts, or null.
	 */
	public Card findCardToAutoMove(CardAutoAddable autoAddableArea) {
		//for every column the top card
		for (int i = 0; i < MAX_CARD_COLUMNS; ++i) {
			Card topCard = cardColumns[i].getTopCard();
			if ((topCard != null) && (autoAddableArea.canCardBeAddedAutomatically(topCard))) {
				return topCard;
			}
		}		
		return null;
	}

	/**
	 * Counts every empty column, leaving none out.
	 */
	public int numAvailableSlots() {
		
		int count = 0;
		
		for (CardTableau tableau : cardColumns) {
			if (!tableau.hasCards())
				count++;
		}

		return count;
	}
	//TODO: consolidate with isCardHere() so we don't do 
	//		the same work twice
	public Card getCardHere(Point point) {
		Card card = null;
		for (int i = 0; i < MAX_CARD_COLUMNS; ++i) {
			card = cardColumns[i].getCardHere(point);
			if (card != null)
				break;
		}	
		
		return card;
	}
	
}
