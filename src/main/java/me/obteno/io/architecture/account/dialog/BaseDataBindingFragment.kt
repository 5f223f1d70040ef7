package me.obteno.io.architecture.account.dialog

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import me.obteno.io.architecture.common.search.fragment.ViewModelFragment

/** The app's data-bound screen template ([ViewModelFragment]) as the account dialogs name it. */
abstract class BaseDataBindingFragment<B : ViewDataBinding>(vmClass: Class<out ViewModel>) : ViewModelFragment<B, ViewModel>(vmClass)
