package converter.scalars;

import fg.f_2;

import hf.e0_2;
import hf.z_2;

/** Converts any value to a plain-text body using {@code String.valueOf}. */
final class ScalarToRequestBodyConverter<T> implements f_2<T, e0_2> {
  /**
   * One shared instance serves every scalar type, since the converter keeps no state.
   */
  static final ScalarToRequestBodyConverter<Object> INSTANCE =
      new ScalarToRequestBodyConverter<Object>();

  private static final z_2 MEDIA_TYPE = z_2.e("text/plain; charset=UTF-8");

  private ScalarToRequestBodyConverter() {
  }

  /**
   * A null value becomes the text "null", because String.valueOf(Object) is the overload chosen.
   */
  @Override public e0_2 a(T value) {
    return e0_2.c(MEDIA_TYPE, String.valueOf(value));
  }
}
