/*
 * Hilt entry point installed in the activity component; its inject method fills
 * NotFoundAssignWorkplaceActivity's injected members when the base activity calls it.
 */
package me.obteno.io.feature.attendance.notfound.assign.workplace;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass= NotFoundAssignWorkplaceActivity.class)
@GeneratedEntryPoint
public interface NotFoundAssignWorkplaceComponent {
    void inject(NotFoundAssignWorkplaceActivity activity);
}
