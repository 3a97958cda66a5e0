package converter.scalars;

import fg.f_2;

import hf.g0_2;

import java.io.IOException;

final class CharacterResponseBodyConverter implements f_2<g0_2, Character> {
  static final CharacterResponseBodyConverter INSTANCE = new CharacterResponseBodyConverter();

  @Override public Character a(g0_2 value) throws IOException {
    String body = value.T();
    // Only a body of exactly one char converts; empty text or "ab" fails with IOException.
    if (body.length() != 1) {
      throw new IOException("Expected body of length 1 for Character conversion but was "
          + body.length());
    }
    return body.charAt(0);
  }
}
