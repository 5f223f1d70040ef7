/*
 * Links AppComponent to ActivityComponentImpl. AppComponent's retained builder makes it, it hands
 * out activity component builders, and it keeps one lifecycle for the whole retained scope.
 */
package me.obteno.io.di;

import android.app.Activity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Hand-written activity-retained component: ActivityComponentManager asks it for the activity
 * component builder, and the retained view model's onCleared for its RetainedLifecycleImpl.
 */
final class RetainedComponent implements ActivityRetainedComponent, GeneratedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    final AppComponent app;
    /**
     * Created with the component, so listeners added to it belong to this retained scope only.
     */
    private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

    RetainedComponent(AppComponent app) {
        this.app = app;
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return lifecycle;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilder() {
            @Override
            public ActivityComponentBuilder activity(Activity activity) {
                // The activity is dropped; activity components see only the AppComponent.
                return this;
            }

            @Override
            public ActivityComponent build() {
                // A new ActivityComponentImpl on every build, all of them sharing this component's
                // AppComponent.
                return new ActivityComponentImpl(app);
            }
        };
    }
}
