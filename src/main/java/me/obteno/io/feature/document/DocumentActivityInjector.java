/*
 * Field setters that a Hilt component can call to fill DocumentActivity's use cases and
 * navigation; each assigns the given value directly, with no check on it.
 */
package me.obteno.io.feature.document;

import me.obteno.domain.usecase.document.InitDocument;
import me.obteno.domain.usecase.staff.CountFavoriteMenu;
import me.obteno.io.core.feature.navigation.legacy.LegacyFeatureNavigation;

/**
 * Static setters for DocumentActivity's injected fields; each overwrites its field and needs a
 * non-null activity.
 */
public abstract class DocumentActivityInjector {
    public static void setCountFavoriteMenu(DocumentActivity activity, CountFavoriteMenu injected) {
        activity.countFavoriteMenu = injected;
    }
    public static void setInitDocument(DocumentActivity activity, InitDocument injected) {
        activity.initDocument = injected;
    }
    /**
     * Writes the field named legacyNavigation, not a field named after the setter.
     */
    public static void setLegacyFeatureNavigation(DocumentActivity activity, LegacyFeatureNavigation injected) {
        activity.legacyNavigation = injected;
    }
}
