/*
 * Base activity that wires Hilt into the punch-out request activity. The constructor creates the
 * lock, clears the injected flag and registers a context listener that injects once through
 * RequestPunchOutComponent. onCreate fetches and, if needed, refills the saved state holder, and
 * onDestroy clears it. One lazily built ActivityComponentManager backs every component and holder
 * lookup.
 */
package me.obteno.io.feature.attendance.request.punchout;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import di.RequestPunchOutComponent;

import me.obteno.io.ui.base.BaseActivity;

public abstract class Hilt_RequestPunchOutActivity extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that a manager published inside the lock is fully visible to the unlocked read
     * in componentManager().
     */
    public volatile ActivityComponentManager cachedComponentManager;
    /**
     * Created in the constructor before the listener is registered, so it exists before any
     * component lookup can run.
     */
    public final Object componentManagerLock;
    /**
     * Stops injectActivity from calling inject twice on the same instance.
     */
    public boolean injected;
    /**
     * Null until onCreate runs with an application that is a GeneratedComponentManager; onDestroy
     * skips clearing while it is null.
     */
    public SavedStateHandleHolder savedStateHandleHolder;
    public Hilt_RequestPunchOutActivity() {
        super();
        componentManagerLock = new Object();
        injected = false;

        registerOnContextAvailableListener();
    }

    private final void registerOnContextAvailableListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {

            @Override
            public final void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    private final void injectSavedStateHandle() {
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
            // An invalid holder receives the activity's default view model creation extras; a
            // valid holder is left unchanged.
            if (savedStateHandleHolder.isInvalid()) {
                CreationExtras extras = this.getDefaultViewModelCreationExtras();
                savedStateHandleHolder.setExtras(extras);
            }

        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the second check inside the lock stops two racing threads from
        // each building a manager.
        if (cachedComponentManager == null) {
            synchronized(componentManagerLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }

        return cachedComponentManager;
    }

    /**
     * Overridable factory for the manager, called by componentManager() under the lock while no
     * manager is cached.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void injectActivity() {
        if (injected) {
            return;
        }

        // Setting the flag first means a second call returns early, even if the first inject
        // threw.
        injected = true;
        // Throws ClassCastException if the manager's component does not implement
        // RequestPunchOutComponent.
        RequestPunchOutComponent component = (RequestPunchOutComponent)this.generatedComponent();
        component.inject(UnsafeCasts.unsafeCast(this));

    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the factory inherited from BaseActivity, which it receives
        // as the delegate.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectSavedStateHandle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips clearing when no holder was stored, for example when the application has no
        // component manager.
        if (this.savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }

    }

}
