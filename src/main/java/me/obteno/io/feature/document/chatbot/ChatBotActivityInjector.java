package me.obteno.io.feature.document.chatbot;

import me.obteno.domain.usecase.staff.CountFavoriteMenu;
import me.obteno.io.core.feature.navigation.document.DocumentNavigation;

/**
 * Static setters for ChatBotActivity's injected fields; each overwrites its field and needs a
 * non-null activity.
 */
public abstract class ChatBotActivityInjector {
    public static void setCountFavoriteMenu(ChatBotActivity activity, CountFavoriteMenu injected) {
        activity.countFavoriteMenu = injected;
    }
    public static void setDocumentNavigation(ChatBotActivity activity, DocumentNavigation injected) {
        activity.documentNavigation = injected;
    }
}
