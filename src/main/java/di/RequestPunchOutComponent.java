package di;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import me.obteno.io.feature.attendance.request.punchout.RequestPunchOutActivity;

/**
 * Entry point installed in ActivityComponent; inject fills the injected fields of
 * RequestPunchOutActivity.
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = RequestPunchOutActivity.class)
@GeneratedEntryPoint
public interface RequestPunchOutComponent {
    void inject(RequestPunchOutActivity activity);
}
