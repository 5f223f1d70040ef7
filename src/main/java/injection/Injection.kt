package injection

import android.content.Context
import me.obteno.io.architecture.data.account.usecase.regacy.SignIn

/** Makes the use cases that view models hold. */
object Injection {
    fun provideSignIn(context: Context) = SignIn(context)
}
