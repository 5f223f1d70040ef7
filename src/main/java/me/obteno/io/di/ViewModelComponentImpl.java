/*
 * Creates the app's view models for HiltViewModelFactory from the AppComponent and the one
 * SavedStateHandle that its Builder received. Each call to getHiltViewModelMap or
 * getHiltViewModelAssistedMap builds a new map. Providers either take shared pieces from the
 * AppComponent, such as the database, the Application and the document repository, or build their
 * use cases and repositories inline. Attendance classes are entered by name through
 * viewModelClass, which loads them as the map is built.
 */
package me.obteno.io.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import storage.KeyValueStore;

import me.obteno.domain.usecase.staff.CheckTaskCardFocusShown;
import me.obteno.domain.usecase.staff.GetFavoriteMenu;
import me.obteno.domain.usecase.staff.SaveTaskCardFocusTime;
import me.obteno.domain.usecase.staff.SetupStaffMain;
import me.obteno.io.architecture.staff.home.StaffHomeViewModel;
import me.obteno.io.architecture.tempworkplace.main.check.WorkplaceNotFoundCheckLocationViewModel;
import me.obteno.io.feature.attendance.locationverification.LocationVerificationViewModel;
import me.obteno.io.feature.attendance.locationverification.LocationVerificationViewModelTag;
import me.obteno.io.feature.attendance.notfound.assign.workplace.NotFoundAssignWorkplaceViewModel;
import me.obteno.io.feature.attendance.notfound.assign.workplace.NotFoundAssignWorkplaceViewModelTag;
import me.obteno.io.feature.attendance.request.punchout.request.RequestViewModel;
import me.obteno.io.feature.attendance.request.punchout.request.RequestViewModelTag;
import me.obteno.io.feature.attendance.request.punchout.select.SelectViewModel;
import me.obteno.io.feature.attendance.request.punchout.select.SelectViewModelTag;
import me.obteno.io.architecture.account.dialog.TryDemoViewModel;
import me.obteno.io.architecture.common.search.fragment.SearchTodoViewModel;
import me.obteno.io.architecture.contact.ContactMemoViewModel;
import me.obteno.data.network.repository.ChatBotRepository;
import me.obteno.domain.usecase.chatbot.AskQuestion;
import me.obteno.io.feature.document.chatbot.ChatBotViewModel;

/**
 * Hand-written view-model component, one per view model: HiltViewModelFactory builds it with the
 * view model's SavedStateHandle, then looks the class up in the providers (keyed by each
 * *ViewModelTag class name) or in the assisted factories handed to hiltViewModel's creationCallback.
 */
final class ViewModelComponentImpl implements ViewModelComponent, GeneratedComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    private final AppComponent app;
    /**
     * Belongs to the single view model this component was built for; only SelectViewModel's
     * provider reads it.
     */
    private final SavedStateHandle savedStateHandle;

    ViewModelComponentImpl(AppComponent app, SavedStateHandle savedStateHandle) {
        this.app = app;
        this.savedStateHandle = savedStateHandle;
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
        Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
        // attendance
        map.put(viewModelClass(LocationVerificationViewModelTag.viewModelClassName), LocationVerificationViewModel::new);
        // Shares AppComponent's Room database, which is created on the first such call.
        map.put(viewModelClass(NotFoundAssignWorkplaceViewModelTag.viewModelClassName), () -> new NotFoundAssignWorkplaceViewModel(app.database()));
        map.put(viewModelClass(SelectViewModelTag.viewModelClassName), () -> new SelectViewModel(savedStateHandle));
        map.put(viewModelClass(RequestViewModelTag.viewModelClassName), RequestViewModel::new);
        map.put(WorkplaceNotFoundCheckLocationViewModel.class, WorkplaceNotFoundCheckLocationViewModel::new);
        // try demo, todo search, contact memo
        map.put(TryDemoViewModel.class, () -> new TryDemoViewModel(app.application));
        map.put(SearchTodoViewModel.class, SearchTodoViewModel::new);
        map.put(ContactMemoViewModel.class, () -> new ContactMemoViewModel(app.application));
        // document
        DocumentViewModels.providers(map, app);
        // chatbot
        map.put(ChatBotViewModel.class, () -> new ChatBotViewModel(new AskQuestion(new ChatBotRepository())));
        // staff home
        KeyValueStore store = KeyValueStore.getInstance();
        map.put(StaffHomeViewModel.class, () -> new StaffHomeViewModel(app.application, new SetupStaffMain(app.database()),
                new GetFavoriteMenu(store), new CheckTaskCardFocusShown(store), new SaveTaskCardFocusTime(store)));
        return map;
    }

    /** The view model class a *ViewModelKey or *ViewModelTag names. */
    static Class<?> viewModelClass(String viewModelClassName) {
        try {
            // Wraps the checked exception in an unchecked one and keeps the cause, so map-building
            // code needs no throws clause; a misspelled name fails when the key set or the
            // provider map is built.
            return Class.forName(viewModelClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        Map<Class<?>, Object> map = new HashMap<>();
        // Only document view models have assisted factories; no other class gets one from this
        // map.
        DocumentViewModels.assisted(map, app);
        return map;
    }

    static final class Builder implements ViewModelComponentBuilder {
        private final AppComponent app;
        /**
         * Null until savedStateHandle is called; build passes on whatever is set at that moment,
         * null included.
         */
        private SavedStateHandle savedStateHandle;

        Builder(AppComponent app) {
            this.app = app;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = handle;
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            // The lifecycle is dropped, so view models built here get no ViewModelLifecycle
            // callbacks from this component.
            return this;
        }

        @Override
        public ViewModelComponent build() {
            return new ViewModelComponentImpl(app, savedStateHandle);
        }
    }
}
