package converter.scalars;

import fg.f_2;

import hf.g0_2;

final class FloatResponseBodyConverter implements f_2<g0_2, Float> {
  static final FloatResponseBodyConverter INSTANCE = new FloatResponseBodyConverter();

  @Override public Float a(g0_2 value) {
    // Values beyond float range become Infinity rather than failing, e.g. "1e40".
    return Float.valueOf(value.T());
  }
}
