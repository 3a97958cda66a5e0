/*
 * Parses the whole response body as a decimal Long, so "42" gives 42L and an empty or non-numeric
 * body throws NumberFormatException.
 */
package converter.scalars;

import retrofit2.Converter;

import okhttp3.ResponseBody;

import java.io.IOException;

final class LongResponseBodyConverter implements Converter<ResponseBody, Long> {
  static final LongResponseBodyConverter INSTANCE = new LongResponseBodyConverter();

  @Override public Long convert(ResponseBody value) throws IOException {
    return Long.valueOf(value.string());
  }
}
