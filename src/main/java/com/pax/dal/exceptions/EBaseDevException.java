/*
 * Lists base error codes, each paired with an English and a Chinese message; BaseDevException
 * reads a constant's code and the message that getErrMsg selects by language.
 */
package com.pax.dal.exceptions;

import com.pax.dal.utils.Utils;

/**
 * Description:  Base error
 */
public enum EBaseDevException {
    DEVICES_ERR_UNEXPECTED(97, "unexpected error", "未知异常"),
    DEVICES_ERR_INVALID_ARGUMENT(98, "invalid argument error", "参数错误"),
    DEVICES_ERR_CONNECT(99, "connect error", "RPC I/O 连接异常"),
    DEVICES_ERR_NO_SUPPORT(100, "not support error", "不支持"),
    DEVICES_ERR_NO_PERMISSION(101, "no permission error", "无权限异常"),

    BASE_ERR_FILE_TYPE(-6, "file type error", "文件类型错误"),
    BASE_ERR_COMM_TIME_OUT(-4, "comm time out error", "通信超时"),
    BASE_ERR_FILE_NO_EXIST(-2, "file not exist error", "文件不存在"),
    BASE_ERR_FILE_TOOBIG(-14, "file too big error", "文件太大"),
    BASE_ERR_GET_CFG(-99, "get configuration error", "读取底座配置信息失败"),
    BASE_ERR_NOT_SUPPORT_CFG_KEY(-100, "Not Support for this config key", "不支持该配置信息键值"),
    /**
     * Shares its English text with DEVICES_ERR_INVALID_ARGUMENT, so only the code (-12 versus 98)
     * tells the two apart.
     */
    BASE_ERR_PARAM(-12, "invalid argument error", "参数错误"),
    BASE_ERR_READ_FILE(-8, "read file error", "读文件错误"),
    BASE_ERR_FIle_SIG(-1, "file signature error", "文件签名错误"),
    BASE_ERR_WRITE_FILE(-7, "write file error", "写文件错误"),
    SERVICE_NOT_AVAILABLE(1, "service not available", "服务不可用错误");

    private int errCodeFromBasement;
    private String errMsgEn;
    private String errMsgCn;

    EBaseDevException(int errCodeFromBasement, String errMsgEn, String errMsnCn) {
        this.errCodeFromBasement = errCodeFromBasement;
        this.errMsgEn = errMsgEn;
        this.errMsgCn = errMsnCn;
    }

    public int getErrCodeFromBasement() {
        return errCodeFromBasement;
    }

    /**
     * Returns the Chinese text when Utils.isZh() is true and the English text otherwise; the
     * choice is made on each call, not fixed when the constant is built.
     */
    public String getErrMsg() {
        if (Utils.isZh()) {
            return errMsgCn;
        }
        return errMsgEn;
    }
}
