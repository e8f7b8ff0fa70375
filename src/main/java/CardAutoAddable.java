/**
 * Lets an area report whether a given card may be added to it automatically.
 */
public interface CardAutoAddable {
	boolean canCardBeAddedAutomatically(Card aCard);
}
