/*
 * Hands back the whole response body as text, decoded with the charset of its content type, or
 * UTF-8 when none is given.
 */
package converter.scalars;

import retrofit2.Converter;

import okhttp3.ResponseBody;

import java.io.IOException;

final class StringResponseBodyConverter implements Converter<ResponseBody, String> {
  static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

  @Override public String convert(ResponseBody value) throws IOException {
    return value.string();
  }
}
