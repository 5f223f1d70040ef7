package me.obteno.io.architecture.data.account.usecase.regacy

import android.content.Context

/** The sign-in use case the try-demo view model holds; it calls nothing on it. */
class SignIn(context: Context)
