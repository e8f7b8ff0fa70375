/*
 * Checks each area's rules by calling the areas directly, with no FreeCell events or frame loop:
 * foundation building, dropping onto columns, how long a run may be, free-cell slots, which cards
 * may go up automatically, and picking up runs from a tableau. Cards come from FreeCellTest.card,
 * and drops go to screen points, so each test also checks where an area puts a card it accepts. A
 * CardDeck is built once before any test runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, area by area. Cards are named as in FreeCellTest: "7H", "TD".
 */
public class CardRulesTest {

	/**
	 * Drop points inside free cells 0 and 1, which sit 81 pixels apart; a card dropped at (20, 20)
	 * lands with its corner at (10, 15).
	 */
	private static final Point FREE_CELL_0 = new Point(20, 20), FREE_CELL_1 = new Point(101, 20);

	@BeforeClass
	public static void loadTheDeckForTheCardSize() {
		// The cast selects the URL constructor for the null argument.
		new CardDeck((java.net.URL) null);
	}

	/**
	 * Names are split on single spaces, and each must be a rank letter followed by a suit letter,
	 * so the Ten is "T" and never "10".
	 */
	private static ArrayList<Card> cards(String names) {
		ArrayList<Card> cards = new ArrayList<Card>();
		for (String name : names.split(" ")) {
			cards.add(FreeCellTest.card(name));
		}
		return cards;
	}

	/**
	 * A point 9 pixels inside column col, whose cards start at x = 51 + 81 * col; for column 7
	 * that gives (627, 170).
	 */
	private static Point column(int col) {
		return new Point(60 + 81 * col, 170);
	}

	@Test
	public void foundationTakesAnAceThenItsSuitOneRankUpOneCardAtATime() {
		CardFoundationArea foundation = new CardFoundationArea();
		Point slot = new Point(410, 20);

		assertFalse(foundation.dropCard(cards("2C"), slot, true));
		ArrayList<Card> ace = cards("AC");
		assertTrue(foundation.dropCard(ace, slot, true));
		// An accepted card lands at the slot's corner, (400, 15), not at the drop point (410, 20).
		assertEquals(new Point(400, 15), ace.get(0).getScreenPosition());
		assertFalse(foundation.dropCard(cards("2S"), slot, true));
		assertFalse(foundation.dropCard(cards("3C"), slot, true));
		assertTrue(foundation.dropCard(cards("2C"), slot, true));
		assertFalse(foundation.dropCard(cards("3C 2H"), slot, true));
		assertTrue(foundation.dropCard(cards("3C"), slot, true));
	}

	@Test
	public void columnTakesAnyCardWhenEmptyThenOneRankLowerInTheOtherColour() {
		// The cascade is given the free-cell area because run length depends on how many free
		// cells are empty.
		CardCascadeArea cascade = new CardCascadeArea(new CardOpenArea());

		assertTrue(cascade.dropCard(cards("9C"), column(0), true));
		assertFalse(cascade.dropCard(cards("8S"), column(0), true));
		assertFalse(cascade.dropCard(cards("7H"), column(0), true));
		assertTrue(cascade.dropCard(cards("8H"), column(0), true));
		// The second card sits 20 pixels below the first, at y = 180, so the probe at y = 200
		// finds 8H.
		assertEquals(new Point(51, 180), cascade.getCardHere(new Point(60, 200)).getScreenPosition());
	}

	@Test
	public void aRunMayBeAsLongAsEmptyFreeCellsPlusOneTimesOtherEmptyColumnsPlusOne() {
		CardOpenArea openArea = new CardOpenArea();
		CardCascadeArea cascade = new CardCascadeArea(openArea);
		// Columns 0 to 6 get a 9C each and column 7 stays empty; two of the four free cells are
		// then filled.
		for (int col = 0; col < 7; col++) {
			cascade.dropCard(cards("9C"), column(col), true);
		}
		openArea.dropCard(cards("KD"), FREE_CELL_0, true);
		openArea.dropCard(cards("KH"), FREE_CELL_1, true);

		// Two empty free cells and column 7 empty: (2 + 1) x (1 + 1) = 6.
		assertFalse(cascade.dropCard(cards("8H 7S 6H 5S 4H 3S 2H"), column(0), true));
		assertTrue(cascade.dropCard(cards("8H 7S 6H 5S 4H 3S"), column(0), true));

		// Column 7 counts neither as the source nor as the target: (2 + 1) x 1 = 3.
		ArrayList<Card> fromColumn7 = cards("8H 7S 6H 5S");
		// A first card placed at column 7's origin makes column 7 the source, so it no longer
		// counts as empty.
		fromColumn7.get(0).setScreenPosition(new Point(51 + 81 * 7, 160));
		assertFalse(cascade.dropCard(fromColumn7, column(1), true));
		assertFalse(cascade.dropCard(cards("8H 7S 6H 5S"), column(7), true));
		assertTrue(cascade.dropCard(cards("8H 7S 6H"), column(7), true));
	}

	@Test
	public void freeCellTakesOneCardIntoAnEmptySlot() {
		CardOpenArea openArea = new CardOpenArea();

		ArrayList<Card> card = cards("KD");
		assertTrue(openArea.dropCard(card, FREE_CELL_0, true));
		assertEquals(new Point(10, 15), card.get(0).getScreenPosition());
		assertFalse(openArea.dropCard(cards("QD"), FREE_CELL_0, true));
		assertFalse(openArea.dropCard(cards("QC JH"), FREE_CELL_1, true));
		// One card in the four slots leaves three, and the next free one is slot 1 at (91, 15).
		assertEquals(3, openArea.numAvailableSlots());
		assertEquals(new Point(91, 15), openArea.findAvailablePoint());
	}

	@Test
	public void autoMoveTakesAcesAndTwosAndOtherCardsOnceTheOtherColourIsOneRankBelow() {
		CardFoundationArea foundation = new CardFoundationArea();
		Point[] slots = { new Point(410, 20), new Point(491, 20), new Point(572, 20) };

		assertTrue(foundation.canCardBeAddedAutomatically(FreeCellTest.card("AH")));
		assertFalse(foundation.canCardBeAddedAutomatically(FreeCellTest.card("2H")));
		foundation.dropCard(cards("AH"), slots[0], true);
		assertTrue(foundation.canCardBeAddedAutomatically(FreeCellTest.card("2H")));
		foundation.dropCard(cards("2H"), slots[0], true);

		// With hearts at Two, 3H needs both black foundations at Two: clubs at Two and spades at
		// Ace is not enough.
		assertFalse(foundation.canCardBeAddedAutomatically(FreeCellTest.card("3H")));
		foundation.dropCard(cards("AC"), slots[1], true);
		foundation.dropCard(cards("2C"), slots[1], true);
		foundation.dropCard(cards("AS"), slots[2], true);
		assertFalse(foundation.canCardBeAddedAutomatically(FreeCellTest.card("3H")));
		foundation.dropCard(cards("2S"), slots[2], true);
		assertTrue(foundation.canCardBeAddedAutomatically(FreeCellTest.card("3H")));
		assertFalse(foundation.canCardBeAddedAutomatically(FreeCellTest.card("4H")));
	}

	@Test
	public void onlyARunInAlternatingColoursAndDescendingRankIsPickedUp() {
		// Cards stack 20 pixels apart from y = 160: 9C at 160, 8H at 180, 7H at 200, 6S at 220.
		CardTableau tableau = new CardTableau(51, 160);
		for (Card card : cards("9C 8H 7H 6S")) {
			tableau.addCardFreely(card);
		}

		// From 8H the run breaks at 7H (same colour), and from 9C it breaks there as well, so
		// nothing is picked up and all four cards stay.
		assertNull(tableau.getCardListHere(new Point(60, 185), 100, true));
		assertNull(tableau.getCardListHere(new Point(60, 165), 100, true));
		assertEquals(4, tableau.cards.size());
		// From 7H, the run 7H 6S is valid, so both cards are taken out of the tableau.
		assertEquals(2, tableau.getCardListHere(new Point(60, 205), 100, true).size());
		assertEquals(2, tableau.cards.size());

		tableau.addCardFreely(FreeCellTest.card("6C"));
		// 8H then 6C skips a rank, so this pick-up fails.
		assertNull(tableau.getCardListHere(new Point(60, 185), 100, true));

		// A list is read from its first card down, so it must descend.
		assertTrue(tableau.isCardListValid(cards("9C 8H 7S")));
		assertFalse(tableau.isCardListValid(cards("7S 8H 9C")));
	}
}
