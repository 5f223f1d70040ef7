package fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments the base activities host. A fragment names its id; its tag and back-stack
 * name is that id as text, and it leaves back to the activity unless it overrides onBackPressed.
 */
public abstract class BaseFragment extends Fragment implements FragmentBackHandler {
    @Override
    public String getFragmentIdStr() {
        return String.valueOf(getFragmentId());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
