package androidx.databinding;

/**
 * The data binding runtime refers to this interface but does not ship it: the data binding compiler
 * generates it (a getter per instance @BindingAdapter class). Empty here: the app has none.
 */
public interface DataBindingComponent {
}
