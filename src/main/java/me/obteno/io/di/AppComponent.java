/*
 * Holds the app's singletons for a hand-built Hilt graph and is the root of the retained, activity
 * and view-model components, each of which keeps a reference back to it. The database, the
 * document repository and the legacy navigation are created on first request under this object's
 * lock. Workplace and schedule navigation exist from construction, and document navigation is made
 * anew on each call. Fragments reach the graph through inject and viewModelFactory, and activities
 * reach it through the retained component builder.
 */
package me.obteno.io.di;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.Room;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import me.obteno.data.network.repository.DocumentRepository;
import me.obteno.io.architecture.data.source.local.IODatabase;
import me.obteno.io.architecture.staff.home.StaffHomeFragment;
import me.obteno.io.core.feature.navigation.document.DocumentNavigation;
import me.obteno.io.core.feature.navigation.legacy.LegacyFeatureNavigation;
import me.obteno.io.core.feature.navigation.schedule.ScheduleNavigation;
import me.obteno.io.core.feature.navigation.workplace.WorkplaceNavigation;
import me.obteno.io.navigation.DocumentNavigationImpl;
import me.obteno.io.navigation.LegacyFeatureNavigationImpl;
import me.obteno.io.navigation.ScheduleNavigationImpl;
import me.obteno.io.navigation.WorkplaceNavigationImpl;

/**
 * Hand-written singleton component (no Hilt code generation runs here): it creates the app's
 * singletons, and hilt-android's ActivityRetainedComponentManager reaches it through
 * EntryPointAccessors.fromApplication for the activity-retained component builder.
 */
public final class AppComponent implements SingletonComponent, GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
    /**
     * Package-private so that view-model providers can pass the Application to the view models
     * that take it.
     */
    final Application application;
    /**
     * This field and the next two stay null until their getter first runs, and they are read and
     * written only inside synchronized getters.
     */
    private IODatabase database;
    private DocumentRepository documentRepository;
    private LegacyFeatureNavigation legacyFeatureNavigation;
    private final WorkplaceNavigation workplaceNavigation = new WorkplaceNavigationImpl();
    private final ScheduleNavigation scheduleNavigation = new ScheduleNavigationImpl();

    public AppComponent(Application application) {
        this.application = application;
    }

    /**
     * Synchronized so that concurrent first calls share one Room instance instead of each building
     * its own.
     */
    public synchronized IODatabase database() {
        if (database == null) {
            database = Room.databaseBuilder(application, IODatabase.class, IODatabase.NAME).build();
        }
        return database;
    }

    public synchronized DocumentRepository documentRepository() {
        if (documentRepository == null) documentRepository = new DocumentRepository();
        return documentRepository;
    }

    public synchronized LegacyFeatureNavigation legacyFeatureNavigation() {
        // Calls documentRepository() while already holding the lock; Java monitors are reentrant,
        // so the nested call doesn't block, and legacy navigation shares the repository that the
        // document screens use.
        if (legacyFeatureNavigation == null) legacyFeatureNavigation = new LegacyFeatureNavigationImpl(documentRepository());
        return legacyFeatureNavigation;
    }

    public DocumentNavigation documentNavigation() {
        // Not cached: StaffHomeFragment and ChatBotActivity each receive a distinct instance.
        return new DocumentNavigationImpl();
    }

    public WorkplaceNavigation workplaceNavigation() {
        return workplaceNavigation;
    }

    /** Fills the @Inject fields of the app's fragments, which no generated Hilt_ class wraps. */
    public void inject(Fragment fragment) {
        // Only StaffHomeFragment is filled; any other fragment passes through untouched.
        if (fragment instanceof StaffHomeFragment) {
            StaffHomeFragment home = (StaffHomeFragment) fragment;
            home.setScheduleNavigation(scheduleNavigation);
            home.setDocumentNavigation(documentNavigation());
            home.setWorkplaceNavigation(workplaceNavigation);
            home.setLegacyFeatureNavigation(legacyFeatureNavigation());
        }
    }

    /**
     * The app's view-model factory (Hilt's, over the view-model component) for its data-bound
     * fragments, which no generated Hilt_ class wraps; delegate makes the view models not keyed here.
     */
    public ViewModelProvider.Factory viewModelFactory(ViewModelProvider.Factory delegate) {
        // Example: StaffHomeViewModel is in the key set, so the builder receives that view model's
        // SavedStateHandle and builds a ViewModelComponentImpl, whose provider then creates the
        // view model. A class outside the key set goes to delegate instead.
        return new HiltViewModelFactory(ActivityComponentImpl.viewModelKeys(), delegate, new ViewModelComponentImpl.Builder(this));
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                // The holder is dropped; nothing in this graph reads saved state through it.
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                // A new RetainedComponent on each build, so every retained scope gets its own
                // lifecycle.
                return new RetainedComponent(AppComponent.this);
            }
        };
    }
}
