/*
 * Creates view models by looking up the requested class among a fixed array of class-and-function
 * pairs. Matching functions are run with the creation extras, and an unknown class throws
 * IllegalArgumentException.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerViewModelFactory implements ViewModelProvider.Factory {

    private final ViewModelInitializer<?>[] initializers;

    public InitializerViewModelFactory(ViewModelInitializer<?>... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class clazz) {
        return ViewModelProvider.Factory.super.create(clazz);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        ViewModel vm = null;

        // The last initializer registered for the class decides the result
        for (ViewModelInitializer<?> initializer : initializers) {
            // Classes are matched by equality only, so a subclass of a registered class finds no
            // entry.
            if (Intrinsics.areEqual(initializer.getViewModelClass(), modelClass)) {
                Object result = initializer.getInitializer().invoke(extras);

                if (result instanceof ViewModel) {
                    vm = (ViewModel) result;
                } else {
                    // A non-ViewModel result resets vm. For example, a valid match followed by a
                    // later match that returns null still ends in the exception.
                    vm = null;
                }
            }
        }

        if (vm != null) {
            //noinspection unchecked
            return (T) vm;
        }

        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }
}
