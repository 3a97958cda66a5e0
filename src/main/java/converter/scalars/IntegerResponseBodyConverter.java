/*
 * Parses the whole response body as a decimal Integer; text such as "12 " with a trailing space,
 * or "3000000000", throws NumberFormatException.
 */
package converter.scalars;

import retrofit2.Converter;

import okhttp3.ResponseBody;

import java.io.IOException;

final class IntegerResponseBodyConverter implements Converter<ResponseBody, Integer> {
  static final IntegerResponseBodyConverter INSTANCE = new IntegerResponseBodyConverter();

  @Override public Integer convert(ResponseBody value) throws IOException {
    return Integer.valueOf(value.string());
  }
}
