package me.obteno.io.feature.document.chatbot;

import me.obteno.domain.usecase.staff.CountFavoriteMenu;
import me.obteno.io.core.feature.navigation.document.DocumentNavigation;

/**
 * Static setters for ChatBotActivity's injected fields; each overwrites its field and needs a
 * non-null thiz.
 */
public abstract class ChatBotActivityInjector {
    public static void setCountFavoriteMenu(ChatBotActivity thiz, CountFavoriteMenu injected) {
        thiz.countFavoriteMenu = injected;
    }
    public static void setDocumentNavigation(ChatBotActivity thiz, DocumentNavigation injected) {
        thiz.documentNavigation = injected;
    }
}
