/*
 * Supplies Retrofit with converters between plain-text bodies and strings, primitives and their
 * boxed types. Request values of any of these types go to one shared converter that writes
 * String.valueOf text, while each response type maps to its own singleton parser that reads the
 * whole body as a string first. Returning null tells Retrofit this factory does not handle the
 * type, so other registered factories can be asked.
 */
package converter.scalars;

import retrofit2.Converter;
import retrofit2.Retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter factory for strings, primitives and their boxed types. Returns {@code null} for any
 * other type.
 */
public final class ScalarConverterFactory extends Converter.Factory {

  /**
   * Instances come only from create(); the factory holds no state, so every instance behaves the
   * same.
   */
  private ScalarConverterFactory(){}

  public static ScalarConverterFactory create() {
    return new ScalarConverterFactory();
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // Types are compared by identity, so a parameterized or wildcard Type never matches here and
    // ends in null.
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

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, Retrofit retrofit) {
    // Primitive and boxed forms share one converter, so an int return type and an Integer return
    // type both get IntegerResponseBodyConverter.INSTANCE.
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
