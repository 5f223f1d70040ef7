/*
 * Holds the status-bar spacer and the ComposeView found in the inflated root. With no variables
 * and no observed fields, every binding step does nothing.
 */
package databinding

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import me.obteno.io.R

/** Binding of layout fragment_staff_home, hand-written in the shape of a generated one. */
class FragmentStaffHomeBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val statusBarSpace: View = root.findViewById(R.id.status_bar_space)!!
    val composeView: ComposeView = root.findViewById(R.id.compose_view)!!

    init {
        // Tagging the root lets DataBindingUtil find this binding from its views.
        setRootTag(root)
    }

    override fun setVariable(variableId: Int, variable: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    override fun executeBindings() {}
}
