package converter.scalars;

import fg.f_2;

import hf.g0_2;

final class DoubleResponseBodyConverter implements f_2<g0_2, Double> {
  static final DoubleResponseBodyConverter INSTANCE = new DoubleResponseBodyConverter();

  @Override public Double a(g0_2 value) {
    // Surrounding whitespace is trimmed, and "NaN", "Infinity" and hex forms also parse.
    return Double.valueOf(value.T());
  }
}
