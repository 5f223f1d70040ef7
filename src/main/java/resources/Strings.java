package resources;

import me.obteno.io.R;

/**
 * String resource ids under the names the staff home and document screens use, read from the R that
 * aapt makes.
 */
public abstract class Strings {
    // staff home
    public static int attendanceTraceUnavailable = R.string.attendanceTraceUnavailable;
    public static int locationVerificationFailed = R.string.locationVerificationFailed;

    // document
    public static int changeDocumentGroupMessage = R.string.changeDocumentGroupMessage;
    public static int changeDocumentGroupConfirm = R.string.changeDocumentGroupConfirm;
    public static int documentMembersTitle = R.string.documentMembersTitle;
    public static int documentGroupSelectTitle = R.string.documentGroupSelectTitle;
}
