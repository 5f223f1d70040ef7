package res;

/**
 * The app's resource ids under the name the staff home reads, from the R that aapt makes.
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int common_error = me.obteno.io.R.string.common_error;
    }
}
