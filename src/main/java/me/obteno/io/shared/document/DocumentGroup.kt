package me.obteno.io.shared.document

import java.io.Serializable

/**
 * A document group (the unit a document list is shown for). Serializable, because it travels in
 * the EXTRA_KEY_GROUP_DATA extra of DocumentActivity and of the group-select result.
 */
data class DocumentGroup(val id: String, val name: String) : Serializable
