/*
 * Wires the form's views to TryDemoViewModel once at construction and refreshes them from three
 * LiveData values when the runtime runs executeBindings. Listeners read viewModel each time they
 * fire, so they do nothing while it is null and follow any later replacement. Setting viewModel or
 * any observed change marks the binding dirty and asks for a rebind.
 */
package databinding

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import me.obteno.io.BR
import me.obteno.io.R
import me.obteno.io.architecture.account.dialog.TryDemoViewModel
import me.obteno.io.custom.view.SubmitButton

/**
 * Binding of layout try_demo (variable viewModel), hand-written in the shape of a generated one:
 * typing clears a field's error, the buttons call the view model, and the password shows while
 * passwordVisible is true; the errors show on their fields.
 */
class TryDemoBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 3) {
    val emailEdit: EditText = root.findViewById(R.id.email_edit)!!
    val passwordEdit: EditText = root.findViewById(R.id.password_edit)!!
    val passwordToggle: View = root.findViewById(R.id.password_toggle)!!
    val serviceButton: View = root.findViewById(R.id.service_button)!!
    val submitButton: SubmitButton = root.findViewById(R.id.submit_button)!!
    /**
     * Replacing the model schedules a full rebind, so the views and the LiveData registrations
     * follow the new one.
     */
    var viewModel: TryDemoViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }
    private var dirty = true

    init {
        setRootTag(root)
        emailEdit.doAfterTextChanged { viewModel?.clearEmailError() }
        passwordEdit.doAfterTextChanged { viewModel?.clearPasswordError() }
        passwordToggle.setOnClickListener { viewModel?.togglePasswordVisible() }
        serviceButton.setOnClickListener { viewModel?.showServiceAlert() }
        submitButton.setOnClickListener { viewModel?.requestNavigate() }
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (variableId != BR.viewModel) return false
        viewModel = variable as TryDemoViewModel?
        return true
    }

    /**
     * A change of any observed LiveData marks the binding dirty; returning true asks the runtime
     * to rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty

    override fun executeBindings() {
        // Cleared first. With no model, the views keep what they show and nothing is observed.
        dirty = false
        val model = viewModel ?: return
        // Ids 0 to 2 are the three local fields given to the constructor; each registration
        // replaces what that id held before.
        updateLiveDataRegistration(0, model.passwordVisible)
        updateLiveDataRegistration(1, model.getEmailError())
        updateLiveDataRegistration(2, model.getPasswordError())
        // Only true shows the password; false or not yet set keeps it masked.
        passwordEdit.transformationMethod = if (model.passwordVisible.value == true) null else PasswordTransformationMethod.getInstance()
        // An empty or null error clears the field's error mark.
        emailEdit.error = model.getEmailError().value?.ifEmpty { null }
        passwordEdit.error = model.getPasswordError().value?.ifEmpty { null }
    }
}
