package app.viewmodel;

import androidx.lifecycle.e0_2;

import se.l_2;

/**
 * Pairs a class with the function that builds it. The factory matches requests against the stored
 * class.
 */
public final class ViewModelInitializer<T extends e0_2> {
    private final Class<T> viewModelClass;
    private final l_2<CreationExtras, T> initializer;

    public ViewModelInitializer(Class<T> clazz, l_2<? super CreationExtras, ? extends T> initializer) {
        te.l_2.f(clazz, "clazz");
        te.l_2.f(initializer, "initializer");
        this.viewModelClass = clazz;
        // Generics are erased, so this cast checks nothing at runtime. A wrong result type only
        // surfaces where the value is used.
        this.initializer = (l_2<CreationExtras, T>) initializer;
    }

    public final Class<T> getViewModelClass() {
        return viewModelClass;
    }

    public final l_2<CreationExtras, T> getInitializer() {
        return initializer;
    }
}
