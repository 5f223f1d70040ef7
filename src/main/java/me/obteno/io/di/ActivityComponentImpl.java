package me.obteno.io.di;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import me.obteno.domain.usecase.document.InitDocument;
import me.obteno.domain.usecase.staff.CountFavoriteMenu;
import me.obteno.io.feature.document.DocumentActivity;
import me.obteno.io.feature.document.DocumentActivityComponent;
import me.obteno.io.feature.document.DocumentActivityInjector;
import storage.KeyValueStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Hand-written activity component: the inject methods of the activities' *Component entry points,
 * and the view-model keys (each *ViewModelKey class name, enabled by its *Flags) that
 * DefaultViewModelFactories and hiltViewModel() route to {@link ViewModelComponentImpl}.
 */
final class ActivityComponentImpl implements ActivityComponent, GeneratedComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        DocumentActivityComponent {
    private final AppComponent app;
    private final Activity activity;

    ActivityComponentImpl(AppComponent app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
        Map<Class<?>, Boolean> keys = new HashMap<>();
        DocumentViewModels.keys(keys);
        return keys;
    }

    @Override
    public void inject(DocumentActivity activity) {
        DocumentActivityInjector.setLegacyFeatureNavigation(activity, app.legacyFeatureNavigation());
        DocumentActivityInjector.setCountFavoriteMenu(activity, new CountFavoriteMenu(KeyValueStore.getInstance()));
        DocumentActivityInjector.setInitDocument(activity, new InitDocument(app.documentRepository()));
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
