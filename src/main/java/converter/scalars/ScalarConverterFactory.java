package converter.scalars;

import fg.f_2;
import fg.u_2;

import hf.e0_2;
import hf.g0_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter factory for strings, primitives and their boxed types. Returns {@code null} for any
 * other type.
 */
public final class ScalarConverterFactory extends f_2.a_2 {

  /**
   * The factory holds no state, so each instance from create behaves the same.
   */
  private ScalarConverterFactory(){}

  public static ScalarConverterFactory create() {
    return new ScalarConverterFactory();
  }

  /**
   * Types are compared by identity, so only these exact classes match, and a parameterized type
   * such as List<String> never does. Every listed type shares one String.valueOf converter: 'a'
   * becomes "a" and 3.0 becomes "3.0".
   */
  @Override
  public f_2<?, e0_2> c(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u_2 retrofit) {
    if (type == String.class
        || type == boolean.class || type == Boolean.class
        || type == byte.class || type == Byte.class
        || type == char.class || type == Character.class
        || type == double.class || type == Double.class
        || type == float.class || type == Float.class
        || type == int.class || type == Integer.class
        || type == long.class || type == Long.class
        || type == short.class || type == Short.class) {
      return ScalarToRequestBodyConverter.INSTANCE;
    }
    return null;
  }

  /**
   * Each primitive and its boxed form map to the same converter. Number parse failures are
   * unchecked, while Character fails with IOException.
   */
  @Override
  public f_2<g0_2, ?> d(Type type,
      Annotation[] annotations, u_2 retrofit) {
    if (type == String.class) {
      return StringResponseBodyConverter.INSTANCE;
    }
    if (type == Boolean.class || type == boolean.class) {
      return BooleanResponseBodyConverter.INSTANCE;
    }
    if (type == Byte.class || type == byte.class) {
      return ByteResponseBodyConverter.INSTANCE;
    }
    if (type == Character.class || type == char.class) {
      return CharacterResponseBodyConverter.INSTANCE;
    }
    if (type == Double.class || type == double.class) {
      return DoubleResponseBodyConverter.INSTANCE;
    }
    if (type == Float.class || type == float.class) {
      return FloatResponseBodyConverter.INSTANCE;
    }
    if (type == Integer.class || type == int.class) {
      return IntegerResponseBodyConverter.INSTANCE;
    }
    if (type == Long.class || type == long.class) {
      return LongResponseBodyConverter.INSTANCE;
    }
    if (type == Short.class || type == short.class) {
      return ShortResponseBodyConverter.INSTANCE;
    }
    return null;
  }
}
