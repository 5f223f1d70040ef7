/*
 * Hilt entry point installed in the activity component; its inject method fills DocumentActivity's
 * injected members when Hilt_DocumentActivity calls it.
 */
package me.obteno.io.feature.document;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass= DocumentActivity.class)
@GeneratedEntryPoint
public interface DocumentActivityComponent {
    void inject(DocumentActivity activity);
}
