/*
 * Parses the whole response body with Double.valueOf, which accepts forms such as "1.5", "-2e3" or
 * "NaN" and throws NumberFormatException on other text.
 */
package converter.scalars;

import retrofit2.Converter;

import okhttp3.ResponseBody;

import java.io.IOException;

final class DoubleResponseBodyConverter implements Converter<ResponseBody, Double> {
  static final DoubleResponseBodyConverter INSTANCE = new DoubleResponseBodyConverter();

  @Override public Double convert(ResponseBody value) throws IOException {
    return Double.valueOf(value.string());
  }
}
