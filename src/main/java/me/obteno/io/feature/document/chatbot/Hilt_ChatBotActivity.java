/*
 * Injects ChatBotActivity's fields through Hilt as soon as the activity's context becomes
 * available. After onCreate, it ties the saved-state holder to the activity's default view-model
 * creation extras and clears the holder in onDestroy. The component manager is created lazily and
 * shared by generatedComponent and the saved-state step. View models come from Hilt's activity
 * factory, which wraps the base factory.
 */
package me.obteno.io.feature.document.chatbot;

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

/**
 * Base for ChatBotActivity that handles Hilt field injection and the saved-state holder
 * lifecycle.
 */
public abstract class Hilt_ChatBotActivity extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the double-checked locking in componentManager never hands another thread a
     * partly built manager.
     */
    public volatile ActivityComponentManager cachedComponentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Makes injectActivity run its injection at most once, even if the context listener fires
     * again.
     */
    public boolean injected = false;
    public SavedStateHandleHolder savedStateHandleHolder;
    public Hilt_ChatBotActivity() {
        super();
        // Registered in the constructor so the listener is in place before super.onCreate makes
        // the context available, which is before injectSavedStateHandle runs.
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
        // Only an application that hosts Hilt components provides the holder; otherwise it stays
        // null.
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            // An invalid holder takes the current default creation extras, so saved-state handles
            // can be built for this activity's view models.
            if (savedStateHandleHolder.isInvalid()) {
                CreationExtras extras = getDefaultViewModelCreationExtras();
                savedStateHandleHolder.setExtras(extras);
            }
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentManagerLock) {
                // The second null check inside the lock lets only one of two racing threads create
                // the manager.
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

    public void injectActivity() {
        if (injected) {
            return;
        }
        // Set before injecting, so a re-entrant call returns early.
        injected = true;
        ChatBotActivityComponent component = ((ChatBotActivityComponent) generatedComponent());
        component.inject((ChatBotActivity) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
        // The holder is null when the application was not a GeneratedComponentManager at onCreate,
        // hence the check.
        if (this.savedStateHandleHolder != null) savedStateHandleHolder.clear();
    }
}
