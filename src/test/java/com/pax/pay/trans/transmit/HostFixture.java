/*
 * Base for tests that talk to a local AcquirerHost over a socket. Before each test it starts the
 * host on a free port and turns off demo communication. It then stores a VISA issuer and a host
 * profile aimed at that port and makes the profile current. After each test it stops the host and
 * clears the choice. sale and card build transactions with fixed card data, and closedPort gives a
 * port with no listener for failed-connection cases.
 */
package com.pax.pay.trans.transmit;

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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import host.AcquirerHost;

/**
 * A terminal on the acquirer host stand-in on 127.0.0.1: its host profile points there and
 * COMM_TYPE is not DEMO; a card issuer for its transactions.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostFixture {
    static final String LOCALHOST = "127.0.0.1";
    static final String PAN = "4111111111111111";
    /**
     * The four digits after the separator are the expiry 3012, matching what card() sets.
     */
    static final String TRACK2 = PAN + "=301220";
    /**
     * Each card's starting available balance at the host; tests expect it to fall by exactly the
     * approved amounts, for example LIMIT - 2500 = 97500.
     */
    static final long LIMIT = 100000;

    AcquirerHost host;
    GprsConfig gprs;
    Issuer issuer;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the host take a free port, which is read back with getPort.
        host = new AcquirerHost(0, LIMIT).start();
        SysParam.getInstance().set(R.string.COMM_TYPE, "MOBILE");
        issuer = new Issuer("VISA");
        GreendaoHelper.getIssuerHelper().insert(issuer);
        // The profile's port is the host's, so the profile can only be built after start.
        gprs = new GprsConfig(null, "HOST", LOCALHOST, host.getPort(), 2, 3, "", "", 0, 2, 3, "", "");
        GreendaoHelper.getGprsConfigHelper().insert(gprs);
        // Tests change this object's ports and the terminal follows, because it is the current
        // profile.
        FinancialApplication.getAcqManager().setCurGprsConfig(gprs);
    }

    @After
    public void tearDown() {
        host.stop();
        // Cleared so the next test does not reach a stopped host.
        FinancialApplication.getAcqManager().setCurGprsConfig(null);
    }

    /**
     * transInit supplies the new transaction's base fields, and the caller supplies track 2, so
     * expiry cases can vary it.
     */
    TransData sale(String amount, String track2) {
        TransData sale = card(Component.transInit(), ETransType.SALE, amount);
        sale.setTrack2(track2);
        sale.setTipAmount("0");
        return sale;
    }

    /**
     * Fills the given transaction in place with the fixed swiped card and returns the same object.
     */
    TransData card(TransData transData, ETransType type, String amount) {
        transData.setTransType(type.name());
        transData.setAmount(amount);
        transData.setPan(PAN);
        transData.setExpDate("3012");
        transData.setEnterMode(TransData.EnterMode.SWIPE);
        transData.setIssuer(issuer);
        return transData;
    }

    /**
     * The socket binds a free port and is closed on return, so a later connect to that port finds
     * no listener.
     */
    static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(LOCALHOST))) {
            return socket.getLocalPort();
        }
    }
}
