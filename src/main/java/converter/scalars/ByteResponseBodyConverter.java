package converter.scalars;

import fg.f_2;

import hf.g0_2;

final class ByteResponseBodyConverter implements f_2<g0_2, Byte> {
  static final ByteResponseBodyConverter INSTANCE = new ByteResponseBodyConverter();

  @Override public Byte a(g0_2 value) {
    // Text that is not an integer in -128..127 throws NumberFormatException.
    return Byte.valueOf(value.T());
  }
}
