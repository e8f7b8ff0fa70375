/*
 * Holds cards lifted from the play field and where to draw them: currentPoint is the first card's
 * top-left, and each further card is drawn 20 pixels lower. FreeCell moves currentPoint with the
 * mouse while dragging, or calls markAnimationSpot once and then moveTowardsOriginalPosition each
 * frame to slide the cards to the first card's own screen position.
 */
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

public class MovingCard {
	private static final int CARD_GAP_Y = 20;
	/**
	 * A slide is split into about 10 steps, one per call to moveTowardsOriginalPosition.
	 */
	private static final int ANIMATION_JUMPS= 10;

	private ArrayList<Card> cardList;
	private Point currentPoint, mouseOffsetPoint;

	private float xAnimationJump, yAnimationJump;
	private Point originalMousePoint;

	public MovingCard(ArrayList<Card> cardList, Point cardTopLeftPosition,
			Point mousePosition) {
		this.cardList = cardList;
		this.currentPoint = cardTopLeftPosition;
		this.mouseOffsetPoint = new Point(mousePosition.x
				- cardTopLeftPosition.x, mousePosition.y
				- cardTopLeftPosition.y);
	}

	public void clear() {
		cardList = null;
		currentPoint = null;
		mouseOffsetPoint = null;
		xAnimationJump = 0;
		yAnimationJump = 0;
		originalMousePoint = null;
	}

	/**
	 * Step sizes use integer division with a floor of 1; from (300, 100) toward (100, 250) the
	 * steps are -20 and +15, and a 5-pixel gap still gets a step of 1.
	 */
	public void markAnimationSpot() {
		if (cardList == null || cardList.size() == 0) {
			return;
		}
	
		Card topCard = cardList.get(0);
		xAnimationJump = Math.max(1, Math.abs(topCard.getScreenPosition().x
				- currentPoint.x)
				/ ANIMATION_JUMPS);
		xAnimationJump = currentPoint.x < topCard.getScreenPosition().x ? xAnimationJump
				: -xAnimationJump;
	
		yAnimationJump = Math.max(1, Math.abs(topCard.getScreenPosition().y
				- currentPoint.y)
				/ ANIMATION_JUMPS);
		yAnimationJump = currentPoint.y < topCard.getScreenPosition().y ? yAnimationJump
				: -yAnimationJump;
	}

	/**
	 * Within one step of the target a coordinate snaps to it, so the cards land exactly there;
	 * from x = 300 with step -20 it reaches 100 on the tenth call and the eleventh call returns
	 * true.
	 */
	public boolean moveTowardsOriginalPosition() {
		if (cardList == null || cardList.size() == 0) {
			return true;
		}

		Card topCard = cardList.get(0);
		if (currentPoint.x == topCard.getScreenPosition().x
				&& currentPoint.y == topCard.getScreenPosition().y) {
			return true;
		}

		if (Math.abs(currentPoint.x - topCard.getScreenPosition().x) <= Math
				.abs(xAnimationJump)) {
			currentPoint.x = topCard.getScreenPosition().x;
		} else {
			currentPoint.x += xAnimationJump;
		}

		if (Math.abs(currentPoint.y - topCard.getScreenPosition().y) <= Math
				.abs(yAnimationJump)) {
			currentPoint.y = topCard.getScreenPosition().y;
		} else {
			currentPoint.y += yAnimationJump;
		}

		return false;
	}

	/**
	 * A new Point copied from the first card's screen position, the spot the animation heads for.
	 */
	public Point getOriginalCardPoint() {
		if (cardList == null || cardList.size() == 0) {
			return null;
		}

		Card firstCard = cardList.get(0);
		return new Point(firstCard.getScreenPosition());
	}

	public ArrayList<Card> getCardList() {
		return cardList;
	}

	public void setCardList(ArrayList<Card> cardList) {
		this.cardList = cardList;
	}

	public Point getCurrentPoint() {
		return currentPoint;
	}

	public void setCurrentPoint(Point currentPoint) {
		this.currentPoint = currentPoint;
	}

	public Point getMouseOffsetPoint() {
		return mouseOffsetPoint;
	}

	public void setMouseOffsetPoint(Point mouseOffsetPoint) {
		this.mouseOffsetPoint = mouseOffsetPoint;
	}

	public Point getOriginalMousePoint() {
		return originalMousePoint;
	}

	public void setOriginalMousePoint(Point originalMousePoint) {
		this.originalMousePoint = originalMousePoint;
	}

	public void render(Graphics2D g2D) {
		if (cardList == null || cardList.size() <= 0) {
			return;
		}

		int x = currentPoint.x;

		for (int i = 0; i < cardList.size(); i++) {
			int y = currentPoint.y + i * CARD_GAP_Y;

			g2D.drawImage(cardList.get(i).getImage(), null, x, y);

			// Only the first card gets an outline, one pixel larger than the card on each side.
			if (i == 0) {
				g2D.drawRoundRect(x - 1, y - 1, CardDeck.CARD_WIDTH + 1,
						CardDeck.CARD_HEIGHT + 1, CardPlayableArea.CARD_ROUND_ARC, CardPlayableArea.CARD_ROUND_ARC); // selected card
			}
		}
	}
}
