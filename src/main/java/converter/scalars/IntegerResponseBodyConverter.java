package converter.scalars;

import fg.f_2;

import hf.g0_2;

final class IntegerResponseBodyConverter implements f_2<g0_2, Integer> {
  static final IntegerResponseBodyConverter INSTANCE = new IntegerResponseBodyConverter();

  @Override public Integer a(g0_2 value) {
    // Whitespace or a decimal point, as in " 5" or "5.0", throws NumberFormatException.
    return Integer.valueOf(value.T());
  }
}
