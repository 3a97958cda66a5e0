/*
 * Holds a single string resource id as a static constant for other code to share.
 */
package app.constants;

import com.selsatro.AseguradoraGeneralApp.R;

public final class ResourceIds {

    //region Strings
    public static final int stringResourceId = R.string.fiscal_id_ph;
    //endregion

}
