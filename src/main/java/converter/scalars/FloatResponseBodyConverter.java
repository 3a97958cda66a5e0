/*
 * Parses the whole response body with Float.valueOf; values beyond float range become infinity
 * rather than failing.
 */
package converter.scalars;

import retrofit2.Converter;

import okhttp3.ResponseBody;

import java.io.IOException;

final class FloatResponseBodyConverter implements Converter<ResponseBody, Float> {
  static final FloatResponseBodyConverter INSTANCE = new FloatResponseBodyConverter();

  @Override public Float convert(ResponseBody value) throws IOException {
    return Float.valueOf(value.string());
  }
}
