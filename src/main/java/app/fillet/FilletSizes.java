/*
 * Four dimension resource ids for small, medium, large and extra-large fillet values, looked up
 * through resources by callers.
 */
package app.fillet;

import com.torviria.vbaseres.R;

public abstract class FilletSizes {
    public static final int filletSmall = R.dimen.torviria_vbaseres_fillet_s_value_rom15_0;
    public static final int filletMedium = R.dimen.torviria_vbaseres_fillet_m_value_rom15_0;
    public static final int filletLarge = R.dimen.torviria_vbaseres_fillet_l_value_rom15_0;
    public static final int filletExtraLarge = R.dimen.torviria_vbaseres_fillet_xl_value_rom15_0;
}
