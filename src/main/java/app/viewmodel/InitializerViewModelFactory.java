package app.viewmodel;

import androidx.lifecycle.e0_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.g0_2;

import te.l_2;

/**
 * Creates instances by looking up the class in a list of initializers. Only an exact class match
 * counts, so a subclass or interface request throws.
 */
public final class InitializerViewModelFactory implements f0_2.b_2 {

    private final ViewModelInitializer<?>[] initializers;

    public InitializerViewModelFactory(ViewModelInitializer<?>... initializers) {
        l_2.f(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public e0_2 a(Class clazz) {
        return g0_2.a(this, clazz);
    }

    @Override
    public <T extends e0_2> T b(Class<T> modelClass, CreationExtras extras) {
        l_2.f(modelClass, "modelClass");
        l_2.f(extras, "extras");
        e0_2 vm = null;

        // The last initializer registered for the class decides the result
        for (ViewModelInitializer<?> initializer : initializers) {
            // The match uses equality, not assignability.
            if (l_2.a(initializer.getViewModelClass(), modelClass)) {
                Object result = initializer.getInitializer().i(extras);

                if (result instanceof e0_2) {
                    vm = (e0_2) result;
                } else {
                    // A non-matching result clears any earlier match, so the final matching
                    // initializer alone decides whether the call throws.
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
