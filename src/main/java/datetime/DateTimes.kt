package datetime

import helper.DateTimeHelper

/** A server time ("yyyy-MM-dd HH:mm:ss"), null when it can't be read. */
fun parseDateTime(text: String?) = DateTimeHelper.parseDateTime(text, DateTimeHelper.inputFormatter)
