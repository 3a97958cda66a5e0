package converter.scalars;

import fg.f_2;

import hf.g0_2;

final class ShortResponseBodyConverter implements f_2<g0_2, Short> {
  static final ShortResponseBodyConverter INSTANCE = new ShortResponseBodyConverter();

  @Override public Short a(g0_2 value) {
    // Values outside -32768..32767, e.g. "40000", throw NumberFormatException.
    return Short.valueOf(value.T());
  }
}
