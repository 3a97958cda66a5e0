/*
 * Collects pairs of a view model class and a function that creates it, then turns them into a
 * factory. Each call to build copies the list into a new array, so later additions do not change
 * factories already built.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class InitializerBuilder {
    private final List<ViewModelInitializer<?>> initializers = new ArrayList<>();

    public final <T extends ViewModel> void addInitializer(KClass<T> clazz, Function1<? super CreationExtras, ? extends T> initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        // The Kotlin class is converted to its Java Class, which is what the factory compares
        // against.
        initializers.add(new ViewModelInitializer<>(JvmClassMappingKt.getJavaClass(clazz), initializer));
    }

    public final ViewModelProvider.Factory build() {
        return new InitializerViewModelFactory(initializers.toArray(new ViewModelInitializer[0]));
    }
}
