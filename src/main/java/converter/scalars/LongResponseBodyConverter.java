package converter.scalars;

import fg.f_2;

import hf.g0_2;

final class LongResponseBodyConverter implements f_2<g0_2, Long> {
  static final LongResponseBodyConverter INSTANCE = new LongResponseBodyConverter();

  @Override public Long a(g0_2 value) {
    // Text past the long range, or with a trailing "L", throws NumberFormatException.
    return Long.valueOf(value.T());
  }
}
