package me.obteno.io.feature.document.chatbot;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point in ActivityComponent; inject fills the injected fields of ChatBotActivity.
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass= ChatBotActivity.class)
@GeneratedEntryPoint
public interface ChatBotActivityComponent {
    void inject(ChatBotActivity activity);
}
