/*
 * Merges Kotlin's callable reflection type and function marker into one generic interface.
 */
package ze;

import kotlin.Function;
import kotlin.reflect.KCallable;

/**
 * R is the return type shared by both supertypes.
 */
public interface CombinedHandler <R>
        extends KCallable<R>, Function<R>{}
