/*
 * Parses the whole response body as a decimal Short; numbers outside -32768..32767 throw
 * NumberFormatException.
 */
package converter.scalars;

import retrofit2.Converter;

import okhttp3.ResponseBody;

import java.io.IOException;

final class ShortResponseBodyConverter implements Converter<ResponseBody, Short> {
  static final ShortResponseBodyConverter INSTANCE = new ShortResponseBodyConverter();

  @Override public Short convert(ResponseBody value) throws IOException {
    return Short.valueOf(value.string());
  }
}
