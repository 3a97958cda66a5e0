package app.viewmodel;

import androidx.lifecycle.e0_2;
import androidx.lifecycle.f0_2;

import java.util.ArrayList;
import java.util.List;

import se.l_2;

/**
 * Registration order matters because the factory lets the last entry for a class win.
 */
public final class InitializerBuilder {
    private final List<ViewModelInitializer<?>> initializers = new ArrayList<>();

    public final <T extends e0_2> void addInitializer(ze.b_2<T> clazz, l_2<? super CreationExtras, ? extends T> initializer) {
        te.l_2.f(clazz, "clazz");
        te.l_2.f(initializer, "initializer");
        initializers.add(new ViewModelInitializer<>(re.a_2.a(clazz), initializer));
    }

    public final f0_2.b_2 build() {
        // The list is copied into a new array, so later additions don't reach an already built
        // factory.
        return new InitializerViewModelFactory(initializers.toArray(new ViewModelInitializer[0]));
    }
}
