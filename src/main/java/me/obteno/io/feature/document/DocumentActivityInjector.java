package me.obteno.io.feature.document;

import me.obteno.domain.usecase.document.InitDocument;
import me.obteno.domain.usecase.staff.CountFavoriteMenu;
import me.obteno.io.core.feature.navigation.legacy.LegacyFeatureNavigation;

/**
 * Static setters for DocumentActivity's injected fields; each overwrites its field and needs a
 * non-null thiz.
 */
public abstract class DocumentActivityInjector {
    public static void setCountFavoriteMenu(DocumentActivity thiz, CountFavoriteMenu injected) {
        thiz.countFavoriteMenu = injected;
    }
    public static void setInitDocument(DocumentActivity thiz, InitDocument injected) {
        thiz.initDocument = injected;
    }
    public static void setLegacyFeatureNavigation(DocumentActivity thiz, LegacyFeatureNavigation injected) {
        thiz.legacyNavigation = injected;
    }
}
