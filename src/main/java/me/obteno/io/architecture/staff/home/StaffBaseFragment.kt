package me.obteno.io.architecture.staff.home

import android.content.Context
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import me.obteno.io.IOApp
import me.obteno.io.architecture.common.search.fragment.ViewModelFragment
import me.obteno.io.di.AppComponent

/**
 * The app's data-bound screen template ([ViewModelFragment]) as the staff screens name it.
 * @AndroidEntryPoint runs no code here (no Hilt plugin), so the app's component fills the @Inject
 * fields when the fragment is attached.
 */
abstract class StaffBaseFragment<VM : ViewModel>(vmClass: Class<VM>) : ViewModelFragment<ViewDataBinding, VM>(vmClass) {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (IOApp.getInstance().generatedComponent() as AppComponent).inject(this)
    }
}
