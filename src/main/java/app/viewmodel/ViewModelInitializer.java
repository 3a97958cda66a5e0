/*
 * Pairs a view model class with the function that builds it from creation extras. Both must be
 * non-null, and both are fixed once the object is constructed.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelInitializer<T extends ViewModel> {
    private final Class<T> viewModelClass;
    private final Function1<CreationExtras, T> initializer;

    public ViewModelInitializer(Class<T> clazz, Function1<? super CreationExtras, ? extends T> initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.viewModelClass = clazz;
        // The unchecked cast only narrows the wildcard type; the function still returns a T.
        this.initializer = (Function1<CreationExtras, T>) initializer;
    }

    public final Class<T> getViewModelClass() {
        return viewModelClass;
    }

    public final Function1<CreationExtras, T> getInitializer() {
        return initializer;
    }
}
