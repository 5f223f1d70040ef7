/*
 * Base activity that wires Hilt into NotFoundAssignWorkplaceActivity. The constructor registers a
 * listener, so injection runs once when the activity's context becomes available. onCreate then
 * attaches a saved state holder, and onDestroy clears it. Every component lookup goes through one
 * lazily created ActivityComponentManager, which is shared across threads behind a lock.
 */
package me.obteno.io.feature.attendance.notfound.assign.workplace;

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

import me.obteno.io.ui.base.BaseActivity;

public abstract class Hilt_NotFoundAssignWorkplaceActivity extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so the unlocked first check in componentManager() sees a fully built manager once
     * another thread has published it.
     */
    public volatile ActivityComponentManager cachedComponentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Guards injectActivity so that the component's inject call happens at most once per activity
     * instance.
     */
    public boolean injected = false;
    /**
     * Set in onCreate only when the application is a GeneratedComponentManager; otherwise it stays
     * null, which onDestroy checks.
     */
    public SavedStateHandleHolder savedStateHandleHolder;
    public Hilt_NotFoundAssignWorkplaceActivity() {
        super();
        registerOnContextAvailableListener();
    }

    private void registerOnContextAvailableListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    private void injectSavedStateHandle() {
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            // Only an invalid holder is given the activity's default view model creation extras; a
            // valid one keeps what it already has.
            if (savedStateHandleHolder.isInvalid()) {
                CreationExtras extras = getDefaultViewModelCreationExtras();
                savedStateHandleHolder.setExtras(extras);
            }
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Checks once without the lock to keep later calls cheap, then checks again inside it so
        // two threads cannot both create a manager.
        if (cachedComponentManager == null) {
            synchronized (componentManagerLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /**
     * Creates the component manager. Subclasses can override it.
     */

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The flag is set before inject runs, so any repeated call returns at once, even one made
     * after a failed inject.
     */
    public void injectActivity() {
        if (injected) {
            return;
        }
        injected = true;
        // The cast requires the manager's component to implement NotFoundAssignWorkplaceComponent;
        // otherwise a ClassCastException is thrown here.
        NotFoundAssignWorkplaceComponent component = ((NotFoundAssignWorkplaceComponent) generatedComponent());
        component.inject(UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the factory inherited from BaseActivity to Hilt's activity factory as its
        // delegate, and returns Hilt's factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectSavedStateHandle();
    }

    @Override
    public void onDestroy() {
        // Clears only when onCreate stored a holder; null means the application had no component
        // manager.
        super.onDestroy();
        if (this.savedStateHandleHolder != null) savedStateHandleHolder.clear();
    }
}
