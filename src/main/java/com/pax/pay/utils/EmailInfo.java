package com.pax.pay.utils;

import com.pax.edc.R;
import com.pax.settings.SysParam;

/**
 * The mail server that e-mail receipts go out through, as the settings give it. An SSL port of 0
 * means plain SMTP on the SMTP port.
 */
public class EmailInfo {
    private String hostName;
    private int port;
    private int sslPort;
    private String userName;
    private String password;
    private String from;

    public static EmailInfo generateSmtpInfo() {
        SysParam param = SysParam.getInstance();
        EmailInfo info = new EmailInfo();
        info.hostName = param.getString(R.string.EDC_SMTP_HOST_NAME);
        info.port = param.getInt(R.string.EDC_SMTP_PORT);
        info.sslPort = param.getInt(R.string.EDC_SMTP_SSL_PORT);
        info.userName = param.getString(R.string.EDC_SMTP_USERNAME);
        info.password = param.getString(R.string.EDC_SMTP_PASSWORD);
        info.from = param.getString(R.string.EDC_SMTP_FROM);
        return info;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    public int getSslPort() {
        return sslPort;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getFrom() {
        return from;
    }
}
