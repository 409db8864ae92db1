/*
 * Builds a MIME message whose only part is the customer-copy receipt as a base64 PNG, then sends
 * it over SMTP with Apache Commons Net. send opens implicit TLS on the SSL port when that port is
 * above 0, and the plain port otherwise. It then walks the SMTP dialogue as one chain of checks.
 * Any refused step or exception goes through fail, and disconnect runs in finally whatever the
 * outcome.
 */
package com.pax.pay.trans.receipt.paperless;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.pax.bizlib.data.entity.TransData;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.utils.LogUtils;
import com.pax.edc.R;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.receipt.PrintListener;
import com.pax.pay.utils.EmailInfo;
import com.pax.pay.utils.Utils;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Sends the customer copy of a transaction's receipt, as a PNG image, to the e-mail address that
 * the transaction holds, through the mail server of the settings (logging in when it has a user).
 */
public class ReceiptEmailTrans {
    private static final String TAG = "ReceiptEmailTrans";
    /**
     * Copy number passed to PrinterUtils.transReceipt, the same value PrintTask prints its
     * customer copy with.
     */
    private static final int CUSTOMER_COPY = 2;
    private static final String BOUNDARY = "receipt-part";

    /**
     * @return 0 when the server took the mail, -1 otherwise (the listener is told why)
     */
    public int send(TransData transData, EmailInfo emailInfo, boolean isRePrint, PrintListener listener) {
        // With no address, it fails before any network work, and the listener still gets the error
        // message.
        if (TextUtils.isEmpty(transData.getEmail())) {
            return fail(listener, null);
        }
        boolean ssl = emailInfo.getSslPort() > 0;
        AuthenticatingSMTPClient client = null;
        try {
            String invoice = Component.getPaddedNumber(transData.getInvoiceNo(), 6);
            // A blank line ends the headers, and the closing boundary ends with two hyphens. The
            // receipt is rendered here inside the try, so a rendering failure is caught like a
            // network one.
            String message = "From: " + emailInfo.getFrom() + "\r\n"
                    + "To: " + transData.getEmail() + "\r\n"
                    + "Subject: " + Utils.getString(R.string.receipt_email_subject, invoice) + "\r\n"
                    + "MIME-Version: 1.0\r\n"
                    + "Content-Type: multipart/mixed; boundary=\"" + BOUNDARY + "\"\r\n\r\n"
                    + "--" + BOUNDARY + "\r\n"
                    + "Content-Type: image/png; name=\"receipt" + invoice + ".png\"\r\n"
                    + "Content-Transfer-Encoding: base64\r\n"
                    + "Content-Disposition: attachment; filename=\"receipt" + invoice + ".png\"\r\n\r\n"
                    + Base64.encodeToString(receiptPng(transData, isRePrint), Base64.CRLF)
                    + "\r\n--" + BOUNDARY + "--\r\n";
            // The argument true makes TLS implicit, so the handshake happens on connect.
            client = ssl ? new AuthenticatingSMTPClient("TLS", true) : new AuthenticatingSMTPClient();
            client.connect(emailInfo.getHostName(), ssl ? emailInfo.getSslPort() : emailInfo.getPort());
            // && short-circuits, so each step runs only after the previous one succeeded:
            // greeting, EHLO, LOGIN (skipped without a user name), MAIL FROM, RCPT TO, DATA.
            boolean sent = SMTPReply.isPositiveCompletion(client.getReplyCode())
                    && SMTPReply.isPositiveCompletion(client.ehlo("localhost"))
                    && (TextUtils.isEmpty(emailInfo.getUserName()) || client.auth(
                    AuthenticatingSMTPClient.AUTH_METHOD.LOGIN, emailInfo.getUserName(), emailInfo.getPassword()))
                    && client.setSender(emailInfo.getFrom())
                    && client.addRecipient(transData.getEmail())
                    && client.sendShortMessageData(message);
            // QUIT is sent whether or not the chain succeeded.
            client.logout();
            return sent ? 0 : fail(listener, null);
        } catch (Exception e) {
            return fail(listener, e);
        } finally {
            disconnect(client);
        }
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect.
     */
    private static byte[] receiptPng(TransData transData, boolean isRePrint) {
        Bitmap bitmap = PrinterUtils.transReceipt(BaseApplication.getAppContext(), transData, isRePrint, CUSTOMER_COPY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Logs with the exception when there is one (null for a refused step). It returns -1, so
     * callers can return fail(...) directly.
     */
    private static int fail(PrintListener listener, Exception e) {
        LogUtils.e(TAG, "mail not sent", e);
        if (listener != null) {
            listener.onShowMessage(null, Utils.getString(R.string.err_send));
        }
        return -1;
    }

    /**
     * client is null when construction threw. A failed disconnect is only logged, so it cannot
     * change what send returns.
     */
    private static void disconnect(SMTPClient client) {
        if (client != null && client.isConnected()) {
            try {
                client.disconnect();
            } catch (IOException e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }
}
