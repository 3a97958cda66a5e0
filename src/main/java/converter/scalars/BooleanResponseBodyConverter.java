/*
 * Turns a whole response body into a Boolean through Boolean.valueOf, so only the text "true", in
 * any letter case, gives true.
 */
package converter.scalars;

import retrofit2.Converter;

import okhttp3.ResponseBody;

import java.io.IOException;

final class BooleanResponseBodyConverter implements Converter<ResponseBody, Boolean> {
  static final BooleanResponseBodyConverter INSTANCE = new BooleanResponseBodyConverter();

  @Override public Boolean convert(ResponseBody value) throws IOException {
    return Boolean.valueOf(value.string());
  }
}
