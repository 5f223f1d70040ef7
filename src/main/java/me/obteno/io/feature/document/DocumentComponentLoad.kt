/*
 * Supplies an extension on the viewer view model that only forwards to its own loadComponents
 * call.
 */
package me.obteno.io.feature.document

import me.obteno.io.feature.document.viewer.DocumentComponentViewerViewModel

/** 현재 뷰어의 컴포넌트를 로드한다. */
internal fun DocumentComponentViewerViewModel.loadDocumentComponent() {
    loadComponents()
}
