package com.pax.pay.trans.transmit;

import static org.junit.Assert.assertEquals;

import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.component.Component;
import com.pax.settings.SysParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class TransmitTest {
    private static final String LOCALHOST = "127.0.0.1";

    @Before
    public void setUp() {
        SysParam.getInstance().set(R.string.COMM_TYPE, "MOBILE");
    }

    @After
    public void tearDown() {
        FinancialApplication.getAcqManager().setCurGprsConfig(null);
    }

    static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(LOCALHOST))) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void aSaleThatReachesNoHostGivesMinus2AndLeavesNoReversal() throws Exception {
        GprsConfig host = new GprsConfig(null, "HOST", LOCALHOST, closedPort(), 2, 1, "", "", 0, 2, 1, "", "");
        GreendaoHelper.getGprsConfigHelper().insert(host);
        FinancialApplication.getAcqManager().setCurGprsConfig(host);
        Issuer issuer = new Issuer("VISA");
        GreendaoHelper.getIssuerHelper().insert(issuer);
        TransData sale = Component.transInit();
        sale.setTransType(ETransType.SALE.name());
        sale.setAmount("1000");
        sale.setIssuer(issuer);

        assertEquals(-2, new Transmit().transmit(sale, null));
        assertEquals(0, GreendaoHelper.getTransDataHelper().findReversalTransSize());
        assertEquals(1, SysParam.getInstance().getInt(R.string.TRACE_NO));
    }

    @Test
    public void theBackupHostIsUsedWhenTheMainOneRefuses() throws Exception {
        try (ServerSocket backup = new ServerSocket(0, 1, InetAddress.getByName(LOCALHOST))) {
            backup.setSoTimeout(5000);
            TcpNoSsl tcp = new TcpNoSsl();
            tcp.setMainIp(LOCALHOST);
            tcp.setMainPort(closedPort());
            tcp.setBackIp(LOCALHOST);
            tcp.setBackPort(backup.getLocalPort());
            tcp.setCommTimeout(2);
            tcp.setBackCommTimeout(2);

            assertEquals(0, tcp.onConnect());
            try (Socket accepted = backup.accept()) {
                tcp.onSend(new byte[]{0, 1, 7});
                byte[] got = new byte[3];
                assertEquals(3, accepted.getInputStream().read(got));
                assertEquals(7, got[2]);
            }
            tcp.onClose();
        }
    }
}
