package fragments;

/**
 * What the base activities ask of the fragment they host: its id, its tag and back-stack name, and
 * the first chance at back (true when it consumed it).
 */
public interface FragmentBackHandler {
    int getFragmentId();

    String getFragmentIdStr();

    boolean onBackPressed();
}
