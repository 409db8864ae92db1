package com.pax.bizlib.params;

import com.pax.bizlib.R;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.ResourceUtil;

/**
 * Answers questions on the terminal's settings. The contactless reader in use is the setting
 * EDC_CLSS_MODE: CLSS_INTERNAL (the default), CLSS_EXTERNAL or CLSS_BOTH.
 */
public class ParamHelper {
    public static final String CLSS_INTERNAL = "INTERNAL";
    public static final String CLSS_EXTERNAL = "EXTERNAL";
    public static final String CLSS_BOTH = "BOTH";

    private ParamHelper() {
    }

    public static boolean isClssBothSupport() {
        return CLSS_BOTH.equals(getClssMode());
    }

    public static boolean isClssInternal() {
        return CLSS_INTERNAL.equals(getClssMode());
    }

    private static String getClssMode() {
        return new SharedPrefUtil(BaseApplication.getAppContext())
                .getString(ResourceUtil.getString(R.string.EDC_CLSS_MODE), CLSS_INTERNAL);
    }
}
