package me.obteno.io.architecture.kotlin;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models: the application context, and the error message that the screen
 * (ViewModelFragment) shows. The message channel is a field, errorEvent, also reached as
 * getErrorMessage(); a subclass may declare its own errorEvent property beside it.
 */
public class KotlinBaseViewModel extends ViewModel {
    public final MutableLiveData<Event<String>> errorEvent = new MutableLiveData<>();
    private final Context appContext;

    public KotlinBaseViewModel(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public MutableLiveData<Event<String>> getErrorMessage() {
        return errorEvent;
    }

    /** Hooks for a screen's arguments and its saved state; nothing by default. */
    protected void onInitData(Bundle bundle) {
    }

    protected void onRestore(Bundle bundle) {
    }

    protected void onInit(Bundle bundle) {
    }
}
