/*
 * Lets the user pick one workplace from the list held by NotFoundAssignWorkplaceViewModel and
 * hands that pick back to the launching screen. The view model's state is collected into the
 * Compose tree, and each row is tappable. A tap calls assign, which sets the result and closes the
 * activity, so at most one workplace is returned per launch.
 */
package me.obteno.io.feature.attendance.notfound.assign.workplace

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import me.obteno.io.R
import me.obteno.io.architecture.data.WorkplaceDao
import me.obteno.io.core.feature.navigation.legacy.LegacyFeatureNavigation
import me.obteno.io.core.feature.navigation.workplace.WorkplaceNavigation

/**
 * Shown when attendance finds no workplace assigned to the user: lists the workplaces, and the one
 * picked goes back to the caller as EXTRA_WORKPLACE_ID.
 */
@AndroidEntryPoint
class NotFoundAssignWorkplaceActivity : Hilt_NotFoundAssignWorkplaceActivity() {
    @Inject
    lateinit var legacyNavigation: LegacyFeatureNavigation

    @Inject
    lateinit var workplaceNavigation: WorkplaceNavigation

    /**
     * The view model is scoped to this activity, so the loaded list outlives configuration
     * changes.
     */
    private val viewModel: NotFoundAssignWorkplaceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                // The first frame shows the view model's initial empty list, and the rows appear
                // once the query emits.
                val workplaces by viewModel.workplaces.collectAsState()
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.not_found_assign_workplace_message))
                    // Each workplace gets one full-width row, and a missing name shows as empty
                    // text that can still be tapped.
                    workplaces.forEach { workplace ->
                        Text(workplace.workplaceName.orEmpty(), Modifier.fillMaxWidth().clickable { assign(workplace) }.padding(16.dp))
                    }
                }
            }
        }
    }

    /**
     * This is the only path in this activity that sets a result, so leaving with back keeps
     * Android's default cancelled result and no id.
     */
    private fun assign(workplace: WorkplaceDao) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_WORKPLACE_ID, workplace.workplaceId))
        finish()
    }

    companion object {
        /**
         * Callers must read the id under this constant, whose key string is "EXTRA_KEY_ID".
         */
        const val EXTRA_WORKPLACE_ID = "EXTRA_KEY_ID"
    }
}
