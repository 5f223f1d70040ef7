package datetime

import helper.ActivityInitHelper

/** A server time ("yyyy-MM-dd HH:mm:ss"), null when it can't be read. */
fun parseDateTime(text: String?) = ActivityInitHelper.parseDateTime(text, ActivityInitHelper.inputFormatter)
