package torsavia.photoeditor;

public class TRNUtils {
    /**
     * True while a promotion screen is fetching its data, so a second screen does not fetch too.
     */
    public static boolean isLoading;
}
