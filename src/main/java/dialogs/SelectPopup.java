/*
 * Holds a context, a listener and a list of Items. show builds the labels in list order, so the
 * tapped index picks the matching Item for the listener.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * A list of choices; picking one hands it to the listener and closes the list.
 */
public class SelectPopup {
    public interface Listener {
        void onSelected(Item item);
    }

    public static class Item {
        private final int id;
        private final String label;

        public Item(int id, String label) {
            this.id = id;
            this.label = label;
        }

        public int getId() {
            return id;
        }
    }

    private final Context context;
    private final Listener listener;
    /**
     * Null until setItems, so show needs setItems called first.
     */
    private List<Item> items;

    public SelectPopup(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void show() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = items.get(i).label;
        // The builder's item list closes the dialog on a tap; the listener gets the Item, whose id
        // tells the choices apart.
        new AlertDialog.Builder(context).setItems(labels, (dialog, which) -> listener.onSelected(items.get(which))).show();
    }
}
