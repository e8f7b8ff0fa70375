/*
 * Holds one card's suit, face and image, plus the top-left screen point where the image is drawn.
 * render paints the image at that point. toString reports the suit, the face, the face's ordinal
 * and the position, and clone makes a new card with the same suit, face and image.
 */
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class Card implements Cloneable {
	
//Members
	private CardDeck.SUIT suit;
	private CardDeck.FACE face;	
	private BufferedImage image;
	private Point screenPosition;
			
//Methods
	public Card(CardDeck.SUIT aSuit, CardDeck.FACE aFace, BufferedImage anImage) {
		suit = aSuit;
		face = aFace;
		image = anImage;
		// Starts at (-1,-1) until a caller sets a position; clone also returns a card at this
		// position.
		screenPosition = new Point(-1, -1);		
	}
	@Override
	public String toString() {
		return (new StringBuilder("SUIT: ").append(suit.toString()).append(" ")
			.append("FACE: ").append(face.toString()).append("\t").append("Ord: ")
			.append(face.ordinal()).append("(")
			.append(screenPosition.x).append(",").append(screenPosition.y)
			.append(")")
			).toString();
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy shares the same image reference and does not carry over the current screen
		// position.
		return new Card(suit, face, image);
	}
	public CardDeck.SUIT getSuit() {
		return suit;
	}
	public void setSuit(CardDeck.SUIT suit) {
		this.suit = suit;
	}
	public CardDeck.FACE getFace() {
		return face;
	}
	public void setFace(CardDeck.FACE face) {
		this.face = face;
	}
	public BufferedImage getImage() {
		return image;
	}
	public void setImage(BufferedImage image) {
		this.image = image;
	}
	public Point getScreenPosition() {
		return screenPosition;
	}
	public void setScreenPosition(Point screenPosition) {
		this.screenPosition = screenPosition;
	}
	public void render(Graphics2D g2D) {
		g2D.drawImage(image, null, screenPosition.x, screenPosition.y);
	}
	
}
