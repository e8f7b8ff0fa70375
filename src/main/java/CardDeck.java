/*
 * Builds and holds a 52-card deck, either in a fixed face-then-suit order or in the order of
 * designations such as AD or 10H read from a text file. Both paths load each card's image from
 * images/<n>.png, where n = face ordinal * 4 + suit ordinal + 1, and then set the static
 * CARD_WIDTH and CARD_HEIGHT from the first card. getCard hands out cards by index, shuffle
 * reorders the array in place, and clone copies the cards into a new deck.
 */
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Random;

import javax.imageio.ImageIO;

public class CardDeck implements Cloneable {
	
	public enum FACE { Ace, King, Queen, Jack, Ten, Nine, Eight, Seven, Six, Five, Four, Three, Two };
	public enum SUIT { Club, Spade, Heart, Diamond };
	public enum SUIT_COLOR { Black, White };
	//Lookup table for cards based on suit:
	public static final SUIT_COLOR cardColor[] = { 
		SUIT_COLOR.Black, 
		SUIT_COLOR.Black, 
		SUIT_COLOR.White, 
		SUIT_COLOR.White 
		};
	
	public static final int NUM_CARDS_IN_DECK = 52;
	/**
	 * These are static and stay zero until a deck constructor calls setCardDimensions; other
	 * classes read them for layout, so a deck must be built first.
	 */
	public static int CARD_WIDTH = 0, CARD_HEIGHT = 0;
	public static final String imageExtension = ".png";
	Card deck[];
	
//Methods
	public CardDeck(URL codeBase, String filePath) throws Exception {
		deck = new Card[NUM_CARDS_IN_DECK];
		
		BufferedReader br = new BufferedReader(new FileReader(filePath));
		String s;
		
		int nextAvailableSlot = 0;
		
	   try {
		   while((s=br.readLine())!=null) {
			   // A line may list several designations. processLine returns the next free slot, so
			   // filling continues across lines, and more than 52 designations overruns the array.
			   nextAvailableSlot = processLine(s, nextAvailableSlot, codeBase);  
		   }
	   } finally {
		   // Closes the reader even when a designation fails to parse or load.
		   br.close();
	   }
	   
	   setCardDimensions();
	}
	
	public CardDeck(Card newDeck[]) {
		deck = newDeck;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		if (deck == null) return null;
		
		Card deckCopy[] = new Card[deck.length];
		
		for (int i = 0; i < deck.length; ++i) {
			// Each copy comes from Card.clone, so it shares the image but starts with its screen
			// position reset to (-1,-1).
			deckCopy[i] = (Card) deck[i].clone();
		}
		
		return new CardDeck(deckCopy);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("CARD DECK\n");
			
		for (int i = 0; i < deck.length; ++i) {
			sb.append(
					(new StringBuilder("Card ").append(String.valueOf(i)).
							append(": ").append(deck[i].toString()).append("\n")
					).toString()
					);
		}
		
		return sb.toString();
	}
	
	
	public CardDeck(URL codeBase) {
		deck = new Card[NUM_CARDS_IN_DECK];
		
		BufferedImage img = null;
		Card aCard = null;		
		// cardNum runs from 1 to 52 with face as the outer loop and suit as the inner one, so the
		// Ace of Clubs loads 1.png, the Ace of Spades 2.png and the King of Clubs 5.png.
		int cardNum = 1;
		
		for (FACE faceValue : FACE.values()) {
			for (SUIT suitValue : SUIT.values()) {
				img = null;
				
				try {
					img = ImageIO.read(getClass().getResourceAsStream("images/" + String.valueOf(cardNum) + imageExtension));
					aCard = new Card(suitValue, faceValue, img);
					deck[cardNum-1] = aCard;
				} catch (IOException e) {
					// A failed read is only printed; that slot stays null and the numbering still
					// advances.
					e.printStackTrace();
				}
				cardNum++;
			}
		}
		
		setCardDimensions();
	}
	
	private void setCardDimensions()
	{
		if ((deck != null) && (deck.length > 0)) {
			// Width and height come from the first card only and are used as the size of every
			// card.
			CARD_WIDTH = deck[0].getImage().getWidth();
			CARD_HEIGHT = deck[0].getImage().getHeight();
		}
	}
	
	public Card getCard(int i) {
		// Indexes outside 0..51 print a message and return null instead of throwing.
		if ((i >= 0) && (i < NUM_CARDS_IN_DECK))
			return deck[i];
		else {
			System.out.println("Card slot is out of range 0..51 expected.");
			return null;
		}
	}
	
	/**
	 * Letters map directly. Anything else goes through 14 minus its number, so "10" gives index 4
	 * (Ten) and "2" gives index 12 (Two), while a non-numeric string throws NumberFormatException.
	 */
	private FACE getCardFace(String strFace) {
		if (strFace.equalsIgnoreCase("A"))
			return FACE.Ace;
		if (strFace.equalsIgnoreCase("K"))
			return FACE.King;
		if (strFace.equalsIgnoreCase("Q"))
			return FACE.Queen;
		if (strFace.equalsIgnoreCase("J"))
			return FACE.Jack;
		
		// anything else is a number
		return FACE.values()[14 - Integer.parseInt(strFace)];
	}
	
	/**
	 * Any suit letter other than C, S or H yields Diamond.
	 */
	private SUIT getCardSuit(String strSuit) {
		if (strSuit.equalsIgnoreCase("C"))
			return SUIT.Club;
		if (strSuit.equalsIgnoreCase("S"))
			return SUIT.Spade;
		if (strSuit.equalsIgnoreCase("H"))
			return SUIT.Heart;
		else
			return SUIT.Diamond;
	}
	
	private int determineCardNum(FACE cardFace, SUIT cardSuit) {
		// Matches the numbering of the resource loop; for example, the Queen of Hearts is 2*4 + 2
		// + 1 = 11.
		return (cardFace.ordinal() * 4) + (cardSuit.ordinal()) + 1;
	}
	
	private Card mapCard(String strFace, String strSuit, URL codeBase, boolean over10) throws Exception {
		FACE cardFace = getCardFace(strFace);
		SUIT cardSuit = getCardSuit(strSuit);
		int cardNum = determineCardNum(cardFace, cardSuit);
		
		BufferedImage img = ImageIO.read(getClass().getResourceAsStream("images/" + String.valueOf(cardNum) + imageExtension ));
		
		return new Card(cardSuit, cardFace, img);
	}

	private int processLine(String s, int nextAvailableSlot, URL codeBase) throws Exception {
				
		String cardStr[] = s.split("\\s+");
		
		String strFace = null;
		String strSuit = null;

		for (String aCardDesignation : cardStr) {
			// A blank line or leading whitespace gives an empty token, which names no card.
			if (aCardDesignation.isEmpty())
				continue;
			Card card = null;
			//Check for the quick letters like: AD, JC, QH, KS
			if (aCardDesignation.matches("^[AKQJ][CDHS)]$")) {
				strFace = aCardDesignation.substring(0, 1);
				strSuit = aCardDesignation.substring(1);
				card = mapCard(strFace, strSuit, codeBase, true);
				deck[nextAvailableSlot++] = card;
			}
			else { //normal number:
				/* a three character designation starting with "1"
				* has the two digit face 10, otherwise the face is
				* a single digit.
				*/
				if (aCardDesignation.startsWith("1") && aCardDesignation.length() == 3) {
					// For example, "10H" splits into face "10" and suit "H".
					strFace = aCardDesignation.substring(0, 2);
					strSuit = aCardDesignation.substring(2);
				} else if (aCardDesignation.length() == 2) {
					strFace = aCardDesignation.substring(0, 1);
					strSuit = aCardDesignation.substring(1);
				}
				
				card = mapCard(strFace, strSuit, codeBase, false);
				deck[nextAvailableSlot++] = card;
			}
		}

		return nextAvailableSlot;
	}
	
	public void shuffle() {
		// randomIterations is 1 to 5 and the outer loop runs inclusively, so the deck gets 2 to 6
		// passes. Each pass swaps every index with a random index from 0 to 51.
		Random randomGenerator = new Random();
		
		//We can do random iterations of random cards to simulate randomness:
		int randomIterations = randomGenerator.nextInt(5)+1;
		
		System.out.println((new StringBuilder("Shuffling deck ").append(randomIterations).append(" times.").toString()));
		
		//for the number of times required.
		for (int i = 0; i <= randomIterations; i++) {
			//For every card in the deck:			
			for (int cardIndex = 0; cardIndex < NUM_CARDS_IN_DECK; ++cardIndex) {
				//Get a random number from 0 to 51, our next slot
				int randomPosition = randomGenerator.nextInt(NUM_CARDS_IN_DECK);
				//swap the current index with the next random slot.
				Card tempCard = deck[cardIndex];
				deck[cardIndex] = deck[randomPosition];
				deck[randomPosition] = tempCard;
			}
		}
		System.out.println("Done shuffling deck.");
	}

}
