/*
 * Turns a response body of exactly one character into a Character, and fails with an IOException
 * naming the length otherwise.
 */
package converter.scalars;

import retrofit2.Converter;

import okhttp3.ResponseBody;

import java.io.IOException;

final class CharacterResponseBodyConverter implements Converter<ResponseBody, Character> {
  static final CharacterResponseBodyConverter INSTANCE = new CharacterResponseBodyConverter();

  @Override public Character convert(ResponseBody value) throws IOException {
    String body = value.string();
    // An empty body gives length 0 and "ab" gives 2; both are rejected here.
    if (body.length() != 1) {
      throw new IOException("Expected body of length 1 for Character conversion but was "
          + body.length());
    }
    return body.charAt(0);
  }
}
