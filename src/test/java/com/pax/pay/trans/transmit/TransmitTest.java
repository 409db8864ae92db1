/*
 * Exercises Transmit's online exchanges with the local host. It covers logon and working-key
 * storage, message logging, approved and declined sales, reversal after a lost answer, upload of
 * queued offline sales, demo mode and an unreachable host. Tests steer the terminal by editing the
 * current profile's ports: closedPort gives a refused connection and answerLosingLink a reply that
 * never arrives. They check return codes, the host's balance and the stored transaction, reversal
 * and failure records.
 */
package com.pax.pay.trans.transmit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pax.bizlib.data.constant.Constants;
import com.pax.bizlib.data.entity.FailTrans;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.ped.PedHelper;
import com.pax.dal.entity.EPedKeyType;
import com.pax.edc.R;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.component.Component;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.settings.SysParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The terminal's exchanges through Transmit and Online with the acquirer host stand-in, and in
 * demo mode.
 */
public class TransmitTest extends HostFixture {

    @Test
    public void logonThroughTheBackupHostStoresTheWorkingKey() throws Exception {
        // The primary port refuses connections and the backup reaches the host, so logon can only
        // succeed through the backup.
        gprs.setPort(closedPort());
        gprs.setIpBak(LOCALHOST);
        gprs.setPortBak(host.getPort());

        assertEquals(0, new Transmit().logon(null));
        // The key check value the host computes for this terminal id must equal that of the TPK in
        // its PED slot, showing the logon stored the working key.
        assertArrayEquals(host.keyCheckValue(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_TERMINAL_ID)),
                PedHelper.getPed().getKcv(EPedKeyType.TPK, Constants.INDEX_TPK));
    }

    @Test
    public void withTheLogSettingsOnTheMessagesAreSavedAndPrintable() throws Exception {
        SysParam.getInstance().set(R.string.EDC_ENABLE_SAVE_LOG, true);
        SysParam.getInstance().set(R.string.EDC_ENABLE_PRINT_LOG, true);
        assertEquals(0, new Transmit().logon(null));

        // With both settings on, logon writes its request and response as two lines of
        // 8583log_1.txt in the app's files directory.
        List<String> log = Files.readAllLines(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "8583log_1.txt").toPath());
        assertEquals(2, log.size());
        // Fields are space-separated: index 2 is the direction, index 3 the byte length, index 4
        // the message as hex.
        String[] request = log.get(0).split(" ");
        assertEquals("SEND", request[2]);
        assertTrue(log.get(1).contains(" RECV "));
        // Packing the hex back must give as many bytes as the logged length, and the print routine
        // accepts that message.
        byte[] message = ConvertHelper.getConvert().strToBcdPaddingLeft(request[4]);
        assertEquals(Integer.parseInt(request[3]), message.length);
        assertEquals(0, PrinterUtils.printLastTransOnlineLog(null, message, true));
    }

    @Test
    public void anApprovedSaleJoinsTheBatchAndADeclinedOneIsDropped() throws Exception {
        TransData approved = sale("1000", TRACK2);
        assertEquals(0, new Transmit().transmit(approved, null));
        // Approval gives response 00, a six-digit auth code and a twelve-digit reference number.
        assertEquals("00", approved.getResponseCode());
        assertTrue(approved.getAuthCode().matches("\\d{6}"));
        assertTrue(approved.getRefNo().matches("\\d{12}"));
        TransData stored = GreendaoHelper.getTransDataHelper().findTransDataByTraceNo(approved.getTraceNo());
        // The stored sale has NORMAL reversal status, so no reversal stays pending after an
        // answered sale.
        assertEquals(TransData.ReversalStatus.NORMAL, stored.getReversalStatus());
        // The invoice counter has stepped on to 2 after the approved sale.
        assertEquals(2, SysParam.getInstance().getInt(R.string.INVOICE_NO));

        // A track 2 expiry of 2001 makes the host decline with 54, and transmit then returns -20.
        TransData expired = sale("1000", PAN + "=200120");
        assertEquals(-20, new Transmit().transmit(expired, null));
        assertEquals("54", expired.getResponseCode());
        // The declined sale stays out of the batch and leaves no reversal; it is kept only as a
        // FailTrans record carrying its code.
        assertEquals(1, GreendaoHelper.getTransDataHelper().countAllTrans());
        assertEquals(0, GreendaoHelper.getTransDataHelper().findReversalTransSize());
        assertEquals("54", ((FailTrans) GreendaoHelper.getFailTransHelper().loadAll().get(0)).getResponseCode());
    }

    @Test
    public void aSaleWhoseAnswerIsLostIsReversedBeforeTheNextOne() throws Exception {
        // The host receives and approves this sale, but the terminal never gets the answer, so
        // transmit returns -4 and keeps a reversal.
        gprs.setPort(answerLosingLink());
        assertEquals(-4, new Transmit().transmit(sale("2500", TRACK2), null));
        assertEquals(1, GreendaoHelper.getTransDataHelper().findReversalTransSize());
        // The host has taken the amount: 100000 - 2500 = 97500.
        assertEquals(LIMIT - 2500, host.availableBalance(PAN));

        gprs.setPort(host.getPort());
        // The restored port is saved to the database as well as set on the in-memory profile.
        GreendaoHelper.getGprsConfigHelper().update(gprs);
        // Before the new sale the pending reversal is sent and the host gives back the 2500, so
        // only 1000 is held: 99000.
        assertEquals(0, new Transmit().transmit(sale("1000", TRACK2), null));
        assertEquals(0, GreendaoHelper.getTransDataHelper().findReversalTransSize());
        assertEquals(LIMIT - 1000, host.availableBalance(PAN));
    }

    @Test
    public void queuedOfflineSalesAreUploadedAndMarkedSent() throws Exception {
        TransData offline = card(Component.transInit(), ETransType.OFFLINE_TRANS_SEND, "700");
        offline.setAuthCode("123456");
        // Queued as not sent, with the auth code an offline sale carries.
        offline.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
        GreendaoHelper.getTransDataHelper().insert(offline);
        Component.incTransNo();

        // Afterwards no not-sent offline entries remain and the host has charged the 700.
        assertEquals(0, new Transmit().sendOfflineTrans(null, false));
        assertEquals(Collections.emptyList(), GreendaoHelper.getTransDataHelper().findOfflineTransData(
                Collections.singletonList(TransData.OfflineStatus.OFFLINE_NOT_SENT)));
        assertEquals(LIMIT - 700, host.availableBalance(PAN));
    }

    @Test
    public void demoModeAnswersWithoutAHost() throws Exception {
        // DEMO makes transmit produce its own answer.
        SysParam.getInstance().set(R.string.COMM_TYPE, "DEMO");
        TransData sale = sale("1000", TRACK2);
        assertEquals(0, new Transmit().transmit(sale, null));
        assertEquals("00", sale.getResponseCode());
        // The auth code and reference number are cut from the sale's date-time string, from index
        // 8 and index 2 onward.
        assertEquals(sale.getDateTime().substring(8), sale.getAuthCode());
        assertEquals(sale.getDateTime().substring(2), sale.getRefNo());
    }

    @Test
    public void aSaleThatReachesNoHostGivesMinus2AndLeavesNoReversal() throws Exception {
        gprs.setPort(closedPort());
        // A refused connection gives -2 before anything is stored, and TRACE_NO stays at 1 instead
        // of stepping.
        assertEquals(-2, new Transmit().transmit(sale("1000", TRACK2), null));
        assertEquals(0, GreendaoHelper.getTransDataHelper().countAllTrans());
        assertEquals(1, SysParam.getInstance().getInt(R.string.TRACE_NO));
    }

    /**
     * A link that hands one request on to the host and hangs up without its answer.
     */
    private int answerLosingLink() throws IOException {
        // Backlog of one, with a five-second accept timeout so the relay thread gives up if the
        // terminal never connects.
        ServerSocket link = new ServerSocket(0, 1, InetAddress.getByName(LOCALHOST));
        link.setSoTimeout(5000);
        Thread thread = new Thread(() -> {
            // try-with-resources closes both sockets once the host's answer has been read, so the
            // terminal sees the link close with no reply.
            try (ServerSocket server = link; Socket terminal = server.accept();
                 Socket toHost = new Socket(LOCALHOST, host.getPort())) {
                toHost.setSoTimeout(5000);
                DataInputStream request = new DataInputStream(terminal.getInputStream());
                // Messages are framed by a two-byte unsigned length followed by that many bytes,
                // and the request is relayed in the same frame.
                byte[] message = new byte[request.readUnsignedShort()];
                request.readFully(message);
                DataOutputStream out = new DataOutputStream(toHost.getOutputStream());
                out.writeShort(message.length);
                out.write(message);
                DataInputStream answer = new DataInputStream(toHost.getInputStream());
                // Reading the whole answer before hanging up means the host has finished the sale,
                // so its balance already shows it.
                answer.readFully(new byte[answer.readUnsignedShort()]);
            } catch (IOException ignored) {
                // the test sees what the terminal got
            }
        });
        // Daemon, so a stuck relay cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        // The port is returned at once, and the thread accepts the terminal's connection later.
        return link.getLocalPort();
    }
}
