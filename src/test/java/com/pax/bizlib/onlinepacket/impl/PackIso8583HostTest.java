/*
 * Each test drives whole exchanges with the host. trans builds a record with the next trace and
 * invoice number; card and sale add card details. exchange picks a packer from the record's
 * reversal state or type, sends the packed bytes, and unpacks the answer into the same record,
 * which is how response codes and reference numbers get set. balance and settle are built on
 * exchange. A new host is started before each test and stopped after.
 */
package com.pax.bizlib.onlinepacket.impl;

import static org.junit.Assert.assertEquals;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.onlinepacket.IPacker;
import com.sankuai.waimai.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import host.AcquirerHost;

/**
 * The app's packers, looked up under their keys, against the acquirer host stand-in on
 * 127.0.0.1: each request packed, sent framed, and the answer unpacked by the same packer. The
 * balance enquiry and the void, which Transmit's tests do not send, are checked here.
 */
@RunWith(RobolectricTestRunner.class)
public class PackIso8583HostTest {
    private static final String PAN = "4111111111111111";
    private static final String TRACK2 = "4111111111111111=301220";
    /**
     * The host's starting balance. For example, after a 2500 sale, balance() reads 100000 - 2500 =
     * 97500.
     */
    private static final long LIMIT = 100000;

    private AcquirerHost host;
    /**
     * JUnit makes a new instance for each test, so numbering restarts at 1 in every test.
     */
    private long traceNo = 1;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the host take a free port; exchange connects to whatever getPort reports.
        host = new AcquirerHost(0, LIMIT).start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aReversedSaleNoLongerWeighsOnTheBalance() throws Exception {
        TransData sale = sale("2500", TRACK2);
        exchange(sale);
        assertEquals(LIMIT - 2500, balance());

        // The same record, with the same trace number and amount, is sent again. Because its
        // reversal status is set, exchange now uses the PACKET_REVERSAL packer instead of
        // PACKET_SALE.
        sale.setReversalStatus(TransData.ReversalStatus.REVERSAL);
        assertEquals(0, exchange(sale));
        assertEquals("00", sale.getResponseCode());
        assertEquals(LIMIT, balance());
    }

    @Test
    public void aVoidFoundByItsRrnCountsInTheSettledTotals() throws Exception {
        exchange(sale("1000", TRACK2));
        TransData second = sale("300", TRACK2);
        exchange(second);
        // No setRefNo call was made on the second sale, so its reference number here is the one
        // unpack filled in from the host's answer.
        TransData voidTrans = card(trans(ETransType.VOID), "300");
        voidTrans.setOrigTransType(ETransType.SALE.name());
        voidTrans.setOrigRefNo(second.getRefNo());
        assertEquals(0, exchange(voidTrans));
        assertEquals("00", voidTrans.getResponseCode());

        // The same settlement with the same totals is sent twice. The first is answered "00" and
        // the second "95".
        assertEquals("00", settle(ETransType.SETTLE, "001000000001000001000000000300"));
        assertEquals("95", settle(ETransType.SETTLE, "001000000001000001000000000300"));
    }

    private TransData trans(ETransType type) {
        TransData transData = new TransData();
        transData.setTransType(type.name());
        transData.setDateTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        transData.setHeader("6000030000");
        transData.setTraceNo(traceNo);
        // traceNo is read for both fields before the increment, so trace and invoice number are
        // equal and the next record gets the next number.
        transData.setInvoiceNo(traceNo++);
        transData.setBatchNo(1);
        return transData;
    }

    private static TransData card(TransData transData, String amount) {
        transData.setEnterMode(TransData.EnterMode.SWIPE);
        transData.setPan(PAN);
        transData.setExpDate("3012");
        transData.setAmount(amount);
        return transData;
    }

    private TransData sale(String amount, String track2) {
        TransData sale = card(trans(ETransType.SALE), amount);
        sale.setTrack2(track2);
        sale.setTipAmount("0");
        return sale;
    }

    private long balance() throws Exception {
        TransData enquiry = trans(ETransType.BALANCE_ENQUIRY);
        enquiry.setEnterMode(TransData.EnterMode.SWIPE);
        enquiry.setTrack2(TRACK2);
        assertEquals(0, exchange(enquiry));
        assertEquals("00", enquiry.getResponseCode());
        // The host returns the balance in the amount field as a decimal string of minor units.
        return Long.parseLong(enquiry.getAmount());
    }

    private String settle(ETransType type, String totals) throws Exception {
        TransData settle = trans(type);
        settle.setField63(totals);
        assertEquals(0, exchange(settle));
        return settle.getResponseCode();
    }

    /**
     * Packs with the packer Online would take, sends the request framed (2-byte length), and
     * unpacks the framed answer.
     */
    private int exchange(TransData transData) throws Exception {
        // These are the router keys the packers are registered under. A reversal overrides the
        // type, so a reversed SALE is packed as PACKET_REVERSAL and not PACKET_SALE.
        String key = transData.getReversalStatus() == TransData.ReversalStatus.REVERSAL
                ? "PACKET_REVERSAL" : "PACKET_" + transData.getTransType();
        IPacker<TransData, byte[]> packer = Router.getService(IPacker.class, key);
        byte[] request = packer.pack(transData);
        try (Socket socket = new Socket("127.0.0.1", host.getPort())) {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            // The length goes first as two big-endian bytes. For a 300-byte request that is 0x01
            // then 0x2C.
            out.write(new byte[]{(byte) (request.length >> 8), (byte) request.length});
            out.write(request);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // readUnsignedShort reads the answer's two-byte length, and readFully blocks until
            // that many bytes arrive. The 5 s socket timeout bounds each read.
            byte[] response = new byte[in.readUnsignedShort()];
            in.readFully(response);
            // The test code expects 0 from unpack when the answer matches and carries a response
            // code.
            return packer.unpack(transData, response);
        }
    }
}
