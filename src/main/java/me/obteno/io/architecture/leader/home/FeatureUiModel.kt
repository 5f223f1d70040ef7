package me.obteno.io.architecture.leader.home

import androidx.annotation.StringRes
import feature.FeatureItem
import me.obteno.io.R

/** A feature card of a home screen: its title, a count when it has one, and what a tap does. */
data class FeatureUiModel(@StringRes val title: Int, val count: Int?, val onClick: () -> Unit)

fun createWorkplaceFeature(item: FeatureItem.WorkPlaceSelection, onClick: () -> Unit) =
    FeatureUiModel(R.string.feature_workplace, item.workplaceCount, onClick)

fun createTeamFeature(item: FeatureItem.TeamSelection, onClick: () -> Unit) = FeatureUiModel(R.string.feature_team, null, onClick)
