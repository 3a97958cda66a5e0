/*
 * Parses the whole response body as a decimal Byte; text outside -128..127 or not a number throws
 * NumberFormatException.
 */
package converter.scalars;

import retrofit2.Converter;

import okhttp3.ResponseBody;

import java.io.IOException;

final class ByteResponseBodyConverter implements Converter<ResponseBody, Byte> {
  static final ByteResponseBodyConverter INSTANCE = new ByteResponseBodyConverter();

  @Override public Byte convert(ResponseBody value) throws IOException {
    return Byte.valueOf(value.string());
  }
}
