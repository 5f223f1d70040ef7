package injection;

import android.app.Activity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Runs right after super.onCreate in the base activities. An activity that holds a Hilt component
 * gets it built here, from the app's component down, as Hilt's generated activities do once their
 * context is available, so that the Hilt fragments it hosts find their parent component.
 */
public final class ActivityInitHelper {
    private ActivityInitHelper() {
    }

    public static void inject(Activity activity) {
        if (activity instanceof GeneratedComponentManagerHolder) {
            ((GeneratedComponentManagerHolder) activity).generatedComponent();
        }
    }
}
