/*
 * Holds styleable attribute arrays, each an ordered list of attribute resource identifiers, plus
 * an index constant into one of them; every field is assigned once in the static initializer.
 */
package androidx.drawerlayout;

public final class R$styleable {

  public static final int[] ColorStateListItem,
      DrawerLayout,
      FontFamily,
      FontFamilyFont,
      GradientColor,
      GradientColorItem;

  public static final int DrawerLayout_elevation;

  static {
    // An index into the DrawerLayout array: 0 selects its only entry, which is where that
    // attribute's value is found in values read for that array.
    DrawerLayout_elevation = 0;
    ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968632, 2130969227};
    DrawerLayout = new int[]{2130968976};
    FontFamily = new int[]{2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069};
    FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969061, 2130969070, 2130969071,
        2130969072, 2130969872};
    GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
        16844048, 16844049, 16844050, 16844051};
    GradientColorItem = new int[]{16843173, 16844052};
  }
}
