/*
 * Supplies the activity level of a hand-built Hilt graph. The inject methods fill members of four
 * activities from the shared AppComponent. The key set tells Hilt's default view-model factory
 * which classes it may build, and the building itself goes to a ViewModelComponentImpl builder
 * over that same AppComponent. RetainedComponent creates a new instance on each activity component
 * build. AppComponent.viewModelFactory uses the same static viewModelKeys for fragments, so a key
 * added here applies to activities and fragments alike. Each keyed class needs a provider or an
 * assisted factory in ViewModelComponentImpl.
 */
package me.obteno.io.di;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

import java.util.HashMap;
import java.util.Map;

import di.RequestPunchOutComponent;
import me.obteno.io.architecture.staff.home.StaffHomeViewModel;
import me.obteno.io.architecture.tempworkplace.main.check.WorkplaceNotFoundCheckLocationViewModel;
import me.obteno.io.feature.attendance.locationverification.LocationVerificationFlags;
import me.obteno.io.feature.attendance.locationverification.LocationVerificationViewModelKey;
import me.obteno.io.feature.attendance.notfound.assign.workplace.NotFoundAssignWorkplaceActivity;
import me.obteno.io.feature.attendance.notfound.assign.workplace.NotFoundAssignWorkplaceComponent;
import me.obteno.io.feature.attendance.notfound.assign.workplace.NotFoundAssignWorkplaceFlags;
import me.obteno.io.feature.attendance.notfound.assign.workplace.NotFoundAssignWorkplaceInjector;
import me.obteno.io.feature.attendance.notfound.assign.workplace.NotFoundAssignWorkplaceViewModelKey;
import me.obteno.io.feature.attendance.request.punchout.RequestPunchOutActivity;
import me.obteno.io.feature.attendance.request.punchout.request.RequestScreenFlags;
import me.obteno.io.feature.attendance.request.punchout.request.RequestViewModelKey;
import me.obteno.io.feature.attendance.request.punchout.select.SelectScreenFlags;
import me.obteno.io.feature.attendance.request.punchout.select.SelectViewModelKey;
import me.obteno.io.architecture.account.dialog.TryDemoViewModel;
import me.obteno.io.architecture.common.search.fragment.SearchTodoViewModel;
import me.obteno.io.architecture.contact.ContactMemoViewModel;
import me.obteno.domain.usecase.document.InitDocument;
import me.obteno.domain.usecase.staff.CountFavoriteMenu;
import me.obteno.io.feature.document.DocumentActivity;
import me.obteno.io.feature.document.DocumentActivityComponent;
import me.obteno.io.feature.document.DocumentActivityInjector;
import me.obteno.io.feature.document.chatbot.ChatBotActivity;
import me.obteno.io.feature.document.chatbot.ChatBotActivityComponent;
import me.obteno.io.feature.document.chatbot.ChatBotActivityInjector;
import me.obteno.io.feature.document.chatbot.ChatBotViewModel;
import storage.KeyValueStore;

/**
 * Hand-written activity component: the inject methods of the activities' *Component entry points,
 * and the view-model keys (each *ViewModelKey class name, enabled by its *Flags) that
 * DefaultViewModelFactories and hiltViewModel() route to {@link ViewModelComponentImpl}.
 */
final class ActivityComponentImpl implements ActivityComponent, GeneratedComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        NotFoundAssignWorkplaceComponent, RequestPunchOutComponent, DocumentActivityComponent,
        ChatBotActivityComponent {
    /**
     * Every dependency handed out below comes from this component, so activities share whatever it
     * caches, such as the document repository and legacy navigation.
     */
    private final AppComponent app;

    ActivityComponentImpl(AppComponent app) {
        this.app = app;
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
        return viewModelKeys();
    }

    /**
     * Builds a new map on every call. A class missing from it goes to the delegate factory rather
     * than to ViewModelComponentImpl; for example, with SelectScreenFlags disabled,
     * SelectViewModel has no key, so Hilt never routes it to its provider.
     */
    static Map<Class<?>, Boolean> viewModelKeys() {
        Map<Class<?>, Boolean> keys = new HashMap<>();
        // attendance
        putKey(keys, LocationVerificationViewModelKey.viewModelClassName, LocationVerificationFlags.isEnabled());
        putKey(keys, NotFoundAssignWorkplaceViewModelKey.viewModelClassName, NotFoundAssignWorkplaceFlags.isEnabled());
        putKey(keys, SelectViewModelKey.viewModelClassName, SelectScreenFlags.isEnabled());
        putKey(keys, RequestViewModelKey.viewModelClassName, RequestScreenFlags.isEnabled());
        keys.put(WorkplaceNotFoundCheckLocationViewModel.class, true);
        // try demo, todo search, contact memo
        keys.put(TryDemoViewModel.class, true);
        keys.put(SearchTodoViewModel.class, true);
        keys.put(ContactMemoViewModel.class, true);
        // document
        DocumentViewModels.keys(keys);
        // chatbot
        keys.put(ChatBotViewModel.class, true);
        // staff home
        keys.put(StaffHomeViewModel.class, true);
        return keys;
    }

    private static void putKey(Map<Class<?>, Boolean> keys, String viewModelClassName, boolean enabled) {
        // Only an enabled feature adds its key; a disabled one is left out rather than mapped to
        // false. The name is resolved with Class.forName, so an enabled flag naming a class that
        // doesn't load throws IllegalStateException while the map is built.
        if (enabled) keys.put(ViewModelComponentImpl.viewModelClass(viewModelClassName), true);
    }

    @Override
    public void inject(NotFoundAssignWorkplaceActivity activity) {
        // Both navigations come from AppComponent: the legacy one is created on first use and then
        // shared, and the workplace one exists from AppComponent's construction.
        NotFoundAssignWorkplaceInjector.setLegacyFeatureNavigation(activity, app.legacyFeatureNavigation());
        NotFoundAssignWorkplaceInjector.setWorkplaceNavigation(activity, app.workplaceNavigation());
    }

    @Override
    public void inject(RequestPunchOutActivity activity) {
    }

    @Override
    public void inject(DocumentActivity activity) {
        DocumentActivityInjector.setLegacyFeatureNavigation(activity, app.legacyFeatureNavigation());
        // CountFavoriteMenu is made anew on each inject but reads the one KeyValueStore instance;
        // InitDocument wraps the app's shared DocumentRepository.
        DocumentActivityInjector.setCountFavoriteMenu(activity, new CountFavoriteMenu(KeyValueStore.getInstance()));
        DocumentActivityInjector.setInitDocument(activity, new InitDocument(app.documentRepository()));
    }

    @Override
    public void inject(ChatBotActivity activity) {
        // documentNavigation() returns a new DocumentNavigationImpl on each call, so this activity
        // holds its own instance.
        ChatBotActivityInjector.setDocumentNavigation(activity, app.documentNavigation());
        ChatBotActivityInjector.setCountFavoriteMenu(activity, new CountFavoriteMenu(KeyValueStore.getInstance()));
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        // A new builder on each call, bound only to the AppComponent; nothing from this activity
        // reaches the view models it builds.
        return new ViewModelComponentImpl.Builder(app);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // getViewModelKeys() builds the key map again here, and Hilt's factory pairs it with the
        // builder to wrap the activity's default view-model factory.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), getViewModelComponentBuilder());
    }
}
