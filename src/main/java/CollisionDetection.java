import java.awt.Point;
import java.awt.Rectangle;

/**
 *
 * Utility class that extracts collision functions to one place. Like static,
 * not instantiated.
 *
 */
public class CollisionDetection {

	/**
	 * Check whether a point lies inside a rectangle, right and bottom edges
	 * excluded.
	 *
	 * @param rect
	 * @param p
	 * @return true if the point is inside
	 */
	public static boolean pointInRect(Rectangle rect, Point p) {
		// Half-open bounds: a point at x + width or y + height is outside. This way two rectangles
		// that share an edge never both match it.
		if (p.x >= rect.x && p.x < rect.x + rect.width) {
			if (p.y >= rect.y && p.y < rect.y + rect.height) {
				// contained
				return true;
			}
		}
		return false;
	}
}
