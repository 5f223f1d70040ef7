package me.obteno.io.architecture.staff

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import fragments.FragmentBackHandler
import kotlinx.coroutines.launch
import me.obteno.io.R
import me.obteno.io.architecture.staff.home.StaffHomeFragment
import me.obteno.io.data.ActivityStarter

/**
 * The screen the launcher shows a signed-in user. Its home (StaffHomeFragment, a child so that it
 * shares StaffViewModel) is shown on tab 0 and hidden on the others (1 is the task tab, whose page is
 * outside this part of the app); back returns to the home. Changing the mode opens the leader's home.
 */
class StaffFragment : Fragment(R.layout.fragment_staff), FragmentBackHandler {
    companion object {
        const val requestCode = 3100
        private const val HOME = "StaffHomeFragment"
    }

    private val staffViewModel: StaffViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val home = StaffHomeFragment.newInstance { ActivityStarter.startLeaderHome(requireContext()) }
            childFragmentManager.beginTransaction().add(R.id.staff_container, home, HOME).commit()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            staffViewModel.currentTab.collect { tab ->
                val home = childFragmentManager.findFragmentByTag(HOME) ?: return@collect
                childFragmentManager.beginTransaction().apply { if (tab == 0) show(home) else hide(home) }.commit()
            }
        }
    }

    override fun getFragmentId() = R.layout.fragment_staff

    override fun getFragmentIdStr() = "StaffFragment"

    override fun onBackPressed() = (staffViewModel.currentTab.value != 0).also { if (it) staffViewModel.setCurrentTab(0) }
}
