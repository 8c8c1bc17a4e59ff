package lib.common.util.function;

/**
 * Gives the key an object is indexed under.
 */
public interface KeyFunction {
    /**
     * Indexing.byKey uses the string form of this result, so that text decides which elements
     * collide.
     */
    Object apply(Object input);
}
