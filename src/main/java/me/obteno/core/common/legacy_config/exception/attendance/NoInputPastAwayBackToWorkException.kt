package me.obteno.core.common.legacy_config.exception.attendance

/** The server refuses a trace edit while an earlier away has no return; its body says when that away began. */
class NoInputPastAwayBackToWorkException(val errorBody: ErrorBody?) : Exception() {
    data class ErrorBody(val detail: String?)
}
