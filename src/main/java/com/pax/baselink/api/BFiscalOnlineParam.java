package com.pax.baselink.api;

import com.pax.base.mis.BaseFiscalOnlineProcessParam;

/**
 * What the app asks of a fiscal online process: the same values the base is sent.
 */
public class BFiscalOnlineParam extends BaseFiscalOnlineProcessParam {
}
