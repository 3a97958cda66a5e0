package converter.scalars;

import fg.f_2;

import hf.g0_2;

final class StringResponseBodyConverter implements f_2<g0_2, String> {
  static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

  @Override public String a(g0_2 value) {
    // The text is returned unchanged, including an empty body.
    return value.T();
  }
}
