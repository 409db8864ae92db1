package com.pax.pay.trans.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.settings.SysParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionSendEmailTest {

    @After
    public void tearDown() {
        DaoManager.getInstance().getOpenHelper().close();
    }

    @Test
    public void theReceiptGoesToTheCardholderAsAPngThroughTheMailServer() throws Exception {
        StringBuilder session = new StringBuilder();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            CompletableFuture<Void> served = CompletableFuture.runAsync(() -> serve(server, session));
            SysParam.getInstance().set(R.string.EDC_SMTP_HOST_NAME, "127.0.0.1");
            SysParam.getInstance().set(R.string.EDC_SMTP_PORT, server.getLocalPort());
            SysParam.getInstance().set(R.string.EDC_SMTP_SSL_PORT, 0);
            SysParam.getInstance().set(R.string.EDC_SMTP_FROM, "terminal@localhost");
            TransData sale = new TransData();
            sale.setTransType(ETransType.SALE.name());
            sale.setTransState(TransData.ETransStatus.NORMAL);
            sale.setAmount("1500");
            sale.setCurrency(CurrencyConverter.getDefCurrency());
            sale.setDateTime("20250131120000");
            sale.setPan("4111111111111111");
            sale.setEnterMode(TransData.EnterMode.MANUAL);
            GreendaoHelper.getIssuerHelper().insert(new Issuer("VISA"));
            Issuer visa = GreendaoHelper.getIssuerHelper().findIssuer("VISA");
            CardRange range = new CardRange();
            range.setCardType("VISA CREDIT");
            range.setPanRangeLow("4");
            range.setPanRangeHigh("4");
            range.setIssuer(visa);
            FinancialApplication.getAcqManager().insertCardRange(Collections.singletonList(range));
            sale.setIssuer(visa);
            sale.setInvoiceNo(12);
            sale.setEmail("holder@localhost");

            CompletableFuture<ActionResult> end = new CompletableFuture<>();
            ActionSendEmail action = new ActionSendEmail(a -> ((ActionSendEmail) a).setParam(
                    org.robolectric.RuntimeEnvironment.getApplication(), sale));
            action.setEndListener((a, r) -> end.complete(r));
            action.execute();

            ActionResult result = end.get(10, TimeUnit.SECONDS);
            served.get(10, TimeUnit.SECONDS);
            assertEquals(0, result.getRet());
        }
        String mail = session.toString();
        assertTrue(mail.contains("RCPT TO:<holder@localhost>"));
        assertTrue(mail.contains("Subject: Receipt 000012"));
        String png = mail.substring(mail.indexOf("\r\n\r\n", mail.indexOf("image/png")) + 4, mail.lastIndexOf("--receipt-part--"));
        byte[] image = Base64.decode(png, Base64.DEFAULT);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(image, 4));
    }

    /**
     * Answers one SMTP session as a mail server that takes everything, and keeps what it was sent.
     */
    private static void serve(ServerSocket server, StringBuilder session) {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = socket.getOutputStream();
            out.write("220 localhost\r\n".getBytes(StandardCharsets.US_ASCII));
            boolean data = false;
            for (String line; (line = in.readLine()) != null; ) {
                session.append(line).append("\r\n");
                String reply = null;
                if (data) {
                    if (line.equals(".")) {
                        data = false;
                        reply = "250 queued";
                    }
                } else if (line.startsWith("DATA")) {
                    data = true;
                    reply = "354 go on";
                } else if (line.startsWith("QUIT")) {
                    out.write("221 bye\r\n".getBytes(StandardCharsets.US_ASCII));
                    return;
                } else {
                    reply = "250 ok";
                }
                if (reply != null) {
                    out.write((reply + "\r\n").getBytes(StandardCharsets.US_ASCII));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
