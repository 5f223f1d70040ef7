package me.obteno.io.di;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

import java.util.HashMap;
import java.util.Map;

import me.obteno.io.architecture.account.dialog.TryDemoViewModel;
import me.obteno.io.architecture.common.search.fragment.SearchTodoViewModel;
import me.obteno.io.architecture.contact.ContactMemoViewModel;

/**
 * Hand-written activity component: the inject methods of the activities' *Component entry points,
 * and the view-model keys (each *ViewModelKey class name, enabled by its *Flags) that
 * DefaultViewModelFactories and hiltViewModel() route to {@link ViewModelComponentImpl}.
 */
final class ActivityComponentImpl implements ActivityComponent, GeneratedComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {
    private final AppComponent app;
    private final Activity activity;

    ActivityComponentImpl(AppComponent app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
        Map<Class<?>, Boolean> keys = new HashMap<>();
        keys.put(TryDemoViewModel.class, true);
        keys.put(SearchTodoViewModel.class, true);
        keys.put(ContactMemoViewModel.class, true);
        return keys;
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        return new ViewModelComponentImpl.Builder(app);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), getViewModelComponentBuilder());
    }
}
