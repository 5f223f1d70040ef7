/*
 * Registers the document feature's ten view models with the hand-built components in three places
 * that must stay in step: keys feeds the key set, providers feeds the plain provider map, and
 * assisted feeds the assisted-factory map. Only DocumentViewerViewModel has a plain provider. The
 * other nine are built by factories that take screen arguments, and all ten get the AppComponent's
 * cached DocumentRepository.
 */
package me.obteno.io.di;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

import me.obteno.data.network.repository.DocumentRepository;
import me.obteno.io.feature.document.detail.DocumentDetailViewModel;
import me.obteno.io.feature.document.history.DocumentHistoryViewModel;
import me.obteno.io.feature.document.list.DocumentListLeaderViewModel;
import me.obteno.io.feature.document.list.DocumentListStaffViewModel;
import me.obteno.io.feature.document.list.DocumentSearchLeaderViewModel;
import me.obteno.io.feature.document.list.DocumentSearchStaffViewModel;
import me.obteno.io.feature.document.status.DocumentStatusViewModel;
import me.obteno.io.feature.document.status.EditReferenceUserViewModel;
import me.obteno.io.feature.document.viewer.DocumentComponentViewerViewModel;
import me.obteno.io.feature.document.viewer.DocumentViewerViewModel;

/**
 * The document feature's view models for the hand-written components: their keys, the plain one's
 * provider, and the assisted ones' factories (handed to hiltViewModel's creationCallback).
 */
final class DocumentViewModels {
    private DocumentViewModels() {
    }

    /**
     * Every class listed here also needs an entry in providers or assisted; a key with neither
     * leaves Hilt nothing to build the view model with.
     */
    static void keys(Map<Class<?>, Boolean> keys) {
        for (Class<?> c : new Class<?>[]{DocumentViewerViewModel.class, DocumentListLeaderViewModel.class,
                DocumentListStaffViewModel.class, DocumentSearchLeaderViewModel.class, DocumentSearchStaffViewModel.class,
                DocumentStatusViewModel.class, EditReferenceUserViewModel.class, DocumentDetailViewModel.class,
                DocumentComponentViewerViewModel.class, DocumentHistoryViewModel.class}) {
            keys.put(c, Boolean.TRUE);
        }
    }

    static void providers(Map<Class<?>, Provider<ViewModel>> map, AppComponent app) {
        // The repository is fetched when the view model is created, not when the map is built.
        map.put(DocumentViewerViewModel.class, () -> new DocumentViewerViewModel(app.documentRepository()));
    }

    static void assisted(Map<Class<?>, Object> map, AppComponent app) {
        // Fetched once as the map is built and captured by all nine factories; AppComponent caches
        // it, so it is the same instance the provider path uses.
        DocumentRepository repository = app.documentRepository();
        // The cast gives each lambda its view model's factory interface, which is the type the
        // stored Object must have for the screen's creation callback.
        map.put(DocumentListLeaderViewModel.class,
                (DocumentListLeaderViewModel.ListViewModelFactory) group -> new DocumentListLeaderViewModel(group, repository));
        map.put(DocumentListStaffViewModel.class,
                (DocumentListStaffViewModel.Factory) group -> new DocumentListStaffViewModel(group, repository));
        map.put(DocumentSearchLeaderViewModel.class,
                (DocumentSearchLeaderViewModel.Factory) groupId -> new DocumentSearchLeaderViewModel(groupId, repository));
        map.put(DocumentSearchStaffViewModel.class,
                (DocumentSearchStaffViewModel.Factory) groupId -> new DocumentSearchStaffViewModel(groupId, repository));
        map.put(DocumentStatusViewModel.class,
                (DocumentStatusViewModel.Factory) (id, userName) -> new DocumentStatusViewModel(id, userName, repository));
        map.put(EditReferenceUserViewModel.class,
                (EditReferenceUserViewModel.Factory) id -> new EditReferenceUserViewModel(id, repository));
        map.put(DocumentDetailViewModel.class,
                (DocumentDetailViewModel.Factory) id -> new DocumentDetailViewModel(id, repository));
        map.put(DocumentComponentViewerViewModel.class, (DocumentComponentViewerViewModel.ViewerModelFactory)
                (id, isTask, isPreview) -> new DocumentComponentViewerViewModel(id, isTask, isPreview, repository));
        map.put(DocumentHistoryViewModel.class,
                (DocumentHistoryViewModel.Factory) id -> new DocumentHistoryViewModel(id, repository));
    }
}
