/*
 * Maps a layout id to the constructor of its binding and builds that binding over the inflated
 * root view. The static table is filled once when the class loads, and each constructor takes the
 * component and the one root view.
 */
package androidx.databinding;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import databinding.FragmentSearchTodoBinding;
import databinding.TryDemoBinding;
import databinding.FragmentStaffHomeBinding;

import me.obteno.io.BR;
import me.obteno.io.R;

/**
 * DataBindingUtil loads this class by name (the data binding compiler normally generates it): it
 * maps a layout id to its hand-written binding class, one line per layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keyed by layout resource id; a layout missing here gets null from getDataBinder.
     */
    private static final Map<Integer, BiFunction<DataBindingComponent, View, ViewDataBinding>> BINDINGS = new HashMap<>();

    static {
        BINDINGS.put(R.layout.try_demo, TryDemoBinding::new);
        BINDINGS.put(R.layout.fragment_search_todo, FragmentSearchTodoBinding::new);
        BINDINGS.put(R.layout.fragment_staff_home, FragmentStaffHomeBinding::new);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        BiFunction<DataBindingComponent, View, ViewDataBinding> binding = BINDINGS.get(layoutId);
        return binding == null ? null : binding.apply(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A layout with several root views never gets a binding here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // No tag is known, so every tag maps to 0.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only the viewModel variable id has a name; any other id gives null.
        return id == BR.viewModel ? "viewModel" : null;
    }
}
