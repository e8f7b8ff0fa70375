/*
 * Plays FreeCell through handleEvent with synthetic key and mouse events, one test per job. Where
 * a job ends in animation or automatic moves, the game's own loop is run by start and stop until
 * its state stays idle. A deal comes either from the game's shuffle, through S or N, or from a
 * deal file: that file goes to a fresh CardPlayField, and the state is set straight to waiting for
 * input. The board is read back by probing column hit boxes every 20 pixels and by checking pixels
 * of an offscreen render.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * One test for each job in shared/jobs.md, played through FreeCell's own event handling and, where
 * a job ends there, its frame loop. The deal files are read by CardDeck(URL, String).
 *
 * deal.txt, column by column from the first card to the top card (x = 51 + 81 * column):
 * 0: KC QD JC 10D 6H 7H 6S, 1: KS QH JS 10H 9S 8H AC, 2: KH QS JH 10S 9H 3C 2C,
 * 3: KD JD 9D 5D 4D 3D 8C, 4: QC 10C 9C 7C 6C 7D, 5: AS 2S 3S 4S 5S 7S, 6: AH 2H 3H 4H 5H 8S,
 * 7: AD 2D 4C 5C 6D 8D.
 */
public class FreeCellTest {

	/**
	 * The table colour as RGB; getRGB results are masked with 0xffffff before being compared with
	 * it.
	 */
	private static final int GREEN = 0x47835f;

	/**
	 * The corner where a card lands in the first foundation slot after a drop at (410, 20).
	 */
	private static final Point FOUNDATION = new Point(400, 15);

	/**
	 * Turns a classpath resource into a file path for CardDeck; a missing resource leaves
	 * getResource null, and the call then throws.
	 */
	static String path(String resource) throws Exception {
		return new File(FreeCellTest.class.getResource(resource).toURI()).getPath();
	}

	/** "7H" for the Seven of Hearts, "TD" for the Ten of Diamonds. */
	static String name(Card card) {
		// Relies on FACE declaring Ace, King, Queen, ... Two and SUIT declaring clubs, spades,
		// hearts, diamonds, so ordinal 4 gives 'T'. The empty string makes + join text instead of
		// adding the two chars as numbers.
		return "AKQJT98765432".charAt(card.getFace().ordinal()) + ""
				+ "CSHD".charAt(card.getSuit().ordinal());
	}

	static Card card(String name) {
		// The inverse of name; an unknown letter gives index -1, and values() then throws.
		return new Card(CardDeck.SUIT.values()["CSHD".indexOf(name.charAt(1))],
				CardDeck.FACE.values()["AKQJT98765432".indexOf(name.charAt(0))], null);
	}

	/** The cards of a column from the first to the top, found through the peek hit boxes. */
	static String column(CardPlayField field, int col) {
		StringBuilder names = new StringBuilder();
		Card last = null;
		// Probes step 20 pixels, the stacking offset, from inside the first card. A card is taller
		// than the offset, so the probe past the top card still hits it, and the repeat check ends
		// the loop there. For column 0, probes 165 to 285 find seven cards, and 305 finds 6S
		// again. An empty column gives "".
		for (int y = 165; y < FreeCell.DISPLAY_HEIGHT; y += 20) {
			Card card = field.getValidPeekCard(new Point(60 + 81 * col, y));
			if (card == null || card == last) {
				break;
			}
			names.append(last == null ? "" : " ").append(name(card));
			last = card;
		}
		return names.toString();
	}

	private static String layout(FreeCell game) {
		StringBuilder columns = new StringBuilder();
		for (int col = 0; col < 8; col++) {
			// Each column ends with a bar, so an empty board reads "||||||||".
			columns.append(column(game.cardPlayField, col)).append("|");
		}
		return columns.toString();
	}

	/** A FreeCell on its title screen, joined to its stub as the launcher does. */
	private static FreeCell newGame() {
		FreeCell game = new FreeCell();
		game.setStub(new FreeCellLauncher());
		// start is left to play, so until then only handleEvent changes the game, on the test
		// thread.
		game.init();
		return game;
	}

	private static FreeCell dealt(String dealFile) throws Exception {
		FreeCell game = newGame();
		game.cardPlayField = new CardPlayField(new CardDeck(null, path(dealFile)));
		// Skips the title screen, which would otherwise need S or N to deal.
		game.gameState = FreeCell.GAME_STATE.WAITING_FOR_USER_INPUT;
		return game;
	}

	private static void key(FreeCell game, int keyCode) {
		game.handleEvent(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, keyCode,
				KeyEvent.CHAR_UNDEFINED));
	}

	private static void mouse(FreeCell game, int id, int x, int y, int clicks, int button) {
		game.handleEvent(new MouseEvent(game, id, 0, 0, x, y, clicks, false, button));
	}

	private static void click(FreeCell game, int x, int y) {
		mouse(game, MouseEvent.MOUSE_CLICKED, x, y, 1, MouseEvent.BUTTON1);
	}

	private static void doubleClick(FreeCell game, int x, int y) {
		// A real double-click arrives as a click with count 1, then another with count 2.
		click(game, x, y);
		mouse(game, MouseEvent.MOUSE_CLICKED, x, y, 2, MouseEvent.BUTTON1);
	}

	private static void drag(FreeCell game, int x, int y, int toX, int toY) {
		// No press is sent: the sequence is a drag event at the source, one at the target, then a
		// release at the target.
		mouse(game, MouseEvent.MOUSE_DRAGGED, x, y, 0, MouseEvent.NOBUTTON);
		mouse(game, MouseEvent.MOUSE_DRAGGED, toX, toY, 0, MouseEvent.NOBUTTON);
		mouse(game, MouseEvent.MOUSE_RELEASED, toX, toY, 1, MouseEvent.BUTTON1);
	}

	/** Runs the game's own loop until nothing moves any more, then stops it. */
	private static void play(FreeCell game) throws InterruptedException {
		game.start();
		long end = System.currentTimeMillis() + 60000;
		// Three polls in a row must find the game idle, about 150 ms, so a short pause between
		// automatic moves does not end the wait; any busy poll resets the count, and 60 seconds is
		// the limit.
		for (int still = 0; still < 3 && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			boolean idle = game.gameState == FreeCell.GAME_STATE.WAITING_FOR_USER_INPUT
					|| game.gameState == FreeCell.GAME_STATE.GAME_DONE;
			still = idle ? still + 1 : 0;
		}
		game.stop();
		// A short wait after stop, before the test reads the state.
		Thread.sleep(100);
	}

	private static BufferedImage render(FreeCell game) {
		BufferedImage image = new BufferedImage(FreeCell.DISPLAY_WIDTH, FreeCell.DISPLAY_HEIGHT,
				BufferedImage.TYPE_INT_RGB);
		// Draws into an image of the display size, so no window is needed.
		game.render(image.createGraphics());
		return image;
	}

	/**
	 * Searches the half-open rectangle [x0, x1) by [y0, y1) for an exact RGB match, ignoring
	 * alpha.
	 */
	private static boolean hasColour(BufferedImage image, int x0, int y0, int x1, int y1, int rgb) {
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				if ((image.getRGB(x, y) & 0xffffff) == rgb) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void startOpensTheTitleScreenInAWindow() {
		// main opens a real window, which is found among all frames by its title and visibility;
		// the game is the content pane's first component.
		FreeCellLauncher.main(new String[0]);
		JFrame frame = null;
		for (Frame each : Frame.getFrames()) {
			if (each.isVisible() && "FreeCell".equals(each.getTitle())) {
				frame = (JFrame) each;
			}
		}
		FreeCell game = (FreeCell) frame.getContentPane().getComponent(0);
		try {
			assertEquals(FreeCell.DISPLAY_WIDTH, game.getWidth());
			assertEquals(FreeCell.DISPLAY_HEIGHT, game.getHeight());
			assertEquals(FreeCell.GAME_STATE.GAME_START, game.gameState);

			BufferedImage image = render(game);
			assertEquals(GREEN, image.getRGB(5, 470) & 0xffffff);
			// The blank 400 x 100 title image, centred.
			assertEquals(0xffffff, image.getRGB(170, 190) & 0xffffff);
			assertEquals(0xffffff, image.getRGB(569, 289) & 0xffffff);
			assertEquals(GREEN, image.getRGB(169, 240) & 0xffffff);
			assertEquals(GREEN, image.getRGB(370, 290) & 0xffffff);
			// "Version #0.82", top left.
			assertTrue(hasColour(image, 10, 15, 110, 35, 0xffffff));
		} finally {
			game.stop();
			frame.dispose();
		}
	}

	@Test
	public void sOnTheTitleScreenDealsTheWholeDeckIntoEightColumns() {
		FreeCell game = newGame();
		key(game, KeyEvent.VK_S);

		assertEquals(FreeCell.GAME_STATE.WAITING_FOR_USER_INPUT, game.gameState);
		Set<String> cards = new HashSet<String>();
		for (int col = 0; col < 8; col++) {
			String[] names = column(game.cardPlayField, col).split(" ");
			// Columns 0 to 3 get seven cards and 4 to 7 get six: 28 + 24 = 52. The set proves that
			// no name repeats.
			assertEquals(col < 4 ? 7 : 6, names.length);
			cards.addAll(Arrays.asList(names));
		}
		assertEquals(52, cards.size());
		for (int i = 0; i < 4; i++) {
			// Free cells start at x = 20 + 81i and foundations at 410 + 81i, all empty.
			assertFalse(game.cardPlayField.isCardUnderPoint(new Point(20 + 81 * i, 20)));
			assertFalse(game.cardPlayField.isCardUnderPoint(new Point(410 + 81 * i, 20)));
		}
	}

	@Test
	public void sDuringAGameDealsTheSameDealAgain() {
		FreeCell game = newGame();
		key(game, KeyEvent.VK_S);
		String deal = layout(game);
		// Column 0's top card goes to free cell 0, so the layout differs before S deals again.
		drag(game, 80, 300, 20, 20);
		assertNotEquals(deal, layout(game));

		key(game, KeyEvent.VK_S);

		assertEquals(deal, layout(game));
		assertFalse(game.cardPlayField.isCardUnderPoint(new Point(20, 20)));
	}

	@Test
	public void nDealsANewShuffle() {
		FreeCell game = newGame();
		key(game, KeyEvent.VK_S);
		String deal = layout(game);

		key(game, KeyEvent.VK_N);

		assertEquals(FreeCell.GAME_STATE.WAITING_FOR_USER_INPUT, game.gameState);
		assertNotEquals(deal, layout(game));
	}

	@Test
	public void nOnTheTitleScreenDeals() {
		FreeCell game = newGame();
		key(game, KeyEvent.VK_N);

		assertEquals(FreeCell.GAME_STATE.WAITING_FOR_USER_INPUT, game.gameState);
		// split drops the trailing empty string after the last bar, so the count is the number of
		// cards.
		assertEquals(52, layout(game).split("[ |]").length);
	}

	@Test
	public void sAfterNDealsTheNewDealAgain() {
		FreeCell game = newGame();
		key(game, KeyEvent.VK_S);
		key(game, KeyEvent.VK_N);
		String newDeal = layout(game);
		drag(game, 80, 300, 20, 20);

		key(game, KeyEvent.VK_S);

		assertEquals(newDeal, layout(game));
	}

	@Test
	public void dragAndDropMovesRunsAndCardsWhereTheRulesAllow() throws Exception {
		FreeCell game = dealt("deal.txt");
		CardPlayField field = game.cardPlayField;
		Card ace = field.getValidPeekCard(new Point(150, 300));

		// The run 7H 6S onto 8C, 6S on to a free cell, from there onto 7D, and AC to a foundation.
		drag(game, 80, 270, 320, 330);
		assertEquals("KC QD JC TD 6H", column(field, 0));
		assertTrue(column(field, 3).endsWith(" 8C 7H 6S"));
		drag(game, 320, 330, 20, 20);
		assertEquals("6S", name(field.pickUpCards(new Point(20, 20), false).get(0)));
		drag(game, 20, 20, 400, 330);
		assertEquals("QC TC 9C 7C 6C 7D 6S", column(field, 4));
		assertFalse(field.isCardUnderPoint(new Point(20, 20)));
		// AC, the top of column 1, goes to the first foundation.
		drag(game, 150, 300, 410, 20);
		assertEquals(FOUNDATION, ace.getScreenPosition());
		assertTrue(column(field, 1).endsWith(" 8H"));
		assertEquals(FreeCell.GAME_STATE.WAITING_FOR_USER_INPUT, game.gameState);
	}

	@Test
	public void aDropThatBreaksTheRulesSlidesBack() throws Exception {
		FreeCell game = dealt("deal.txt");
		// 6S onto AC breaks the rules; while the slide runs, 6S is in neither column.
		drag(game, 80, 300, 150, 300);
		assertEquals(FreeCell.GAME_STATE.ANIMATE_CARD_RETURN, game.gameState);
		assertEquals("KC QD JC TD 6H 7H", column(game.cardPlayField, 0));

		play(game);

		assertEquals("KC QD JC TD 6H 7H 6S", column(game.cardPlayField, 0));
		assertTrue(column(game.cardPlayField, 1).endsWith(" 8H AC"));
	}

	@Test
	public void clickThenClickMovesTheSelectedRun() throws Exception {
		FreeCell game = dealt("deal.txt");
		CardPlayField field = game.cardPlayField;

		// Clicking inside the run selects 7H and 6S; the second click is the target.
		click(game, 80, 270);
		assertEquals(FreeCell.GAME_STATE.SOURCE_CARD_SELECTED, game.gameState);
		assertEquals(2, game.sourceMovingCard.getCardList().size());
		click(game, 320, 330);
		assertEquals("KC QD JC TD 6H", column(field, 0));
		assertTrue(column(field, 3).endsWith(" 8C 7H 6S"));

		// 6H may not go on AC: the selection ends and nothing moves.
		click(game, 80, 300);
		// 6H on AC is refused, which ends the selection.
		click(game, 150, 300);
		assertEquals(FreeCell.GAME_STATE.WAITING_FOR_USER_INPUT, game.gameState);
		assertEquals("KC QD JC TD 6H", column(field, 0));
		assertTrue(column(field, 1).endsWith(" 8H AC"));
	}

	@Test
	public void doubleClickSendsATopCardToItsFoundationOrElseAFreeCell() throws Exception {
		FreeCell game = dealt("deal.txt");
		CardPlayField field = game.cardPlayField;
		Card ace = field.getValidPeekCard(new Point(150, 300));

		doubleClick(game, 150, 300);
		play(game);
		assertEquals(FOUNDATION, ace.getScreenPosition());

		// 6S has no foundation to go to, so it goes to free cell 0.
		doubleClick(game, 80, 300);
		play(game);
		assertEquals("KC QD JC TD 6H 7H", column(field, 0));
		assertEquals("6S", name(field.pickUpCards(new Point(20, 20), false).get(0)));
	}

	@Test
	public void doubleClickThatCannotMovePutsTheCardsBack() throws Exception {
		FreeCell game = dealt("deal.txt");
		CardPlayField field = game.cardPlayField;

		// Inside the run 7H 6S.
		doubleClick(game, 80, 270);
		assertEquals("KC QD JC TD 6H 7H 6S", column(field, 0));

		// 6S with no spade foundation and no empty free cell.
		for (int col = 4; col < 8; col++) {
			Point top = new Point(60 + 81 * col, 300);
			assertTrue(field.dropCard(field.pickUpCards(top, true), new Point(20 + 81 * (col - 4), 20)));
		}
		doubleClick(game, 80, 300);
		assertEquals(FreeCell.GAME_STATE.WAITING_FOR_USER_INPUT, game.gameState);
		assertEquals("KC QD JC TD 6H 7H 6S", column(field, 0));
	}

	@Test
	public void afterAMoveSafeCardsGoToTheFoundationsOneAfterAnother() throws Exception {
		FreeCell game = dealt("deal.txt");
		CardPlayField field = game.cardPlayField;
		Card ace = field.getValidPeekCard(new Point(150, 300));
		// 2C is the top of column 2, at x = 213 and up.
		Card two = field.getValidPeekCard(new Point(230, 300));

		drag(game, 80, 270, 320, 330);
		play(game);

		assertEquals(FOUNDATION, ace.getScreenPosition());
		assertEquals(FOUNDATION, two.getScreenPosition());
		assertTrue(column(field, 1).endsWith(" 9S 8H"));
		// 3C waits until both red foundations reach their Twos.
		assertTrue(column(field, 2).endsWith(" 9H 3C"));
	}

	@Test
	public void holdingTheRightButtonShowsTheWholeCard() throws Exception {
		FreeCell game = dealt("deal.txt");
		// The king is column 0's first card, so later cards cover (60, 230) with their white faces
		// until the king is revealed.
		Card king = game.cardPlayField.getValidPeekCard(new Point(60, 165));
		BufferedImage red = new BufferedImage(CardDeck.CARD_WIDTH, CardDeck.CARD_HEIGHT,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2D = red.createGraphics();
		g2D.setColor(Color.red);
		g2D.fillRect(0, 0, CardDeck.CARD_WIDTH, CardDeck.CARD_HEIGHT);
		king.setImage(red);
		assertEquals(0xffffff, render(game).getRGB(60, 230) & 0xffffff);

		mouse(game, MouseEvent.MOUSE_PRESSED, 60, 165, 1, MouseEvent.BUTTON3);
		assertEquals(FreeCell.GAME_STATE.REVEAL_CARD, game.gameState);
		assertEquals(0xff0000, render(game).getRGB(60, 230) & 0xffffff);

		mouse(game, MouseEvent.MOUSE_RELEASED, 60, 165, 1, MouseEvent.BUTTON3);
		assertEquals(FreeCell.GAME_STATE.WAITING_FOR_USER_INPUT, game.gameState);
		assertEquals(0xffffff, render(game).getRGB(60, 230) & 0xffffff);
	}

	@Test
	public void allFourKingsUpWinsTheGame() throws Exception {
		FreeCell game = dealt("win.txt");

		// One double-click on column 0's top starts the moves, and the loop's automatic moves
		// clear the board.
		doubleClick(game, 80, 300);
		play(game);

		assertEquals(FreeCell.GAME_STATE.GAME_DONE, game.gameState);
		assertEquals("||||||||", layout(game));
		// The black congratulations message across the middle.
		assertTrue(hasColour(render(game), 100, 220, 640, 260, 0x000000));
	}

	@Test
	public void aDealFileIsDealtInItsOrderCardIToColumnIMod8() throws Exception {
		// deal.txt's second line is blank and its third starts with spaces: neither names a card.
		CardDeck deck = new CardDeck(null, path("deal.txt"));
		// Card i goes to column i mod 8, row i / 8: card 24 is column 0, row 3 (TD), and card 51
		// is column 3, row 6 (8C).
		assertEquals("KC", name(deck.getCard(0)));
		assertEquals("TD", name(deck.getCard(24)));
		assertEquals("8C", name(deck.getCard(51)));

		CardPlayField field = new CardPlayField(deck);

		assertEquals("KC QD JC TD 6H 7H 6S", column(field, 0));
		assertEquals("AD 2D 4C 5C 6D 8D", column(field, 7));
		// Column 7's six cards run from y = 160 down, and the probe at 370 finds nothing below the
		// top card.
		assertNull(field.getValidPeekCard(new Point(60 + 81 * 7, 370)));
	}
}
