package converter.scalars;

import fg.f_2;

import hf.g0_2;

final class BooleanResponseBodyConverter implements f_2<g0_2, Boolean> {
  static final BooleanResponseBodyConverter INSTANCE = new BooleanResponseBodyConverter();

  /**
   * Any text other than "true", in any letter case, yields false rather than throwing.
   */
  @Override public Boolean a(g0_2 value) {
    return Boolean.valueOf(value.T());
  }
}
