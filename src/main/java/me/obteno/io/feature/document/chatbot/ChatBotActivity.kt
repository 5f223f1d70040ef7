/*
 * Hosts the chatbot screens in a Compose nav host that is given the injected DocumentNavigation.
 * When it is created, it records a favorite-menu count under "ChatBot" for users who are not
 * employees.
 */
package me.obteno.io.feature.document.chatbot

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import me.obteno.core.config.user.UserConfig
import me.obteno.domain.usecase.staff.CountFavoriteMenu
import me.obteno.io.core.feature.navigation.document.DocumentNavigation

@AndroidEntryPoint
class ChatBotActivity : Hilt_ChatBotActivity() {

    @Inject
    lateinit var documentNavigation: DocumentNavigation

    @Inject
    lateinit var countFavoriteMenu: CountFavoriteMenu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The count runs in lifecycleScope without being awaited, so the content is set
        // immediately and the count is cancelled if the activity is destroyed.
        if (!UserConfig.isEmployee()) {
            lifecycleScope.launch { countFavoriteMenu(CountFavoriteMenu.Params("ChatBot")) }
        }

        setContent {
            ChatBotNavHost(documentNavigation)
        }
    }
}
