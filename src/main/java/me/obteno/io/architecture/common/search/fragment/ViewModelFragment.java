package me.obteno.io.architecture.common.search.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import me.obteno.io.BR;
import me.obteno.io.IOApp;
import me.obteno.io.architecture.kotlin.KotlinBaseViewModel;
import me.obteno.io.di.AppComponent;

/**
 * Base of the app's data-bound screens, pages and dialogs alike: it makes the view model of
 * vmClass through the app's view-model factory, inflates the layout that getFragmentId() names
 * into its binding (variable viewModel), then runs setupToolbar, setupAdapter, setupLayout and
 * setupNavigation. Added into a container it is a page; shown with show() it is a dialog, whose
 * status bar takes mStatusBarColor. A KotlinBaseViewModel's error message shows as a toast.
 */
public abstract class ViewModelFragment<B extends ViewDataBinding, VM extends ViewModel> extends DialogFragment {
    protected int mStatusBarColor = IOApp.statusBarColor;
    private final Class<? extends VM> vmClass;
    private VM viewModel;
    private B viewDataBinding;

    public ViewModelFragment(Class<? extends VM> vmClass) {
        this.vmClass = vmClass;
    }

    public abstract int getFragmentId();

    public abstract void setupToolbar();

    public abstract void setupAdapter();

    public abstract void setupLayout();

    public abstract void setupNavigation();

    public VM getViewModel() {
        return viewModel;
    }

    public B getViewDataBinding() {
        return viewDataBinding;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ((AppComponent) IOApp.getInstance().generatedComponent()).viewModelFactory(super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(vmClass);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewDataBinding = DataBindingUtil.inflate(inflater, getFragmentId(), container, false);
        viewDataBinding.setLifecycleOwner(getViewLifecycleOwner());
        viewDataBinding.setVariable(BR.viewModel, viewModel);
        return viewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        setupAdapter();
        setupLayout();
        setupNavigation();
        if (viewModel instanceof KotlinBaseViewModel) {
            ((KotlinBaseViewModel) viewModel).getErrorMessage().observe(getViewLifecycleOwner(), event -> {
                String message = event.getContentIfNotHandled();
                if (message != null) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) dialog.getWindow().setStatusBarColor(mStatusBarColor);
    }
}
