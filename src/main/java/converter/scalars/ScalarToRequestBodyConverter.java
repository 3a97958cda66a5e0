/*
 * Writes any value as a UTF-8 plain-text request body, so 42 becomes "42" and a null value becomes
 * the text "null".
 */
package converter.scalars;

import retrofit2.Converter;

import okhttp3.RequestBody;
import okhttp3.MediaType;

/** Converts any value to a plain-text body using {@code String.valueOf}. */
final class ScalarToRequestBodyConverter<T> implements Converter<T, RequestBody> {
  /**
   * One raw-typed instance serves every scalar type because convert relies only on String.valueOf.
   */
  static final ScalarToRequestBodyConverter<Object> INSTANCE =
      new ScalarToRequestBodyConverter<Object>();

  private static final MediaType MEDIA_TYPE = MediaType.get("text/plain; charset=UTF-8");

  private ScalarToRequestBodyConverter() {
  }

  @Override public RequestBody convert(T value) {
    return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
  }
}
