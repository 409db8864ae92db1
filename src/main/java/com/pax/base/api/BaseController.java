/*
 * Drives a base device over one Bluetooth or TCP link held in comm. Most public commands clear
 * recvCancelled, check isConnected, call reset(), then send an APDU built from BaseCmd.cmdTable
 * through baiFuTongClient and turn the status and key=value reply into a Resp. A command that sets
 * awaitingResponse and does not finish leaves it set, so the next reset() sends a RESET command
 * first. Scan, formatted print and firmware update run on a new thread and post listener callbacks
 * through handler. The routing interface sends its own STX, LRC and ETX frames to pass bytes
 * through the base's ports.
 */
package com.pax.base.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.pax.base.listener.BaseDeviceSearchListener;
import com.pax.base.listener.BasePrintFormattedStrListener;
import com.pax.base.listener.BaseScanListener;
import com.pax.base.listener.BaseUpdateAppListener;
import com.pax.base.mis.BaseCmd;
import com.pax.base.mis.BaseDebug;
import com.pax.base.mis.BaseDeviceInfo;
import com.pax.base.mis.BaseEnum;
import com.pax.base.mis.BaseEnum.CmdType;
import com.pax.base.mis.BaseEnum.ComPortType;
import com.pax.base.mis.BaseEnum.FileType;
import com.pax.base.mis.BaseEnum.PortType;
import com.pax.base.mis.BaseFiscalOnlineProcessParam;
import com.pax.base.mis.BaseLanAddress;
import com.pax.base.mis.BaseModemParam;
import com.pax.base.mis.BaseRouteParam;
import com.pax.base.mis.BaseWifiManageParama;
import com.pax.base.mis.Convert;
import com.pax.base.mis.Resp;
import com.pax.base.mis.RespCode;
import com.pax.gl.baifutong.api.GLBaiFuTongClient;
import com.pax.gl.baifutong.api.GLBaiFuTongDebug;
import com.pax.gl.baifutong.exception.GLBaiFuTongException;
import com.pax.gl.baifutong.proto.inf.IProtoListener;
import com.pax.gl.commhelper.IBtScanner;
import com.pax.gl.commhelper.IBtScanner.IBtDevice;
import com.pax.gl.commhelper.IBtScanner.IBtScannerListener;
import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.IComm.EConnectStatus;
import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.ICommTcpClient;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.gl.img.ImgProcessing;
import com.pax.gl.pack.IApdu.IApduReq;
import com.pax.gl.pack.IApdu.IApduResp;
import com.pax.gl.pack.impl.PaxGLPacker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * All commands share the link, flags and counters below. The send helpers and receiveFrame are
 * synchronized on this object, but recvCancelled, awaitingResponse and comm are also read and
 * written outside those locks, from the caller's thread and from worker threads.
 */
public class BaseController {
	/**
	 * Created on the first getInstance call and never replaced, so the Context given then is the
	 * one every later command uses.
	 */
	private static BaseController instance; // only one instance
	/**
	 * Receive timeout the send helpers apply when a caller passes a negative timeout in
	 * milliseconds.
	 */
	private final int infiniteTimeout = Integer.MAX_VALUE;

	/**
	 * base params
	 */
	private IBtScanner btScanner;

	/**
	 * Compared with the requested address in the Bluetooth connect to decide whether the current
	 * link can be kept or must be dropped; it is set only after a successful connect and cleared
	 * by disconnect.
	 */
	private static String connectedBtAddress = ""; // "" means not connect
	/**
	 * Together with connectedPort, names the TCP peer of the current link; both return to the
	 * empty string and -1 when that link is dropped, fails to connect or is disconnected.
	 */
	private static String connectedIp = "";
	private static int connectedPort = -1;
	/**
	 * The one active link, Bluetooth or TCP; null before the first connect, after disconnect and
	 * after a failed TCP connect. The protocol listener, the send helpers and the routing frames
	 * all read this field at call time, so replacing it redirects them all.
	 */
	private IComm comm = null;
	/**
	 * Adapter handed to baiFuTongClient; built in initBaiFuTongClient.
	 */
	private IProtoListener protoListener = null;
	/**
	 * Factory for the Bluetooth and TCP links, obtained with the application context in the
	 * constructor.
	 */
	private PaxGLComm paxComm = null;

	private Context context;

	/**
	 * Builds request APDUs and unpacks replies into a status word and data for every command.
	 */
	private PaxGLPacker packer;

	//运行时函数所在线程
	private Thread workThread = null;

	// command timeout (second)
	private int cmdTimeoutSec = 10;
	// true while a routing receive is running; set to false to cancel it
	private boolean recvCancelled = false;
	// true means now app is waiting response from base
	private boolean awaitingResponse = false;

	// firmware download progress
	private int downloadOffset = 0;
	/**
	 * Size in bytes of the file being sent by a firmware update, reported as the total in
	 * onProgress; downloadOffset above is overwritten with the offset from each reply of the base.
	 */
	private long totalFileSize = 0L;

	/**
	 * Static and created in the constructor; every APDU exchange goes through it, and it reaches
	 * the link only through protoListener.
	 */
	private static GLBaiFuTongClient baiFuTongClient = null;

	/**
	 * Delimiters of routing frames: every frame built here starts with stx and ends with etx, and
	 * receiveFrame rejects a reply whose first header byte or last byte differs.
	 */
	private final byte stx = 0x02;
	private final byte etx = 0x03;
	/**
	 * Byte 1 of outgoing routing data frames, for ports other than LAN and for LAN; receiveFrame
	 * treats a reply carrying either flag as payload and any other flag as an APDU status reply.
	 */
	private final byte nonLanPortFlag = (byte) 0x80;
	private final byte lanPortFlag = (byte) 0xA0;

	/**
	 * Created on the thread that builds the controller and bound to that thread's Looper, so every
	 * post() runs the listener callbacks there; handleMessage is empty because only post() is
	 * used. The no-argument Handler constructor needs a Looper on that thread, so getInstance must
	 * first run on such a thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Runs once from getInstance. The response code and command tables are filled before any send,
	 * since every command looks up its CLA and INS in BaseCmd.cmdTable. routing is static, so it
	 * is cleared here and the next getRoutingFunc builds it again bound to this instance.
	 */
	private BaseController(Context ctx) {
		context = ctx;
		routing = null;
		recvCancelled = false;
		awaitingResponse = false;

		paxComm = PaxGLComm.getInstance(context.getApplicationContext());
		packer = PaxGLPacker.getInstance(context);
		RespCode.initRespCodeTable();
		BaseCmd.initCmdTable();

		initBaiFuTongClient();
	}

	/**
	 * set debug level
	 * 
	 * @param desc
	 *            true:open debug/info/verbose log;false:close them (error and warning log stay open)
	 */
	public static void isOpenDebugInfor(boolean desc) {
		// Error and warning logging stay on either way. The two library loggers are only raised to
		// DEBUG_LEVEL_ALL when desc is true; passing false leaves their levels as they were. Being
		// static, it can be called before getInstance.
		BaseDebug.DEBUG_D = desc;
		BaseDebug.DEBUG_E = true;
		BaseDebug.DEBUG_I = desc;
		BaseDebug.DEBUG_V = desc;
		BaseDebug.DEBUG_W = true;

		if (desc == true) {
			GLCommDebug.setDebugLevel(GLCommDebug.EDebugLevel.DEBUG_LEVEL_ALL);
			GLBaiFuTongDebug.setDebugLevel(GLBaiFuTongDebug.EDebugLevel.DEBUG_LEVEL_ALL);
		}
	}

	/**
	 * get instance, only allow one instance
	 * 
	 * @param context
	 *            :the context
	 * @return instance of BaseController
	 */
	public static BaseController getInstance(Context context) {
		// Lazy and unsynchronized: the first call creates the controller with its context, and
		// later calls return it and ignore their argument.
		if (instance == null) {
			instance = new BaseController(context);
		}
		return instance;
	}

	/**
	 * start search base device
	 * 
	 * @param timeoutSec
	 *            :timeout
	 * @param dsl
	 *            :listener
	 */
	public void startSearchDev(long timeoutSec, final BaseDeviceSearchListener dsl) {
		// Starts a Bluetooth discovery that runs for timeoutSec seconds, cast to int. Each
		// discovered device is passed on as name and identifier and the end of the scan calls
		// onFinished; these listener calls come straight from the scanner's callbacks, not through
		// handler. The scanner is kept in btScanner so stopSearchDev can stop it.
		BaseDebug.d("BaseController", ">>>startSearchDev");

		recvCancelled = false;
		btScanner = PaxGLComm.getInstance(context).getBtScanner();
		btScanner.start(new IBtScannerListener() {
			@Override
			public void onFinished() {
				dsl.onFinished();
			}

			@Override
			public void onDiscovered(IBtDevice dev) {
				dsl.onDiscoveredOneDevice(dev.getName(), dev.getIdentifier());
			}
		}, (int) timeoutSec);

	}

	/**
	 * stop searching device
	 */
	public void stopSearchDev() {
		BaseDebug.d("BaseController", ">>>stopSearchDev()");
		// Does nothing when no search was ever started.
		if (null != btScanner) {
			btScanner.stop();
		}
	}

	/**
	 * bluethooth connect
	 * @param btAddr bluethooth address
	 * @param timeout timeout for connection(second)
	 * @return true or false
	 */
	public boolean connect(String btAddr, int timeout) {
		// Decides whether to reuse the link. If an address is recorded and the link is up, the
		// same address keeps the existing comm and calls connect on it again, while another
		// address disconnects it and creates a new Bluetooth link. Otherwise a new link is
		// created. The address is recorded only once connect succeeds; a CommException returns
		// false.
		BaseDebug.d("BaseController", ">>>bt connect");
		recvCancelled = false;

		// if first time connect or has connected another device before
		if ((!connectedBtAddress.equals("")) && isConnected()) {
			BaseDebug.d("BaseController", "has connected...");
			if (!btAddr.equals(connectedBtAddress)) {
				BaseDebug.d("BaseController", "connect another device...");
				try {
					comm.disconnect();
				} catch (CommException e) {
					e.printStackTrace();
				}
				connectedBtAddress = "";
				comm = paxComm.createBt(btAddr);
			}
		} else { // connect first
			BaseDebug.d("BaseController", "first connect...");
			comm = paxComm.createBt(btAddr);
		}
		try {
			// timeout is in seconds here: 5 becomes a 5000 ms connect timeout.
			comm.setConnectTimeout(timeout * 1000);
			comm.connect();
			connectedBtAddress = btAddr;
		} catch (CommException e1) {
			return false;
		}
		return true;
	}

	/**
	 * wifi connect
	 * @param ip
	 *            :ip address
	 * @param port
	 *            :port
	 * @param timeoutMs
	 *            :timeout (ms)
	 * @return true or false
	 */
	public boolean connect(String ip, int port, int timeoutMs) {
		// timeoutMs is already in milliseconds, unlike the Bluetooth overload. A live link to the
		// same IP and port is reused, a live link to another peer is disconnected first, and
		// otherwise a new TCP client is created.
		BaseDebug.d("BaseController", ">>>wifi connect");

		// if first time connect or has connected another device before
		if ((!connectedIp.equals("")) && (comm != null) && (isConnected())) {
			BaseDebug.d("BaseController", "has connected...");
			if ((!ip.equals(connectedIp)) || connectedPort != port) {
				BaseDebug.d("BaseController", "connect another ip or port...");
				try {
					comm.disconnect();
				} catch (CommException e) {
					e.printStackTrace();
				}
				connectedIp = "";
				connectedPort = -1;
				comm = paxComm.createTcpClient(ip, port);
			}
		} else { // connect first
			BaseDebug.d("BaseController", "first connect...");
			comm = paxComm.createTcpClient(ip, port);
		}
		try {
			// For the same peer the live link skips connect and returns true; only a new or
			// dropped link connects.
			if (!isConnected()) {

				comm.setConnectTimeout(timeoutMs);
				comm.connect();
				connectedIp = ip;
				connectedPort = port;
			} else {
				return true;
			}
		} catch (CommException e1) {
			// A failed connect clears the peer and drops comm, so isConnected reports false until
			// the next successful connect.
			connectedIp = "";
			connectedPort = -1;
			comm = null;
			return false;
		}
		return true;
	}

	/**
	 * Every command checks this first. A null comm counts as not connected; otherwise only the
	 * CONNECTED status counts.
	 */
	public boolean isConnected() {
		BaseDebug.d("BaseController", ">>>isConnected");

		if (comm == null) {
			return false;
		}
		return (comm.getConnectStatus() == EConnectStatus.CONNECTED);
	}

	public void disconnect() {
		BaseDebug.d("BaseController", "disconnect");
		// Clears the records for both link kinds, so the next connect of either kind takes its
		// first-connect path. cancelRecv runs before disconnect so a receive blocked on another
		// thread returns; errors from either are only printed, and comm is dropped regardless.
		recvCancelled = false;

		// disconn from device
		BaseDebug.d("BaseController", "try close device...");
		if (comm != null) {
			try {
				comm.cancelRecv();
				comm.disconnect();
			} catch (CommException e) {
				e.printStackTrace();
			}
		}

		comm = null;
		connectedBtAddress = "";
		connectedIp = "";
		connectedPort = -1;
	}

	/**
	 * Fills a BaseDeviceInfo from the reply's key=value items. Not connected gives code -12283
	 * with the message looked up for 53253; the two are the same 16-bit value read signed and
	 * unsigned, since 65536 - 12283 = 53253. A missing reply gives -12286, and a non-success
	 * status is returned as is.
	 */
	public Resp<BaseDeviceInfo> getDeviceInfo() {
		BaseDebug.d("BaseController", ">>>getDeviceInfo");
		recvCancelled = false;
		Resp<BaseDeviceInfo> ret = new Resp<BaseDeviceInfo>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(53253);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		// Default wait: cmdTimeoutSec 10 gives 10000 ms.
		IApduResp apduRecv = sendCommand(CmdType.GET_DEVICE_INFO, null, cmdTimeoutSec * 1000);
		// sendCommand returns null when its exception code matches none of its mapped cases.
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		BaseDeviceInfo devInfo = new BaseDeviceInfo();

		// Keys absent from the reply leave their fields unset; a reply that parseKeyValues rejects
		// yields an empty table, so the result is success with an empty BaseDeviceInfo.
		Hashtable<String, String> items = parseKeyValues(apduRecv.getData());
		if (items.containsKey("model")) {
			devInfo.setModel(items.get("model"));
		}
		if (items.containsKey("vendor")) {
			devInfo.setVendor(items.get("vendor"));
		}
		if (items.containsKey("productSN")) {
			devInfo.setProductSN(items.get("productSN"));
		}
		if (items.containsKey("customerSN")) {
			devInfo.setCustomerSN(items.get("customerSN"));
		}
		if (items.containsKey("prolinAppVer")) {
			devInfo.setProlinAppVer(items.get("prolinAppVer"));
		}
		if (items.containsKey("")) {
			devInfo.setProlinOSVer(items.get(""));
		}
		if (items.containsKey("exDeviceInfo")) {
			devInfo.setExDeviceInfo(items.get("exDeviceInfo"));
		}
		if (items.containsKey("wifiWorkMode")) {
			devInfo.setWifiWorkMode(items.get("wifiWorkMode"));
		}
		if (items.containsKey("wifiStatus")) {
			devInfo.setWifiStatus(items.get("wifiStatus"));
		}
		if (items.containsKey("wifiSsid")) {
			devInfo.setWifiSsid(items.get("wifiSsid"));
		}
		if (items.containsKey("wifiPasswd")) {
			devInfo.setWifiPasswd(items.get("wifiPasswd"));
		}
		if (items.containsKey("apIpPoolStart")) {
			devInfo.setApIpPoolStart(items.get("apIpPoolStart"));
		}
		if (items.containsKey("apIpPoolEnd")) {
			devInfo.setApIpPoolEnd(items.get("apIpPoolEnd"));
		}
		if (items.containsKey("wifiSsidToBeConnected")) {
			devInfo.setWifiSsidToBeConnected(items.get("wifiSsidToBeConnected"));
		}
		if (items.containsKey("wifiPwdToBeConnected")) {
			devInfo.setWifiPwdToBeConnected(items.get("wifiPwdToBeConnected"));
		}

		if (items.containsKey("apMask")) {
			devInfo.setApMask(items.get("apMask"));
		}
		if (items.containsKey("apGateway")) {
			devInfo.setApGateway(items.get("apGateway"));
		}
		
		ret.respData = devInfo;

		return ret;
	}

	/**
	 * Same checks as the other commands, reported only as a boolean: false when not connected,
	 * when no reply arrives or when the status is not success.
	 */
	public boolean reboot() {
		BaseDebug.d("BaseController", ">>>reboot");
		recvCancelled = false;

		if (!isConnected()) {
			BaseDebug.e("BaseController", "bt not connected");
			return false;
		}

		reset();

		IApduResp apduRecv = sendCommand(CmdType.REBOOT, null, cmdTimeoutSec * 1000);

		if (apduRecv == null) {
			return false;
		}
		return (apduRecv.getStatus() == RespCode.SUCCESS);
	}

	/**
	 * Prepares the link for a new command. cancelRecv stops a pending receive on comm. If
	 * awaitingResponse is still set, a command that set it did not complete, so a RESET command is
	 * sent with a third of the default timeout by integer division: 10 / 3 = 3, so 3000 ms. Its
	 * reply is ignored.
	 */
	public void reset() {
		BaseDebug.d("BaseController", ">>>reset");
		recvCancelled = false;
		if (null != comm) {
			comm.cancelRecv();
		}

		if (awaitingResponse) {
			// Cleared before sending, so the RESET goes out at most once per pending command even
			// if it fails.
			awaitingResponse = false;
			BaseDebug.d("BaseController", "reset-send reset ins to base");
			sendCommand(CmdType.RESET, null, (cmdTimeoutSec / 3) * 1000);
		}
	}

	/**
	 * Converts the bitmap to JBIG bytes on the calling thread before sending; the print wait is
	 * three times the default, 10 * 3 * 1000 = 30000 ms.
	 */
	public Resp<?> printImage(Bitmap bitmap) {
		BaseDebug.d("BaseController", ">>>printImage");
		recvCancelled = false;
		Resp<?> ret = new Resp<Object>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		BaseDebug.d("BaseController", ">>>bitmap to jbig");
		byte[] b = ImgProcessing.getInstance(context).bitmapToJbig(bitmap, null);
		BaseDebug.d("BaseController", "complete convert to jbig");

		IApduResp apduRecv = sendCommand(CmdType.D820_PRINT_IMAGE, b, cmdTimeoutSec * 3 * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		return ret;
	}

	/**
	 * Sends the cash box command with no data and the default 10000 ms wait; only the status is
	 * returned.
	 */
	public Resp<?> openCashBox() {
		BaseDebug.d("BaseController", ">>>openCashBox");
		recvCancelled = false;
		Resp<?> ret = new Resp<Object>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();
		IApduResp apduRecv = sendCommand(CmdType.D820_OPEN_CASHBOX, null, cmdTimeoutSec * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		return ret;
	}

	/**
	 * Asks the base to resolve host. The payload is host=<host>|timeout=<timeout>, and the reply
	 * wait is three seconds longer than the base's own timeout: timeout 5 waits (5 + 3) * 1000 =
	 * 8000 ms.
	 */
	public Resp<String> lanDns(String host, int timeout) {
		BaseDebug.d("BaseController", "");
		recvCancelled = false;

		Resp<String> ret = new Resp<String>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String sendData = "";
		sendData += "host=" + host;
		sendData += "|timeout=" + timeout;
		BaseDebug.d("BaseController", "send data string: " + sendData);

		// Set before sending and cleared only after a success reply, so a timeout or error here
		// makes the next reset() send RESET.
		awaitingResponse = true;
		IApduResp apduRecv = sendCommand(CmdType.LAN_DOMAIN_RESOLVE, sendData.getBytes(), (timeout + 3) * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		awaitingResponse = false;
		// respData falls back to an empty string when the reply lacks the expected key.
		Hashtable<String, String> items = parseKeyValues(apduRecv.getData());
		if (items.containsKey("")) {
			ret.respData = items.get("");
		} else {
			ret.respData = "";
		}

		return ret;
	}

	/**
	 * Like lanDns, but the payload starts with the bare ip, without a key, followed by
	 * |timeout=<timeout>; the wait is again (timeout + 3) * 1000 ms.
	 */
	public Resp<String> lanPing(String ip, int timeout) {
		BaseDebug.d("BaseController", "");
		recvCancelled = false;

		Resp<String> ret = new Resp<String>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String sendData = "";
		sendData += ip;
		sendData += "|timeout=" + timeout;
		BaseDebug.d("BaseController", "send data string: " + sendData);

		awaitingResponse = true;
		IApduResp apduRecv = sendCommand(CmdType.LAN_PING, sendData.getBytes(), (timeout + 3) * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		awaitingResponse = false;
		Hashtable<String, String> items = parseKeyValues(apduRecv.getData());
		if (items.containsKey("")) {
			ret.respData = items.get("");
		} else {
			ret.respData = "";
		}

		return ret;
	}

	/**
	 * Builds the APDU itself with P1 and P2 zero and sends it through sendApdu, which applies the
	 * 2-byte Lc and Le options. Payload: ip, then |port=, |proto= with protoType.toString() and
	 * |timeout=. The wait is timeout * 1000 + 300 ms, so 5 gives 5300. awaitingResponse is not set
	 * here.
	 */
	public Resp<?> lanConnect(String ip, int port, BaseEnum.lanProtoType protoType, int timeout) {
		BaseDebug.d("BaseController", ">>>lanConnect");
		recvCancelled = false;

		Resp<?> ret = new Resp<Object>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String sendData = "";
		sendData += ip;
		sendData += "|port=" + port;
		sendData += "|proto=" + protoType.toString();
		sendData += "|timeout=" + timeout;
		BaseDebug.d("BaseController", "send data string: " + sendData);

		BaseCmd baseCmd = BaseCmd.cmdTable.get(CmdType.LAN_CONNECT);

		IApduReq apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x00, (byte) 0x00, sendData.getBytes());
		IApduResp apduRecv = sendApdu(apduSend, timeout * 1000 + 300);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		return ret;
	}

	/**
	 * Same framing as lanConnect without a timeout field; the wait is the default 10000 ms.
	 */
	public Resp<?> lanCloseSocket(String ip, int port, BaseEnum.lanProtoType protoType) {
		BaseDebug.d("BaseController", ">>>lanCloseSocket");
		recvCancelled = false;

		Resp<?> ret = new Resp<Object>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String sendData = "";
		sendData += ip;
		sendData += "|port=" + port;
		sendData += "|proto=" + protoType.toString();
		BaseDebug.d("BaseController", "send data string: " + sendData);

		BaseCmd baseCmd = BaseCmd.cmdTable.get(CmdType.LAN_CLOSE_SOCKET);

		IApduReq apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x00, (byte) 0x00, sendData.getBytes());
		IApduResp apduRecv = sendApdu(apduSend, cmdTimeoutSec * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		return ret;
	}

	/**
	 * Builds the scan payload and sends it with awaitingResponse set, so an unfinished scan makes
	 * the next reset() send RESET. For a COM scanner an empty baudRate becomes 115200,8,n,1, and
	 * the payload then starts with |; any other port type sends port=USB. Example: COM, empty baud
	 * and 30 s give |baudRate=115200,8,n,1|timeout=30 and a wait of 30 * 1000 + 300 = 30300 ms.
	 */
	private synchronized IApduResp sendScanCommand(PortType scanPortType, String baudRate, int timeoutSec) {
		awaitingResponse = true;

		String sendData = "";
		if (scanPortType == PortType.COM) {
			if (baudRate.equals("")) {
				sendData += "|baudRate=115200,8,n,1";
			} else {
				sendData += "|baudRate=" + baudRate;
			}
		} else {
			sendData += "port=USB";
		}
		sendData += "|timeout=" + timeoutSec;
		BaseDebug.d("BaseController", "send data string: " + sendData);

		return sendCommand(CmdType.D820_SCAN, sendData.getBytes(), timeoutSec * 1000 + 300);
	}

	/**
	 * Blocking scan. respCode and respMsg are filled only on an error or when the reply holds a
	 * result key; otherwise they keep Resp's initial values and respData stays an empty string.
	 */
	public Resp<String> scanBarcode(PortType scanPortType, String baudRate, int timeoutSec) {
		BaseDebug.d("BaseController", ">>>scanBarcode");
		recvCancelled = false;

		Resp<String> ret = new Resp<String>();
		ret.respData = "";

		if (!isConnected()) {
			BaseDebug.e("BaseController", "bt not connected");
			ret.respCode = -12283;
			// Codes are stored signed while messages are looked up unsigned: -12283 and 53253,
			// like -12286 and 53250 below, differ by 65536.
			ret.respMsg = RespCode.getRespCodeMsg(53253);
			return ret;
		}

		reset();

		IApduResp apduRecv = sendScanCommand(scanPortType, baudRate, timeoutSec);

		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(53250);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			BaseDebug.e("BaseController", "resp code != 9000");
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		awaitingResponse = false;
		Hashtable<String, String> items = parseKeyValues(apduRecv.getData());
		if (items.containsKey("result")) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			ret.respData = items.get("result");
		}

		return ret;
	}

	/**
	 * Asynchronous scan. The not-connected error is posted through handler, so onError never runs
	 * inside this call. The scan runs on a new workThread: reset, sendScanCommand, then at most
	 * one posted callback, onError for a missing reply, a non-success status or missing data, or
	 * onSucc with the result value; a reply without a result key posts nothing.
	 */
	public void scanBarcode(final PortType scanPortType, final String baudRate, final int timeoutSec, final BaseScanListener listener) {

		recvCancelled = false;

		if (!isConnected()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(53253, RespCode.getRespCodeMsg(53253));
				}
			});
			BaseDebug.e("BaseController", "bt not connected");
			return;
		}

		// workThread is overwritten on each call; an earlier worker keeps running, and its
		// exchange and this one are serialized only by the synchronized send helpers.
		workThread = new Thread(new Runnable() {
			@Override
			public void run() {

				reset();

				final IApduResp apduRecv = sendScanCommand(scanPortType, baudRate, timeoutSec);

				if (apduRecv == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(53250, RespCode.getRespCodeMsg(53250));
						}
					});
					return;
				} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// getErrorMessage returns the table message for the status read as an
							// unsigned 16-bit value.
							listener.onError(apduRecv.getStatus(), getErrorMessage(apduRecv));
						}
					});
					BaseDebug.e("BaseController", "resp code != 9000");
					return;
				}

				awaitingResponse = false;
				final byte[] respData = apduRecv.getData();
				// 53251 is posted when a success reply carries no data.
				if (respData == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(53251, RespCode.getRespCodeMsg(53251));
						}
					});
					BaseDebug.e("BaseController", "no resp data");
					return;
				}
				final Hashtable<String, String> items = parseKeyValues(respData);
				if (items.containsKey("result")) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSucc(items.get("result"));
						}
					});
				}
			}
		});
		workThread.start();
	}

	/**
	 * Sends formattedStr=<formattedStr> on a new workThread with the default 10000 ms wait and
	 * posts onError or onSucc through handler; the not-connected error is also posted rather than
	 * called directly.
	 */
	public void printFormattedStr(final String formattedStr, final BasePrintFormattedStrListener listener) {
		BaseDebug.d("BaseController", ">>>printFormattedStr");
		recvCancelled = false;

		if (!isConnected()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(53253, RespCode.getRespCodeMsg(53253));
				}
			});
			BaseDebug.e("BaseController", "bt not connected");
			return;
		}

		workThread = new Thread(new Runnable() {
			@Override
			public void run() {

				reset();

				String sendData = "";
				sendData += "formattedStr=" + formattedStr;
				BaseDebug.d("BaseController", "send data string: " + sendData);

				final IApduResp apduRecv = sendCommand(CmdType.D820_PRINT_STRING, sendData.getBytes(), cmdTimeoutSec * 1000);

				if (apduRecv == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(53250, RespCode.getRespCodeMsg(53250));
						}
					});
					return;
				} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(apduRecv.getStatus(), getErrorMessage(apduRecv));
						}
					});
					BaseDebug.e("BaseController", "resp code != 9000");
					return;
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSucc();
					}
				});

			}
		});
		workThread.start();
	}

	/**
	 * Returns only the new fragment, not curSendData with it appended; the caller concatenates. A
	 * null or empty value returns an empty fragment so the key is skipped, and the | separator is
	 * added only when curSendData is already non-empty. Example: with curSendData empty and
	 * routing 1 the result is routing=1; with curSendData routing=1 and com1Param x it is
	 * |com1Param=x.
	 */
	private String appendKeyValue(String curSendData, String key, String value) {
		String sendData = "";
		if (value != null && !value.equals("")) {
			if (!curSendData.equals("")) {
				sendData += "|";
			}
			sendData += key + "=" + value;
		}
		return sendData;
	}
	
	/**
	 * Passes raw bytes between the app and the ports of the base. The port is chosen by
	 * ComPortType; LAN calls also need a BaseLanAddress, and USB1 calls take a numeric file
	 * descriptor as the usbInfo string.
	 */
	public static interface IRouting {

		/**
		 * Data longer than 0xFFFF bytes is sent as several frames, each answered before the next
		 * one goes out.
		 */
		public Resp<?> send(ComPortType port, BaseLanAddress dest, String usbInfo, byte[] data, int timeout);
		/**
		 * A length of zero or more reads that many bytes; a negative length instead polls until
		 * the base reports buffered data and returns the count as 4 bytes.
		 */
		public Resp<byte[]> recv(ComPortType port, BaseLanAddress source, String usbInfo, int length, int timeout);
		/**
		 * Sends a zero-length reset frame for the port without reading any reply.
		 */
		public Resp<?> reset(ComPortType port, BaseLanAddress destIp, String usbInfo);

		public Resp<?> setRouteParam(BaseRouteParam param);
		public Resp<BaseRouteParam> getRouteParam();
	}

	/**
	 * Static and built lazily by getRoutingFunc; the anonymous class stays bound to the controller
	 * that built it, and the constructor clears it.
	 */
	private static IRouting routing = null;

	/**
	 * Lazy and unsynchronized; the same object is returned on every later call.
	 */
	public IRouting getRoutingFunc() {
		if (null == routing) {
			routing = new IRouting() {

				/**
				 * data max length
				 */
				private final int maxPartLen = 0xFFFF;

				// Splits data into frames of at most maxPartLen bytes and sends them in order
				// through doSend, which waits for the base's answer to each. Example: 150000 bytes
				// go as 65535, 65535 and 18930. The first failing part's Resp is returned at once
				// and earlier parts stay sent. Null or empty data returns success without touching
				// the link, not even the connection check.
				@Override
				public synchronized Resp<?> send(ComPortType port, BaseLanAddress dest, String usbInfo, byte[] data, int timeout) {
					BaseDebug.d("BaseController", ">>>routing-send");
					Resp<?> ret = new Resp<>();
					if (data != null && data.length != 0) {
						int len = data.length;
						BaseDebug.d("BaseController", "data length is " + len);
						// A single frame is enough, and doSend's result is returned as is.
						if (len <= maxPartLen) {
							BaseDebug.d("BaseController", "data length is less than " + maxPartLen);
							ret = doSend(port, dest, usbInfo, data, timeout);
						} else if (len > maxPartLen) {
							BaseDebug.d("BaseController", "data length is more than " + maxPartLen);
							int index = 0;
							while (index < len) {

								BaseDebug.d("BaseController", " part send, and index is " + index);
								byte[] temp;
								// Full parts while at least maxPartLen bytes remain, then the
								// remainder.
								if (index + maxPartLen <= len) {
									temp = new byte[maxPartLen];
									System.arraycopy(data, index, temp, 0, maxPartLen);
								} else {
									temp = new byte[len - index];
									System.arraycopy(data, index, temp, 0, len - index);
								}
								ret = doSend(port, dest, usbInfo, temp, timeout);
								if (ret.respCode != RespCode.SUCCESS) {
									BaseDebug.e("BaseController", " part send fail: " + ret.respMsg);
									return ret;
								} else {
									BaseDebug.d("BaseController", "part send success, index=" + index);
								}

								index += temp.length;
							}
							if (index == len) {
								ret.respCode = RespCode.SUCCESS;
								ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
							} else {
								ret.respCode = -12288;
								ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
							}
						}
					} else {
						ret.respCode = RespCode.SUCCESS;
						ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
					}

					return ret;
				}

				// Locks the routing object, as doRecv and doBufferCheck also do; their helpers
				// sendRecvRequest and receiveFrame lock the controller.
				@Override
				public synchronized Resp<byte[]> recv(ComPortType port, BaseLanAddress source, String usbInfo, int length, int timeout) {
					if (length >= 0) {
						return doRecv(port, source, usbInfo, length, timeout);
					} else {
						return doBufferCheck(port, source, usbInfo, length, timeout);
					}
				}

				// Not synchronized, unlike the other routing calls. Order: check the link, cancel
				// and reset comm, run the controller's reset (which may send a RESET command),
				// validate the LAN address, then send a 14-byte frame with an empty body. Success
				// means only that the bytes went out.
				@Override
				public Resp<?> reset(ComPortType port, BaseLanAddress dest, String usbInfo) {
					BaseDebug.d("BaseController", ">>>routing-reset");
					recvCancelled = false;

					Resp<byte[]> ret = new Resp<byte[]>();

					if (!isConnected()) {
						BaseDebug.e("BaseController", ">>>routing-may connect firstly!");
						ret.respCode = -12283;
						ret.respMsg = RespCode.getRespCodeMsg(53253);
						return ret;
					}

					if (comm != null) {
						comm.cancelRecv();
						comm.reset();
					}

					BaseController.this.reset();

					if (port == ComPortType.LAN) {
						if (dest == null || dest.getIp() == null || dest.getIp().length() == 0) {
							BaseDebug.e("BaseController", ">>>routing-invalid BaseLanAddress");
							ret.respCode = -12278;
							ret.respMsg = RespCode.getRespCodeMsg(53258);
							return ret;
						}
					}

					// Frame layout shared with doSend and sendRecvRequest: byte 0 STX, 1 frame
					// flag, 2 link kind, 3 to 9 port code or LAN address, 10 and 11 body length,
					// then body, LRC and ETX. The LRC is the XOR of every byte before it, STX
					// included; with no body it sits at 12 and ETX at 13.
					byte[] sendData = new byte[14];

					// STX
					sendData[0] = stx;

					// port type flag field (reset frame)
					if (port != ComPortType.LAN) {
						// Reset frames use 0xE0 for ports other than LAN and 0xF0 for LAN, where
						// data frames use 0x80 and 0xA0.
						sendData[1] = (byte) 0xE0;
					} else {
						sendData[1] = (byte) 0xF0;
					}

					// bt or bt lan
					if (comm instanceof ICommBt) {
						// 1 for a Bluetooth link, 2 for a TCP link; any other link type leaves 0.
						sendData[2] = 1;
					} else if (comm instanceof ICommTcpClient) {
						sendData[2] = 2;
					}

					// byte[3] ~ byte[9]: port and data
					// first clear to 0
					sendData[3] = 0;
					sendData[4] = 0;
					sendData[5] = 0;
					sendData[6] = 0;
					sendData[7] = 0;
					sendData[8] = 0;
					sendData[9] = 0;
					// USBCOM and MODEM have no code here, so their reset frame carries port byte
					// 0.
					if (port == ComPortType.PINPAD) {
						sendData[3] = 0x03;
					} else if (port == ComPortType.COM1) {
						sendData[3] = 0x04;
					} else if (port == ComPortType.COM2) {
						sendData[3] = 0x05;
					} else if (port == ComPortType.USB1) {
						// The descriptor comes from usbInfo as decimal text and is written after
						// the port code from byte 4; a missing one is rejected before anything is
						// sent.
						int fd = parseUsbFd(usbInfo);
						if (fd == -1) {
							BaseDebug.e("BaseController", ">>>routing-invalid usb fd");
							ret.respCode = -12278;
							ret.respMsg = RespCode.getRespCodeMsg(53258);
							return ret;
						}
						sendData[3] = 0x07;
						Convert.int2ByteArray(fd, sendData, 4);
					} else if (port == ComPortType.USB2) {
						sendData[3] = 0x08;
					} else if (port == ComPortType.LAN) {
						// ipToBytes returns an empty array unless the address has exactly four
						// dotted parts, which is rejected here.
						byte[] ip = ipToBytes(dest.getIp());
						if (ip.length != 4) {
							BaseDebug.e("BaseController", ">>>routing-invalid ip");
							ret.respCode = -12278;
							ret.respMsg = RespCode.getRespCodeMsg(53258);
							return ret;
						}
						sendData[3] = ip[0];
						sendData[4] = ip[1];
						sendData[5] = ip[2];
						sendData[6] = ip[3];
						// Port goes high byte first: 8080 is written as 0x1F then 0x90.
						sendData[7] = (byte) ((dest.getPort() >> 8) & 0xFF);
						sendData[8] = (byte) (dest.getPort() & 0xFF);
						// Protocol byte: TCP 0, UDP 1, SSL 2; any other value leaves 0.
						if (dest.getProtoType() == BaseEnum.lanProtoType.TCP) {
							sendData[9] = 0x00;
						} else if (dest.getProtoType() == BaseEnum.lanProtoType.UDP) {
							sendData[9] = 0x01;
						} else if (dest.getProtoType() == BaseEnum.lanProtoType.SSL) {
							sendData[9] = 0x02;
						}
					}

					// byte[10] ~ byte[11]: lenth
					// len=0, not include data
					sendData[10] = 0x00;
					sendData[11] = 0x00;

					// byte[12]: LRC
					sendData[12] = computeLrc(sendData, 0, sendData.length - 2);

					// ETX
					sendData[13] = etx;
					BaseDebug.d("BaseController", ">>>routing-reset:" + Convert.bcd2Str(sendData));
					try {
						comm.send(sendData);
					} catch (CommException e1) {
						ret.respCode = -12286;
						ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
						return ret;
					}
					ret.respCode = RespCode.SUCCESS;
					ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
					return ret;
				}

				@Override
				public synchronized Resp<?> setRouteParam(BaseRouteParam param) {
					return sendSetRouteParam(param);
				}

				@Override
				public synchronized Resp<BaseRouteParam> getRouteParam() {
					return queryRouteParam();
				}

				// Builds one data frame of data.length + 14 bytes and waits for the base's answer
				// frame. Example: 3 data bytes make a 17-byte frame with the body at 12 to 14, the
				// LRC at 15 over bytes 0 to 14, and ETX at 16.
				private Resp<?> doSend(ComPortType port, BaseLanAddress dest, String usbInfo, byte[] data, int timeout) {
					BaseDebug.d("BaseController", ">>>_send");
					
					// Timeouts below 100 ms, zero and negative included, are raised to 100.
					if (timeout < 100) {
						timeout = 100;
					}
					
					Resp<byte[]> ret = new Resp<byte[]>();

					if (!isConnected()) {
						BaseDebug.e("BaseController", ">>>routing-may connect firstly!");
						ret.respCode = -12283;
						ret.respMsg = RespCode.getRespCodeMsg(53253);
						return ret;
					}

					if (port == ComPortType.LAN) {
						if (dest == null || dest.getIp() == null || dest.getIp().length() == 0) {
							BaseDebug.e("BaseController", ">>>routing-invalid BaseLanAddress");
							ret.respCode = -12278;
							ret.respMsg = RespCode.getRespCodeMsg(53258);
							return ret;
						}
					}

					byte[] sendData = new byte[data.length + 14];

					// STX
					sendData[0] = stx;

					// port type flag field
					if (port != ComPortType.LAN) {
						// Data frames carry 0x80 for ports other than LAN and 0xA0 for LAN;
						// receiveFrame recognizes the same two flags in replies.
						sendData[1] = nonLanPortFlag;
					} else {
						sendData[1] = lanPortFlag;
					}

					// bt or bt lan
					if (comm instanceof ICommBt) {
						sendData[2] = 1;
					} else if (comm instanceof ICommTcpClient) {
						sendData[2] = 2;
					}

					// byte[3] ~ byte[9]: port and data
					// first clear to 0
					sendData[3] = 0;
					sendData[4] = 0;
					sendData[5] = 0;
					sendData[6] = 0;
					sendData[7] = 0;
					sendData[8] = 0;
					sendData[9] = 0;
					if (port == ComPortType.PINPAD) {
						sendData[3] = 0x03;
					} else if (port == ComPortType.COM1) {
						sendData[3] = 0x04;
					} else if (port == ComPortType.COM2) {
						sendData[3] = 0x05;
					} else if (port == ComPortType.USBCOM) {
						sendData[3] = 0x0A;
					} else if (port == ComPortType.USB1) {
						int fd = parseUsbFd(usbInfo);
						if (fd == -1) {
							BaseDebug.e("BaseController", ">>>routing-invalid usb fd");
							ret.respCode = -12278;
							ret.respMsg = RespCode.getRespCodeMsg(53258);
							return ret;
						}
						sendData[3] = 0x07;
						Convert.int2ByteArray(fd, sendData, 4);
					} else if (port == ComPortType.USB2) {
						sendData[3] = 0x08;
					} else if (port == ComPortType.MODEM) {
						sendData[3] = 0x09;
					} else if (port == ComPortType.LAN) {
						byte[] ip = ipToBytes(dest.getIp());
						if (ip.length != 4) {
							BaseDebug.e("BaseController", ">>>routing-invalid BaseLanAddress-ip");
							ret.respCode = -12278;
							ret.respMsg = RespCode.getRespCodeMsg(53258);
							return ret;
						}
						sendData[3] = ip[0];
						sendData[4] = ip[1];
						sendData[5] = ip[2];
						sendData[6] = ip[3];
						sendData[7] = (byte) ((dest.getPort() >> 8) & 0xFF);
						sendData[8] = (byte) (dest.getPort() & 0xFF);
						if (dest.getProtoType() == BaseEnum.lanProtoType.TCP) {
							sendData[9] = 0x00;
						} else if (dest.getProtoType() == BaseEnum.lanProtoType.UDP) {
							sendData[9] = 0x01;
						} else if (dest.getProtoType() == BaseEnum.lanProtoType.SSL) {
							sendData[9] = 0x02;
						}
					}

					// byte[10] ~ byte[11]: lenth
					// not include ETX
					byte[] temp = new byte[2];
					// The length is cast to short; send keeps parts at most 0xFFFF bytes, so it
					// fits in 16 bits. receiveFrame reads this field high byte first.
					Convert.short2ByteArray((short) data.length, temp, 0);
					System.arraycopy(temp, 0, sendData, 10, temp.length);

					// byte[12]~: data
					System.arraycopy(data, 0, sendData, 12, data.length);

					// byte[len-2]: LRC
					sendData[sendData.length - 2] = computeLrc(sendData, 0, sendData.length - 2);

					// ETX
					sendData[sendData.length - 1] = etx;

					// Runs after the frame is built and just before it is sent: it cancels any
					// pending receive on comm and, if an earlier command left awaitingResponse
					// set, sends a RESET command first.
					BaseController.this.reset();

					BaseDebug.d("BaseController", ">>>routing-sendData:" + Convert.bcd2Str(sendData));

					try {
						comm.send(sendData);
					} catch (CommException e) {
						e.printStackTrace();
						ret.respCode = -12286;
						ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
						return ret;
					}

					// The answer frame is this call's result: a payload frame gives success with
					// its bytes, a status frame gives its status.
					return receiveFrame(timeout);
				}

				// Reads exactly length bytes by repeating a request-and-answer cycle until enough
				// data arrives or timeout ms pass. recvCancelled is set true while it runs; any
				// call that clears it, such as reset() or most public commands, makes the next
				// pass return 28418. A zero timeout becomes 100 ms and a negative one
				// Integer.MAX_VALUE ms; the sum with timeStart is a long, so it does not overflow.
				private synchronized Resp<byte[]> doRecv(ComPortType port, BaseLanAddress source, String usbInfo, int length, int timeout) {
					BaseDebug.d("BaseController", ">>>routing-recv");
					Resp<byte[]> ret = new Resp<byte[]>();
					ret.respMsg = "";
					ret.respData = new byte[0];

					if (!isConnected()) {
						BaseDebug.e("BaseController", ">>>routing-may connect firstly!");
						ret.respCode = -12283;
						ret.respMsg = RespCode.getRespCodeMsg(53253);
						return ret;
					}

					// A zero length succeeds at once with empty data, without contacting the base.
					if (length == 0) {
						ret.respCode = RespCode.SUCCESS;
						ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
						return ret;
					}

					recvCancelled = true;
					byte[] temp = null;
					byte[] recvBuffer = new byte[length];
					int totalLen = 0;

					if (timeout == 0) {
						timeout = 100;
					} else if (timeout < 0) {
						timeout = Integer.MAX_VALUE;
					}
					long timeStart = System.currentTimeMillis();
					while (true) {
						// timeout
						long timeEnd = System.currentTimeMillis();
						// Stops on timeout or once at least length bytes are held.
						if (timeEnd >= timeStart + timeout || totalLen >= length) {
							break;
						}

						// cancel
						if (!recvCancelled) {
							// 28418 is also what receiveFrame gives when a link receive is
							// cancelled.
							ret.respCode = 28418;
							ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
							ret.respData = new byte[0];
							return ret;
						}

						long remainTime = timeStart + timeout - System.currentTimeMillis();
						if (remainTime <= 0) {
							break;
						}

						BaseDebug.d("BaseController", ">>>routing-recv, send request");
						// Each pass asks only for the bytes still missing: length 10 with 4 held
						// requests 6.
						ret = sendRecvRequest(port, source, usbInfo, length - totalLen);
						if (ret.respCode != RespCode.SUCCESS) {
							BaseDebug.e("BaseController", "<<<routing-recvRequest error");
							return ret;
						}
						// With 100 ms or less left, the answer wait is raised to 150 ms for serial
						// and USB ports and 350 ms for the others, so the last pass can run past
						// timeout by that much.
						if (remainTime <= 100) {
							if (port == ComPortType.USB1 || port == ComPortType.USB2 || port == ComPortType.COM1 || port == ComPortType.COM2 || port == ComPortType.USBCOM) {
								remainTime = 150;
							} else {
								remainTime = 350;
							}
						}
						BaseDebug.d("BaseController", ">>>routing-recv, recv response...");
						// receiveFrame's result decides the next step: payload bytes are
						// collected, an empty payload waits, the codes 28418, -28921, 26880 and
						// -25088 end the read with that Resp and clear the running flag, and any
						// other failure, such as a header timeout, just starts another pass.
						Resp<byte[]> resp = receiveFrame((int) remainTime);
						if (resp.respCode == RespCode.SUCCESS && resp.respData.length > 0) {

							BaseDebug.d("BaseController", "<<<routing-recv has recved data,len=" + resp.respData.length);

							temp = resp.respData;
							// Bytes past length are dropped but still counted. Example: length 10,
							// a 4-byte frame, then an 8-byte frame: 4 are copied, then 6 of the 8,
							// totalLen becomes 12 and the loop ends with success and the 10 bytes.
							if (temp.length + totalLen <= length) {
								System.arraycopy(temp, 0, recvBuffer, totalLen, temp.length);
							} else {
								BaseDebug.w("BaseController", "<<<routing-recv, recved more data");
								System.arraycopy(temp, 0, recvBuffer, totalLen, (length - totalLen));
							}
							totalLen += temp.length;
						} else if (resp.respCode == RespCode.SUCCESS && resp.respData.length == 0) {
							BaseDebug.d("BaseController", "<<<routing-recv no data,waiting...");
							// An empty payload means nothing is buffered yet; wait 300 ms before
							// asking again.
							SystemClock.sleep(300);
						} else if (resp.respCode == 28418) {
							BaseDebug.w("BaseController", "<<<routing-recv cancel");
							recvCancelled = false;
							return resp;
						} else if (resp.respCode == -28921) {
							BaseDebug.w("BaseController", "<<<routing-recv lan connection disconnected");
							recvCancelled = false;
							return resp;
						} else if (resp.respCode == 26880) {
							BaseDebug.w("BaseController", "<<<routing-recv not uart config");
							recvCancelled = false;
							return resp;
						} else if (resp.respCode == -25088) {
							BaseDebug.w("BaseController", "<<<routing-recv mdoem error ");
							recvCancelled = false;
							return resp;
						}

						BaseDebug.d("BaseController", "<<<routing-recv recving... total data len=" + totalLen + " expLen=" + length);
					}

					BaseDebug.d("BaseController", "<<<routing-recv recved total data len=" + totalLen + " expLen=" + length);
					// All bytes give success; nothing gives 28419 with empty data; a partial read
					// gives -12281 with the bytes that did arrive.
					if (totalLen >= length) {
						ret.respCode = RespCode.SUCCESS;
						ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
						ret.respData = recvBuffer;

						BaseDebug.d("BaseController", "--------recved data:--------");
						BaseDebug.d("BaseController", Convert.bcd2Str(recvBuffer));
						BaseDebug.d("BaseController", "----------------------------");
					} else if (totalLen == 0) {
						ret.respCode = 28419;
						ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
						ret.respData = new byte[0];
						BaseDebug.e("BaseController", "<<<routing-recv error, timeout, recv nothing");
					} else if (totalLen > 0 && totalLen < length) {
						ret.respCode = -12281;
						ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
						byte[] realData = new byte[totalLen];
						System.arraycopy(recvBuffer, 0, realData, 0, totalLen);
						ret.respData = realData;
						BaseDebug.w("BaseController", "<<<routing-recv recv not enough data");

						BaseDebug.d("BaseController", "--------recved data:--------");
						BaseDebug.d("BaseController", Convert.bcd2Str(realData));
						BaseDebug.d("BaseController", "----------------------------");
					}

					return ret;

				}

				// Polls until the base reports buffered data for the port or timeout ms pass, with
				// the same timeout rules and cancel flag as doRecv. Each request asks with length
				// -1, and a 4-byte answer holds the buffered count. The count goes back as 4 bytes
				// with success; when time runs out it is 0.
				private synchronized Resp<byte[]> doBufferCheck(ComPortType port, BaseLanAddress source, String usbInfo, int length, int timeout) {
					BaseDebug.d("BaseController", ">>>_bufferCheck");
					Resp<byte[]> ret = new Resp<byte[]>();
					ret.respMsg = "";
					ret.respData = new byte[0];

					if (!isConnected()) {
						BaseDebug.e("BaseController", ">>>_bufferCheck-may connect firstly!");
						ret.respCode = -12283;
						ret.respMsg = RespCode.getRespCodeMsg(53253);
						return ret;
					}

					recvCancelled = true;

					if (timeout == 0) {
						timeout = 100;
					} else if (timeout < 0) {
						timeout = Integer.MAX_VALUE;
					}
					long timeStart = System.currentTimeMillis();
					int bufferLen = 0;
					while (true) {
						// timeout
						long timeEnd = System.currentTimeMillis();
						if (timeEnd >= timeStart + timeout) {
							break;
						}

						// cancel
						if (!recvCancelled) {
							ret.respCode = 28418;
							ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
							ret.respData = new byte[0];
							return ret;
						}

						long remainTime = timeStart + timeout - System.currentTimeMillis();
						if (remainTime <= 0) {
							break;
						}

						BaseDebug.d("BaseController", ">>>_bufferCheck, send request...");
						// -1 is sent as the two ASCII characters of its decimal form.
						ret = sendRecvRequest(port, source, usbInfo, -1);
						if (ret.respCode != RespCode.SUCCESS) {
							BaseDebug.e("BaseController", "<<<_bufferCheck-recvRequest error");
							return ret;
						}
						if (remainTime <= 100) {
							if (port == ComPortType.USB1 || port == ComPortType.USB2 || port == ComPortType.COM1 || port == ComPortType.COM2 || port == ComPortType.USBCOM) {
								remainTime = 150;
							} else {
								remainTime = 350;
							}
						}
						BaseDebug.d("BaseController", ">>>_bufferCheck, recv response...");
						Resp<byte[]> temp = receiveFrame((int) remainTime);

						// Only a 4-byte answer is read as the count; other success answers and
						// unlisted failures lead to another pass without a pause.
						if (temp.respCode == RespCode.SUCCESS && temp.respData.length == 4) {
							bufferLen = Convert.byteArray2Int(temp.respData, 0);
							if (bufferLen != 0) {
								BaseDebug.d("BaseController", ">>>_bufferCheck, has data, data len=" + bufferLen);
								break;
							}
							// Zero buffered bytes: wait 300 ms before asking again.
							SystemClock.sleep(300);
						} else if (temp.respCode == 28418) {
							BaseDebug.w("BaseController", "<<<_bufferCheck-recv cancel");
							recvCancelled = false;
							return temp;
						} else if (temp.respCode == 27265) {
							BaseDebug.w("BaseController", "<<<_bufferCheck-not support");
							recvCancelled = false;
							return temp;
						} else if (temp.respCode == 26880) {
							BaseDebug.w("BaseController", "<<<routing-recv not uart config");
							recvCancelled = false;
							return temp;
						} else if (temp.respCode == -25088) {
							BaseDebug.w("BaseController", "<<<routing-recv mdoem error ");
							recvCancelled = false;
							return temp;
						}
					}

					ret.respCode = RespCode.SUCCESS;
					ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
					byte[] retBuffer = new byte[4];
					Convert.int2ByteArray(bufferLen, retBuffer, 0);
					ret.respData = retBuffer;
					return ret;
				}

			};
		}

		return routing;
	}

	/**
	 * Sends one receive-request frame and returns without reading the answer; callers follow with
	 * receiveFrame. The body is length as ASCII decimal text: 256 becomes the 3 bytes of 256,
	 * giving a 17-byte frame with length field 3. The frame flag is 0xC0 for ports other than LAN
	 * and 0xD0 for LAN.
	 */
	private synchronized Resp<byte[]> sendRecvRequest(ComPortType port, BaseLanAddress source, String usbInfo, int length) {
		BaseDebug.d("BaseController", "<<<routing-recvRequest");
		Resp<byte[]> ret = new Resp<byte[]>();
		ret.respMsg = "";
		ret.respData = new byte[0];

		if (!isConnected()) {
			BaseDebug.e("BaseController", "<<<routing-may connect firstly!");
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		try {
			// For LAN the source address names the peer to read from and must carry an IP.
			if (port == ComPortType.LAN) {
				if (source == null || source.getIp() == null || source.getIp().length() == 0) {
					BaseDebug.e("BaseController", ">>>routing-invalid BaseLanAddress");
					ret.respCode = -12278;
					ret.respMsg = RespCode.getRespCodeMsg(53258);
					return ret;
				}
			}

			byte[] dataLen = ("" + length).getBytes();
			byte[] sendData = new byte[14 + dataLen.length];

			// STX
			sendData[0] = stx;

			// port type flag field
			if (port != ComPortType.LAN) {
				sendData[1] = (byte) 0xC0;
			} else {
				sendData[1] = (byte) 0xD0;
			}

			// bt or bt lan
			if (comm instanceof ICommBt) {
				sendData[2] = 0x01;
			} else if (comm instanceof ICommTcpClient) {
				sendData[2] = 0x02;
			}

			// byte[3] ~ byte[9]: port and data
			// first clear to 0
			sendData[3] = 0;
			sendData[4] = 0;
			sendData[5] = 0;
			sendData[6] = 0;
			sendData[7] = 0;
			sendData[8] = 0;
			sendData[9] = 0;
			if (port == ComPortType.PINPAD) {
				BaseDebug.d("BaseController", ">>>routing-request recv data from pinpad");
				sendData[3] = 0x03;
			} else if (port == ComPortType.COM1) {
				BaseDebug.d("BaseController", ">>>routing-request recv data from com1");
				sendData[3] = 0x04;
			} else if (port == ComPortType.COM2) {
				BaseDebug.d("BaseController", ">>>routing-request recv data from com2");
				sendData[3] = 0x05;
			} else if (port == ComPortType.USBCOM) {
				BaseDebug.d("BaseController", ">>>routing-request recv data from usbcom");
				sendData[3] = 0x0A;
			} else if (port == ComPortType.USB1) {
				BaseDebug.d("BaseController", ">>>routing-request recv data from usb1");
				int fd = parseUsbFd(usbInfo);
				if (fd == -1) {
					BaseDebug.e("BaseController", ">>>routing-invalid usb fd");
					ret.respCode = -12278;
					ret.respMsg = RespCode.getRespCodeMsg(53258);
					return ret;
				}
				sendData[3] = 0x07;
				Convert.int2ByteArray(fd, sendData, 4);
			} else if (port == ComPortType.USB2) {
				BaseDebug.d("BaseController", ">>>routing-request recv data from usb2");
				sendData[3] = 0x08;
			} else if (port == ComPortType.MODEM) {
				BaseDebug.d("BaseController", ">>>routing-request recv data from modem");
				sendData[3] = 0x09;
			} else if (port == ComPortType.LAN) {
				BaseDebug.d("BaseController", ">>>routing-request recv data from lan");
				byte[] ip = ipToBytes(source.getIp());
				if (ip.length != 4) {
					BaseDebug.e("BaseController", ">>>routing-invalid BaseLanAddress-ip");
					ret.respCode = -12278;
					ret.respMsg = RespCode.getRespCodeMsg(53258);
					return ret;
				}
				sendData[3] = ip[0];
				sendData[4] = ip[1];
				sendData[5] = ip[2];
				sendData[6] = ip[3];
				sendData[7] = (byte) ((source.getPort() >> 8) & 0xFF);
				sendData[8] = (byte) (source.getPort() & 0xFF);
				if (source.getProtoType() == BaseEnum.lanProtoType.TCP) {
					sendData[9] = 0x00;
				} else if (source.getProtoType() == BaseEnum.lanProtoType.UDP) {
					sendData[9] = 0x01;
				} else if (source.getProtoType() == BaseEnum.lanProtoType.SSL) {
					sendData[9] = 0x02;
				}
			}

			// byte[10] ~ byte[11]: lenth
			byte[] temp = new byte[2];
			// The length field counts the ASCII digits, not the requested byte count.
			Convert.short2ByteArray((short) dataLen.length, temp, 0);
			System.arraycopy(temp, 0, sendData, 10, temp.length);

			// byte[12]~: data
			System.arraycopy(dataLen, 0, sendData, 12, dataLen.length);

			// byte[len-2]: LRC
			sendData[sendData.length - 2] = computeLrc(sendData, 0, sendData.length - 2);

			// ETX
			sendData[sendData.length - 1] = etx;

			BaseDebug.d("BaseController", ">>>routing-send recv request msg:" + Convert.bcd2Str(sendData));
			//send data request
			if (comm != null) {
				// The link is reset right before each request, as in the APDU send helpers.
				comm.reset();
			}
			comm.send(sendData);

			ret.respCode = RespCode.SUCCESS;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;

		} catch (CommException e) {
			e.printStackTrace();
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(53250);
			return ret;
		}
	}

	/**
	 * Reads one frame from comm within timeout ms. The 12-byte header gives the body length in
	 * bytes 10 and 11, high byte first; body, LRC and ETX then come in one read of dataLen + 2
	 * bytes. Example: 0x01 and 0x2C give 300, so 302 bytes are read. A payload frame returns its
	 * bytes as success; any other flag means the body is an APDU whose status becomes the code and
	 * whose data, if any, the message.
	 */
	private synchronized Resp<byte[]> receiveFrame(int timeout) {
		BaseDebug.d("BaseController", "<<<routing-routingCommunicateWithBase");
		Resp<byte[]> ret = new Resp<byte[]>();
		ret.respMsg = "";
		ret.respData = new byte[0];

		try {

			comm.setRecvTimeout(timeout);

			// step 1: receive frame header
			byte[] temp = comm.recv(12);
			// No header bytes at all give -12282; a partial header gives -12281.
			if (temp.length != 12) {
				BaseDebug.e("BaseController", "<<<routing-recv header error");
				if (temp.length == 0) {
					ret.respCode = -12282;
				} else {
					ret.respCode = -12281;
				}
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				return ret;
			}
			BaseDebug.d("BaseController", "<<<routing-recved header:" + Convert.bcd2Str(temp));
			if (temp[0] != stx) {
				BaseDebug.e("BaseController", "<<<routing-STX not 0x02");
				// A bad start byte resets the link before returning.
				comm.reset();
				ret.respCode = -12280;
				ret.respMsg = RespCode.getRespCodeMsg(53256);
				return ret;
			}
			// The header's XOR is carried over and combined with the body's below, matching the
			// sender's LRC over everything before the LRC byte.
			byte lrc = computeLrc(temp, 0, 12);

			// step 2: receive frame body && frame tail
			int dataLen = ((temp[10] << 8) & 0xFF00) | (temp[11] & 0xFF);
			BaseDebug.d("BaseController", "<<<routing-dataLen=" + dataLen);

			// receive data && LRC && ETX
			byte[] data = comm.recv(dataLen + 2);
			BaseDebug.d("BaseController", "<<<routing recved body+tail:" + Convert.bcd2Str(data));
			if (data != null && (data.length != dataLen + 2)) {
				BaseDebug.e("BaseController", "<<<routing-recv body and tail error");
				if (data.length == 0) {
					ret.respCode = -12282;
				} else {
					ret.respCode = -12281;
				}
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				return ret;
			}

			if (data[data.length - 1] != etx) {
				BaseDebug.e("BaseController", "<<<routing-ETX not 0x03");
				ret.respCode = -12280;
				ret.respMsg = RespCode.getRespCodeMsg(53256);
				return ret;
			}

			// XOR over the body only; the LRC and ETX bytes are excluded.
			lrc ^= computeLrc(data, 0, data.length - 2);
			if (lrc != data[data.length - 2]) {
				BaseDebug.e("BaseController", "<<<routing-lrc error");
				ret.respCode = -12279;
				ret.respMsg = RespCode.getRespCodeMsg(53257);
				return ret;
			}

			// parse data
			if (temp[1] == nonLanPortFlag || temp[1] == lanPortFlag) {
				BaseDebug.d("BaseController", "<<<routing-recved success");
				ret.respCode = RespCode.SUCCESS;
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				byte[] realData = new byte[dataLen];
				System.arraycopy(data, 0, realData, 0, dataLen);
				ret.respData = realData;

				BaseDebug.d("BaseController", "<<<routing recved data:" + Convert.bcd2Str(realData));

			} else {
				BaseDebug.d("BaseController", "<<<routing recved fail ");

				byte[] realData = new byte[dataLen];
				System.arraycopy(data, 0, realData, 0, dataLen);
				IApduResp apduRecv = packer.getApdu().unpack(realData);
				ret.respCode = apduRecv.getStatus();
				if (apduRecv.getData().length > 0) {
					ret.respMsg = new String(apduRecv.getData());
				} else {
					ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				}
			}

			return ret;

		} catch (CommException e) {
			BaseDebug.e("BaseController", "<<<routing-CommException");
			// Error code 7, which toBaiFuTongException also maps to a cancel, becomes 28418 and
			// clears recvCancelled, ending a doRecv or doBufferCheck loop; any other link error
			// becomes -12286.
			if (e.getErrCode() == 7) {
				ret.respCode = 28418;
				recvCancelled = false;
			} else {
				ret.respCode = -12286;
			}

			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}
	}

	/**
	 * XOR of len bytes starting at offset; zero bytes give 0. Example: 0x02, 0x80 and 0x01 give
	 * 0x83.
	 */
	private byte computeLrc(byte[] data, int offset, int len) {
		byte ret = 0;
		for (int i = 0; i < len; i++) {
			ret ^= data[i + offset];
		}
		return ret;
	}

	/**
	 * Converts dotted text to four bytes, or to an empty array when it has other than four parts.
	 * Each part is parsed as a decimal int and cast to byte, keeping its low 8 bits: 192 is stored
	 * as -64. A part that is not a number throws NumberFormatException to the caller.
	 */
	private byte[] ipToBytes(String ip) {
		byte[] ret = new byte[4];
		String[] temp = ip.split("\\.");
		BaseDebug.d("BaseController", "ip str split len: " + temp.length);
		if (temp.length != 4) {
			return new byte[0];
		}
		for (int i = 0; i < temp.length; i++) {
			BaseDebug.d("BaseController", "" + i + "=" + temp[i]);
			ret[i] = (byte) Integer.parseInt(temp[i]);
		}
		return ret;
	}

	/**
	 * Maps the file type to the P2 byte of the update requests, 0x01 to 0x05; types not listed get
	 * 0x01.
	 */
	private byte fileTypeCode(FileType type) {
		byte ret = 0x01;
		switch (type) {
		case PROLIN_APP:
			ret = 0x01;
			break;

		case PROLIN_APP_PARAM:
			ret = 0x02;
			break;

		case PROLIN_SYS_LIB:
			ret = 0x03;
			break;

		case PROLIN_AUP:
			ret = 0x04;
			break;

		case PROLIN_OS_BUNDLE:
			ret = 0x05;
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * True only for an existing regular file; a directory or a missing path gives false.
	 */
	private boolean isRegularFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}

		if (file.isFile()) {
			return true;
		}
		return false;
	}

	/**
	 * Sends a file to the base in chunks the base asks for, on a new workThread. The first request
	 * has P1 0, the type code as P2 and the file size as 4 bytes. Each success reply carries a
	 * 2-byte chunk length at offset 0 and a 4-byte offset at 2. The worker then posts success when
	 * the offset reaches the file size, an error when offset plus length would pass it, or
	 * progress before sending the next chunk.
	 */
	public void updateFirmware(final BaseEnum.FileType type, final String filePath, final BaseUpdateAppListener listener) {
		BaseDebug.d("BaseController", ">>>updateFirmware");
		recvCancelled = false;

		if (!isConnected()) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onError(53253, RespCode.getRespCodeMsg(53253));
				}
			});

			BaseDebug.e("BaseController", "bt not connected");
			return;
		}

		// The file check runs on the calling thread, but its error is still posted through
		// handler.
		if (!isRegularFile(filePath)) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onError(53252, RespCode.getRespCodeMsg(53252));
				}
			});

			BaseDebug.e("BaseController", "file dose not exist");
			return;
		}

		workThread = new Thread(new Runnable() {
			@Override
			public void run() {
				reset();

				// Reset for this transfer; from here it only takes offsets sent back by the base.
				downloadOffset = 0;
				byte[] buffer = readFileBytes(filePath);
				if (buffer == null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.onError(53252, RespCode.getRespCodeMsg(53252));
						}
					});

					return;
				}
				totalFileSize = buffer.length;
				byte userDef = fileTypeCode(type);

				BaseCmd baseCmd = BaseCmd.cmdTable.get(BaseEnum.CmdType.UPDATE_FIRMWARE);

				// The 4-byte size field holds the file length cast to int, written by
				// Convert.int2ByteArray.
				byte b[] = new byte[4];
				Convert.int2ByteArray((int) totalFileSize, b, 0);
				IApduReq apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x00, userDef, b);

				IApduResp apduRecv = sendApdu(apduSend, cmdTimeoutSec * 1000);

				// Example: 100000 bytes with the base asking 4096 at a time; at offset 98304 it
				// asks 1696, which reaches the end, so that chunk goes with P1 2; the next reply's
				// offset 100000 equals the size and onSucc is posted.
				while (downloadOffset < buffer.length) {
					if (null == apduRecv) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onError(53250, RespCode.getRespCodeMsg(53250));
							}
						});

						return;
					}

					final short status = apduRecv.getStatus();
					if (status != RespCode.SUCCESS) {
						BaseDebug.e("BaseController", "resp code != 9000");

						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onError(status, RespCode.getRespCodeMsg(status));
							}
						});

						return;
					}

					byte[] dataResp = apduRecv.getData();
					if (null == dataResp) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onError(53251, RespCode.getRespCodeMsg(53251));
							}
						});

						return;

					}
					int expLen = Convert.byteArray2Short(dataResp, 0);
					downloadOffset = Convert.byteArray2Int(dataResp, 2);

					BaseDebug.d("BaseController",
							"total size=" + totalFileSize + " has download=" + downloadOffset + "  expLen=" + expLen);

					// Checked in this order: completion, an out-of-range request, then the next
					// chunk.
					if (downloadOffset == buffer.length) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onSucc();
							}
						});

						return;
					} else if (downloadOffset + expLen > buffer.length) {
						BaseDebug.e("BaseController", "exp data length error");

						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onError(53251, RespCode.getRespCodeMsg(53251));
							}
						});

						return;
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The posted runnable reads downloadOffset and totalFileSize when
								// it runs, not when it was posted.
								listener.onProgress(downloadOffset, (int) totalFileSize);
							}
						});

						byte[] dataSend = new byte[expLen];
						System.arraycopy(buffer, downloadOffset, dataSend, 0, expLen);

						IApduReq sendApdu;
						// P1 1 marks a chunk with more to follow, P1 2 the chunk that reaches the
						// end of the file.
						if (downloadOffset + expLen < buffer.length) {
							BaseDebug.d("BaseController", "has folloe data, continue...");
							sendApdu = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x01, userDef, dataSend);
						} else {
							BaseDebug.d("BaseController", "last download request");
							sendApdu = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x02, userDef, dataSend);
						}

						// Each chunk waits the default 10000 ms for the base's next request.
						apduRecv = sendApdu(sendApdu, cmdTimeoutSec * 1000);
					}
				}
			}
		});
		workThread.start();
	}

	/**
	 * Same chunked transfer as updateFirmware, but the opening request carries
	 * fileLen=<size>|fileName=<name> as text instead of a 4-byte size, and every exchange waits
	 * 15000 ms.
	 */
	public void updateFirmwareEx(final BaseEnum.FileType type, final String filePath, final BaseUpdateAppListener listener) {
		BaseDebug.d("BaseController", ">>>updateFirmwareEx");
		recvCancelled = false;

		if (!isConnected()) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onError(53253, RespCode.getRespCodeMsg(53253));
				}
			});

			BaseDebug.e("BaseController", "bt not connected");
			return;
		}

		if (!isRegularFile(filePath)) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onError(53252, RespCode.getRespCodeMsg(53252));
				}
			});

			BaseDebug.e("BaseController", "file dose not exist");
			return;
		}

		workThread = new Thread(new Runnable() {
			@Override
			public void run() {
				reset();

				downloadOffset = 0;
				byte[] buffer = readFileBytes(filePath);
				if (buffer == null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.onError(53252, RespCode.getRespCodeMsg(53252));
						}
					});

					return;
				}
				totalFileSize = buffer.length;
				byte userDef = fileTypeCode(type);

				BaseDebug.d("BaseController", "file path=" + filePath);

				// The name is the part after the last slash: /data/fw/update.bin gives update.bin;
				// a path without a slash is used whole.
				String[] temp = filePath.split("/");
				String fileName = temp[temp.length - 1];

				BaseDebug.d("BaseController", "file name=" + fileName);

				String sendData = "";
				sendData += "fileLen=" + totalFileSize;
				sendData += "|fileName=" + fileName;

				BaseCmd baseCmd = BaseCmd.cmdTable.get(BaseEnum.CmdType.UPDATE_FIRMWARE);

				IApduReq apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x00, userDef, sendData.getBytes());
				IApduResp apduRecv = sendApdu(apduSend, 15 * 1000);

				while (downloadOffset < buffer.length) {
					if (null == apduRecv) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onError(53250, RespCode.getRespCodeMsg(53250));
							}
						});

						return;
					}

					final short status = apduRecv.getStatus();
					if (status != RespCode.SUCCESS) {
						BaseDebug.e("BaseController", "resp code != 9000");

						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onError(status, RespCode.getRespCodeMsg(status));
							}
						});

						return;
					}

					byte[] dataResp = apduRecv.getData();
					if (null == dataResp) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onError(53251, RespCode.getRespCodeMsg(53251));
							}
						});

						return;

					}
					int expLen = Convert.byteArray2Short(dataResp, 0);
					downloadOffset = Convert.byteArray2Int(dataResp, 2);

					BaseDebug.d("BaseController",
							"total size=" + totalFileSize + " has download=" + downloadOffset + "  expLen=" + expLen);

					if (downloadOffset == buffer.length) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onSucc();
							}
						});

						return;
					} else if (downloadOffset + expLen > buffer.length) {
						BaseDebug.e("BaseController", "exp data length error");

						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onError(53251, RespCode.getRespCodeMsg(53251));
							}
						});

						return;
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onProgress(downloadOffset, (int) totalFileSize);
							}
						});

						byte[] dataSend = new byte[expLen];
						System.arraycopy(buffer, downloadOffset, dataSend, 0, expLen);

						IApduReq sendApdu;
						if (downloadOffset + expLen < buffer.length) {
							BaseDebug.d("BaseController", "has follow data, continue...");
							sendApdu = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x01, userDef, dataSend);
						} else {
							BaseDebug.d("BaseController", "last download request");
							sendApdu = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x02, userDef, dataSend);
						}

						apduRecv = sendApdu(sendApdu, 15 * 1000);
					}
				}
			}
		});
		workThread.start();
	}

	/**
	 * Null or empty input is rejected with -12278 after the link check but before reset(). The
	 * reply data becomes the result text; a success reply without data gives -12285.
	 */
	public Resp<String> fiscalDiskOperation(String sendStr) {
		BaseDebug.d("BaseController", ">>>fiscalDiskOperation");
		recvCancelled = false;
		Resp<String> ret = new Resp<String>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		if (sendStr == null || sendStr.length() == 0) {
			ret.respCode = -12278;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		reset();

		byte[] sendData;

		try {
			sendData = sendStr.getBytes("");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			BaseDebug.e("BaseController", "encoding exception");
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		IApduResp apduRecv = sendCommand(CmdType.OPERATE_DISK, sendData, cmdTimeoutSec * 1000);

		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		awaitingResponse = false;
		byte[] respData = apduRecv.getData();

		if (respData == null) {
			ret.respCode = -12285;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		String retString;
		try {
			retString = new String(respData, "");
			ret.respData = retString;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BaseDebug.e("BaseController", "encoding exception");
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		return ret;
	}

	/**
	 * Packs the parameters into one binary payload and waits (timeout + 3) * 1000 ms. After the op
	 * value, each string is written as a one-byte length and its bytes; write(int) keeps only the
	 * low 8 bits of that length. For pin, ip, port and nsrsbh the length is the character count.
	 * inputInfo instead gets a 4-byte length from Convert.int2ByteArray, and the timeout follows
	 * as 4 more bytes.
	 */
	public Resp<String> fiscalOnlineProcess(BaseFiscalOnlineProcessParam param, int timeout) {
		BaseDebug.d("BaseController", ">>>fiscalOnlineProcess");

		recvCancelled = false;
		Resp<String> ret = new Resp<String>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		// A null param is rejected before reset() runs.
		if (param == null) {
			ret.respCode = -12278;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		reset();

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			bo.write(param.getOp());
			byte[] temp = param.getMouPath().getBytes("");
			bo.write(temp.length);
			bo.write(temp);

			temp = param.getCertPath().getBytes("");
			bo.write(temp.length);
			bo.write(temp);

			bo.write(param.getPin().length());
			bo.write(param.getPin().getBytes());

			bo.write(param.getIp().length());
			bo.write(param.getIp().getBytes());

			bo.write(param.getPort().length());
			bo.write(param.getPort().getBytes());

			temp = param.getServerPath().getBytes("");
			bo.write(temp.length);
			bo.write(temp);

			temp = param.getServiceId().getBytes("");
			bo.write(temp.length);
			bo.write(temp);

			bo.write(param.getNsrsbh().length());
			bo.write(param.getNsrsbh().getBytes());

			BaseDebug.d("BaseController", "param.getInputInfo() lengt = " + param.getInputInfo().length());
			temp = param.getInputInfo().getBytes("");
			BaseDebug.d("BaseController", "temp lengt = " + temp.length);

			byte[] lengthByte = new byte[4];
			Convert.int2ByteArray(temp.length, lengthByte, 0);
			bo.write(lengthByte);
			bo.write(temp);

			byte[] timeOutByte = new byte[4];
			Convert.int2ByteArray(timeout, timeOutByte, 0);
			bo.write(timeOutByte);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} catch (IOException e1) {
			e1.printStackTrace();
			ret.respCode = -12288;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		// Set only after the payload is built, so a packing failure leaves the flag as reset()
		// left it.
		awaitingResponse = true;

		byte[] sendData = bo.toByteArray();

		IApduResp apduRecv = sendCommand(CmdType.OPERATE_NET, sendData, (timeout + 3) * 1000);

		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		awaitingResponse = false;
		byte[] respData = apduRecv.getData();

		if (respData == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		String retString;
		try {
			retString = new String(respData, "");
			ret.respData = retString;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BaseDebug.e("BaseController", "encoding exception");
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		return ret;
	}

	/**
	 * Sends the caller's bytes unchanged through sendCommandSkipBusy with a fixed 20500 ms receive
	 * timeout, so replies with status 0x7F07 are read past until another one arrives.
	 */
	public Resp<?> fiscalPrint(byte[] sendData) {
		BaseDebug.d("BaseController", ">>>fiscalPrint");
		recvCancelled = false;
		Resp<?> ret = new Resp<Object>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		IApduResp apduRecv = sendCommandSkipBusy(CmdType.INVOICE_PRINT, sendData, 20500);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		return ret;
	}

	/**
	 * Sends range=<range> and waits 1 * 3 * 10 * 1000 = 30000 ms; awaitingResponse is cleared only
	 * on success.
	 */
	public Resp<?> fiscalImpactPrinterCorrect(int range) {
		BaseDebug.d("BaseController", ">>>fiscalImpactPrinterCorrect");
		recvCancelled = false;
		Resp<?> ret = new Resp<Object>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String sendData = "";
		sendData += "range=" + range;
		BaseDebug.d("BaseController", "send data string: " + sendData);

		awaitingResponse = true;
		IApduResp apduRecv = sendCommand(CmdType.FISCAL_IMPACT_PRINT_CORRECT, sendData.getBytes(),
				1 * 3 * 10 * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		awaitingResponse = false;

		return ret;
	}

	/**
	 * Fields are separated by the 0x1C character, not by |. The payload starts with manageType=
	 * and the timeout; types 00 and 01 may add ssid, passwd, apGateWay, apMask, the pool bounds
	 * and isShowSsid, types 10 and 11 only ssid and passwd, and types 20, 21 and 22 nothing. Null
	 * fields are left out. Any other type returns -12278 after reset() has already run. The wait
	 * is timeout * 1000 + 300 ms: 20 gives 20300.
	 */
	public Resp<?> wifiManage(BaseWifiManageParama param, int timeout) {
		BaseDebug.d("BaseController", ">>>wifiManage");
		recvCancelled = false;

		Resp<?> ret = new Resp<>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();
		byte[] b = { 0x1c };
		String pa = new String(b);
		String sendData = "";
		sendData += "manageType=" + param.getManageType();
		sendData += pa + "timeout=" + timeout;

		if (param.getManageType().equals("00") || param.getManageType().equals("01")) {
			if (param.getSsid() != null)
				sendData += pa + "ssid=" + param.getSsid();
			if (param.getPasswd() != null)
				sendData += pa + "passwd=" + param.getPasswd();
			if (param.getApGateway() != null)
				sendData += pa + "apGateWay=" + param.getApGateway();
			if (param.getApMask() != null)
				sendData += pa + "apMask=" + param.getApMask();
			if (param.getApIpPoolStart() != null)
				sendData += pa + "apIpPoolStart=" + param.getApIpPoolStart();
			if (param.getApIpPoolEnd() != null)
				sendData += pa + "apIpPoolEnd=" + param.getApIpPoolEnd();
			// isShowSsid is sent as 1 or 0, and only when it is set.
			if (param.getIsShowSsid() != null) {
				if (param.getIsShowSsid())
					sendData += pa + "isShowSsid=1";
				else
					sendData += pa + "isShowSsid=0";
			}
		} else if (param.getManageType().equals("10") || param.getManageType().equals("11")) {
			if (param.getSsid() != null)
				sendData += pa + "ssid=" + param.getSsid();
			if (param.getPasswd() != null)
				sendData += pa + "passwd=" + param.getPasswd();
		} else if (param.getManageType().equals("20") || param.getManageType().equals("21") || param.getManageType().equals("22")) {

		} else {
			ret.respCode = -12278;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}
		// the send data may hold the wifi password, so only the manage type is logged
		BaseDebug.d("BaseController", "send data string, manageType=" + param.getManageType());

		awaitingResponse = false;
		byte[] sendData2;
		try {
			sendData2 = sendData.getBytes("utf-8");
			BaseDebug.d("BaseController", "send data length " + sendData2.length);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}
		// Set only once the payload is encoded, right before the send; an encoding failure returns
		// with the flag false.
		awaitingResponse = true;
		IApduResp apduRecv = sendCommand(CmdType.WIFI_CONFIG, sendData2, (timeout * 1) * 1000 + 300);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		awaitingResponse = false;
		return ret;
	}

	/**
	 * manageType is required and sent as manageType=<type>; type 01 also adds the pair password
	 * field after a 0x1C separator. The wait is the default plus 300, 10300 ms.
	 */
	public Resp<?> btManage(String manageType, String pairPassword) {
		BaseDebug.d("BaseController", ">>>btManage");
		recvCancelled = false;

		Resp<?> ret = new Resp<>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();
		byte[] b = { 0x1c };
		String pa = new String(b);
		if (manageType == null || manageType.length() == 0) {
			ret.respCode = -12278;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}
		String sendData = "";
		sendData += "manageType=" + manageType;
		if ("01".equals(manageType)) { // set bt pair password
			// The password must be 1 to 15 characters; 16 or more is rejected with -12278.
			if (pairPassword == null || pairPassword.length() == 0 || pairPassword.length() >= 16) {
				ret.respCode = -12278;
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				return ret;
			}
			sendData += pa + "" + pairPassword;
		}
		// the send data may hold the pair password, so only the manage type is logged
		BaseDebug.d("BaseController", "send data string, manageType=" + manageType);

		awaitingResponse = false;
		byte[] sendData2;
		try {
			sendData2 = sendData.getBytes("utf-8");
			BaseDebug.d("BaseController", "send data length " + sendData2.length);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}
		awaitingResponse = true;
		IApduResp apduRecv = sendCommand(CmdType.BT_CONFIG, sendData2, cmdTimeoutSec * 1000 + 300);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		awaitingResponse = false;
		return ret;
	}

	/**
	 * Builds a 0x1C-separated request whose fields depend on optype: 00 needs ip and both ports
	 * and defaults proto to TCP; 10 and 30 need name; 20 needs name and sends each of ip, ports
	 * and proto that is non-null, rejecting empty ones; 11 and 31 send only optype; any other
	 * optype is rejected. Example: 00 with ports 8080 and 80 and no proto sends optype=00, the ip
	 * field, internalPort=8080, externalPort=80 and proto=TCP. The reply data is returned as
	 * respData.
	 */
	public Resp<?> portMappingConfig(String optype, String name, String ip, String internalPort, String externalPort, String proto) {
		BaseDebug.d("BaseController", ">>>portMappingConfig");
		recvCancelled = false;

		Resp<byte[]> ret = new Resp<byte[]>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();
		// field separator 0x1C
		byte[] b = { 0x1c };
		String pa = new String(b);
		String sendData = "";
		sendData += "optype=" + optype;

		if ("00".equals(optype)) {
			if (ip == null || "".equals(ip) || internalPort == null || "".equals(internalPort) || externalPort == null || "".equals(externalPort)) {
				ret.respCode = -12278;
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				return ret;
			}

			sendData += pa + "" + ip;
			sendData += pa + "internalPort=" + internalPort;
			sendData += pa + "externalPort=" + externalPort;
			
			if(proto == null || "".equals(proto)){
				proto = "TCP";
			}
			sendData += pa + "proto=" + proto;
		} else if ("10".equals(optype)) {
			if (name == null || "".equals(name)) {
				ret.respCode = -12278;
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				return ret;
			}

			sendData += pa + "" + name;

		} else if ("11".equals(optype)) {
			// no extra fields
		} else if ("20".equals(optype)) {
			if (name == null || "".equals(name)) {
				ret.respCode = -12278;
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				return ret;
			}
			sendData += pa + "" + name;

			if (ip != null) {
				if ("".equals(ip)) {
					ret.respCode = -12278;
					ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
					return ret;
				}
				sendData += pa + "" + ip;
			}

			if (internalPort != null) {
				if ("".equals(internalPort)) {
					ret.respCode = -12278;
					ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
					return ret;
				}
				sendData += pa + "internalPort=" + internalPort;
			}
			if (externalPort != null) {
				if ("".equals(externalPort)) {
					ret.respCode = -12278;
					ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
					return ret;
				}
				sendData += pa + "externalPort=" + externalPort;

			}

			if (proto != null) {
				if ("".equals(proto)) {
					ret.respCode = -12278;
					ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
					return ret;
				}
				sendData += pa + "proto=" + proto;
			}

		} else if ("30".equals(optype)) {
			if (name == null || "".equals(name)) {
				ret.respCode = -12278;
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				return ret;
			}

			sendData += pa + "" + name;

		} else if ("31".equals(optype)) {
			// no extra fields

		} else {
			ret.respCode = -12278;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		BaseDebug.d("BaseController", "send data string: " + sendData);

		awaitingResponse = false;
		byte[] sendData2;
		try {
			sendData2 = sendData.getBytes("utf-8");
			BaseDebug.d("BaseController", "send data length " + sendData2.length);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}
		awaitingResponse = true;
		IApduResp apduRecv = sendCommand(CmdType.PORT_MAPPING, sendData2, cmdTimeoutSec * 1000 + 300);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		awaitingResponse = false;
		ret.respData = apduRecv.getData();
		return ret;
	}

	/**
	 * The path is sent as UTF-8 text, empty when null. The reply text is split on |; String.split
	 * drops trailing empty parts, and an empty reply still yields one empty-string entry.
	 */
	public Resp<ArrayList<String>> getUdiskFileList(String path) {
		BaseDebug.d("BaseController", ">>>getUdiskFileList");
		recvCancelled = false;

		Resp<ArrayList<String>> ret = new Resp<ArrayList<String>>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String sendData = "";
		if (path != null) {
			sendData += path;
		}

		BaseDebug.d("BaseController", "send data string: " + sendData);

		awaitingResponse = false;
		byte[] sendData2;
		try {
			sendData2 = sendData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		awaitingResponse = true;

		IApduResp apduRecv = sendCommand(CmdType.READ_USB_FILE_LIST, sendData2, cmdTimeoutSec * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		awaitingResponse = false;
		byte[] respData = apduRecv.getData();

		if (respData == null) {
			ret.respCode = -12285;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		String recvStr;
		try {
			recvStr = new String(respData, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}
		String files[] = recvStr.split("\\|");

		ArrayList<String> recvList = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {
			recvList.add(files[i]);
		}
		ret.respData = recvList;

		return ret;
	}

	/**
	 * Reads a file from the base's disk through sendReadFileCommand, which takes timeout in
	 * seconds. The payload is path, |timeout= and |fileName=; without a path it begins with |.
	 */
	public Resp<byte[]> readUdiskFile(String path, int timeout, String fileName) {
		BaseDebug.d("BaseController", ">>>readUdiskFile");
		recvCancelled = false;

		Resp<byte[]> ret = new Resp<byte[]>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String sendData = "";
		if (path != null) {
			sendData += path;
			sendData += "|timeout=" + timeout;
			sendData += "|fileName=" + fileName;
		} else {
			sendData += "|timeout=" + timeout;
			sendData += "|fileName=" + fileName;
		}

		BaseDebug.d("BaseController", "send data string: " + sendData);

		byte[] sendData2;
		try {
			sendData2 = sendData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		return sendReadFileCommand(CmdType.READ_USB_FILE_CONTENT, sendData2, timeout);

	}

	/**
	 * Writes data in two phases. A header APDU with P1 0 carries path, timeout, fileName and type,
	 * plus offset when type is 0x03. The data then follows in parts of at most 0xFFFF bytes, P1 1
	 * while more remain and P1 2 for the last; each exchange waits timeout * 1000 ms and a failure
	 * stops at that part. A negative offset is rejected before the link is checked.
	 */
	public Resp<?> writeUdiskFile(String path, String fileName, byte[] data, int type, int offset, int timeout) {
		BaseDebug.d("BaseController", ">>>writeUdiskFile");
		recvCancelled = false;
		final int MAXLENGTH = 0XFFFF;

		Resp<?> ret = new Resp<Object>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (offset < 0) {
			ret.respCode = -12278;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}
		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String sendData = "";
		if (path != null) {
			sendData += path;
			sendData += "|timeout=" + timeout;
			sendData += "|fileName=" + fileName;
			sendData += "|type=" + type;
		} else {
			sendData += "|timeout=" + timeout;
			sendData += "|fileName=" + fileName;
			sendData += "|type=" + type;
		}

		if (type == 0x03) {
			sendData += "|offset=" + offset;
		}

		BaseDebug.d("BaseController", "send data string: " + sendData);
		awaitingResponse = false;

		byte[] sendData2;
		try {
			sendData2 = sendData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		BaseCmd baseCmd = BaseCmd.cmdTable.get(BaseEnum.CmdType.WRITE_USB_FILE_CONTENT);

		IApduReq apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x00, (byte) 0x00, sendData2);
		IApduResp apduRecv = sendApdu(apduSend, timeout * 1000);

		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		//send data
		int hasSendLen = 0;
		byte[] temp;
		// Example: 140000 bytes go as 65535 and 65535 with P1 1, then 8930 with P1 2; exactly
		// 65535 bytes go as one part with P1 2, and empty data sends only the header.
		while (hasSendLen < data.length) {
			IApduReq apduSend2;
			//has following data
			if (hasSendLen + MAXLENGTH < data.length) {
				temp = new byte[MAXLENGTH];
				System.arraycopy(data, hasSendLen, temp, 0, MAXLENGTH);
				apduSend2 = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x01, (byte) 0x00, temp);
			} else {//last packet
				temp = new byte[data.length - hasSendLen];
				System.arraycopy(data, hasSendLen, temp, 0, data.length - hasSendLen);
				apduSend2 = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, (byte) 0x02, (byte) 0x00, temp);
			}

			apduRecv = sendApdu(apduSend2, timeout * 1000);

			if (apduRecv == null) {
				ret.respCode = -12286;
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				return ret;
			} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
				ret.respCode = apduRecv.getStatus();
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				BaseDebug.e("BaseController", "resp code != 9000");
				return ret;
			}

			hasSendLen += temp.length;
		}

		return ret;
	}

	public Resp<?> deleteUdiskFile(String path, String fileName) {
		BaseDebug.d("BaseController", ">>>deleteUdiskFile");
		recvCancelled = false;
		Resp<?> ret = new Resp<Object>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String sendData = "";
		if (path != null) {
			sendData += path;
			sendData += "|fileName=" + fileName;
		} else {
			sendData += "|fileName=" + fileName;
		}
		BaseDebug.d("BaseController", "send data string: " + sendData);
		awaitingResponse = false;

		byte[] sendData2;
		try {
			sendData2 = sendData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		// Deletion waits three times the default, 30000 ms.
		IApduResp apduRecv = sendCommand(CmdType.DELETE_USB_FILE, sendData2, cmdTimeoutSec * 3 * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}
		return ret;
	}

	/**
	 * timeoutSec must be 0 to 60, checked before the link. The payload starts with a | field for
	 * destNum when given, then each modem setting that is not -1 or null, then connectTimeout. The
	 * wait is timeoutSec * 1000 + 500 ms. On a failure status the message is the reply data as
	 * text, not the table message.
	 */
	public Resp<?> modemConnect(BaseModemParam modemParam, String destNum, int timeoutSec) {
		BaseDebug.d("BaseController", ">>>modemConnect");
		recvCancelled = false;

		Resp<?> ret = new Resp<>();
		if (timeoutSec < 0 || timeoutSec > 60) {
			ret.respCode = -12278;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String pa = "|";
		String sendData = "";
		if (destNum != null) {
			sendData += pa + "" + destNum;
		}
		if (modemParam != null) {
			if (modemParam.getCallMode() != -1)
				sendData += pa + "callMode=" + modemParam.getCallMode();
			if (modemParam.getCommMode() != -1)

				sendData += pa + "commMode=" + modemParam.getCommMode();
			if (modemParam.getCodeType() != -1)

				sendData += pa + "codeType=" + modemParam.getCodeType();
			if (modemParam.getCodeDuration() != null)

				sendData += pa + "codeDuration=" + modemParam.getCodeDuration();
			if (modemParam.getCodeSpacing() != null)

				sendData += pa + "codeSpacing=" + modemParam.getCodeSpacing();
			if (modemParam.getDetectLineVoltage() != null)

				sendData += pa + "detectLineVoltage=" + modemParam.getDetectLineVoltage();
			if (modemParam.getDetectDialTone() != null)

				sendData += pa + "detectDialTone=" + modemParam.getDetectDialTone();
			if (modemParam.getDialToneTimeout() != null)

				sendData += pa + "dialToneTimeout=" + modemParam.getDialToneTimeout();
			if (modemParam.getCommaPauseTime() != null)

				sendData += pa + "commaPauseTime=" + modemParam.getCommaPauseTime();
			if (modemParam.getConnectRate() != null)

				sendData += pa + "connectRate=" + modemParam.getConnectRate();
			if (modemParam.getConnectFormat() != null)

				sendData += pa + "connectFormat=" + modemParam.getConnectFormat();
			if (modemParam.getDialTimes() != null)

				sendData += pa + "dialTimes=" + modemParam.getDialTimes();
			if (modemParam.getIdleTimeout() != null)

				sendData += pa + "idleTimeout=" + modemParam.getIdleTimeout();
			if (modemParam.getPppom() != null)

				sendData += pa + "pppom=" + modemParam.getPppom();

			sendData += pa + "connectTimeout=" + timeoutSec;

		} else {

			sendData += pa + "connectTimeout=" + timeoutSec;
			// Only without modemParam is the wait raised to at least 10 s; the payload already
			// holds the original value, so timeoutSec 3 sends connectTimeout=3 but waits 10500 ms.
			if (timeoutSec < 10) {
				timeoutSec = 10;
			}
		}

		BaseDebug.d("BaseController", "send data string: " + sendData);

		awaitingResponse = false;
		byte[] sendData2;
		try {
			sendData2 = sendData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		IApduResp apduRecv = sendCommand(CmdType.MODEM_CONNECT, sendData2, timeoutSec * 1000 + 500);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = new String(apduRecv.getData());
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		return ret;
	}

	/**
	 * Sends the hang-up command with no data; a failure message is the reply data as text.
	 */
	public Resp<?> modemHangup() {
		BaseDebug.d("BaseController", ">>>modemHangup");
		recvCancelled = false;

		Resp<?> ret = new Resp<>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		IApduResp apduRecv = sendCommand(CmdType.MODEM_HANGUP, null, cmdTimeoutSec * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = new String(apduRecv.getData());
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}

		return ret;
	}

	/**
	 * timeoutMs must be 0 to 3600000, one hour in ms, checked before the link. The payload holds
	 * the user, pppPasswd and authproto fields when given, and always pppTimeout; the wait is
	 * timeoutMs + 500.
	 */
	public Resp<?> modemLogin(String usr, String passwd, int authproto, int timeoutMs) {
		BaseDebug.d("BaseController", ">>>modemLogin");
		recvCancelled = false;

		Resp<?> ret = new Resp<>();
		if (timeoutMs < 0 || timeoutMs > 3600 * 1000) {
			ret.respCode = -12278;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();

		String pa = "|";
		String sendData = "";
		if (usr != null) {
			sendData += pa + "" + usr;
		}

		if (passwd != null) {
			sendData += pa + "pppPasswd=" + passwd;
		}

		if (authproto != -1) {
			sendData += pa + "" + authproto;
		}

		sendData += pa + "pppTimeout=" + timeoutMs;

		// the send data holds the ppp password, so it is not logged
		BaseDebug.d("BaseController", "send data string length " + sendData.length());

		awaitingResponse = false;
		byte[] sendData2;
		try {
			sendData2 = sendData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret.respCode = -12277;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}

		IApduResp apduRecv = sendCommand(CmdType.MODEM_LOGIN, sendData2, timeoutMs + 500);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = new String(apduRecv.getData());
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}
		return ret;
	}

	/**
	 * Sends the logout command with no data; a failure message is the reply data as text.
	 */
	public Resp<?> modemLogout() {
		BaseDebug.d("BaseController", ">>>modemLogout");
		recvCancelled = false;

		Resp<?> ret = new Resp<>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		if (!isConnected()) {
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return ret;
		}

		reset();
		IApduResp apduRecv = sendCommand(CmdType.MODEM_LOGOUT, null, cmdTimeoutSec * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = new String(apduRecv.getData());
			BaseDebug.e("BaseController", "resp code != 9000");
			return ret;
		}
		return ret;
	}

	/**
	 * Core exchange for commands: looks up CLA and INS, packs with 2-byte Lc and Le and Lc always
	 * present, resets comm, sets its receive timeout, then one send and one receive through
	 * baiFuTongClient. A negative timeoutMs means infiniteTimeout. Synchronized on the controller,
	 * so exchanges started from several threads run one after another.
	 */
	private synchronized IApduResp sendCommand(CmdType cmd, byte[] data, int timeoutMs) {
		BaseCmd baseCmd = BaseCmd.cmdTable.get(cmd);

		IApduReq apduSend;
		if (data == null) {
			apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS);
		} else {
			apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, data);
		}

		apduSend.setLengthOfLcLeTo2Bytes();
		apduSend.setLcAlwaysPresent();
		byte[] sendData = apduSend.pack();

		try {
			BaseDebug.d("BaseController", "============send data============");
			BaseDebug.d("BaseController", Convert.bcd2Str(sendData));
			BaseDebug.d("BaseController", "=================================");
			comm.reset();
			if (timeoutMs >= 0) {
				comm.setRecvTimeout(timeoutMs);
			} else {
				comm.setRecvTimeout(infiniteTimeout);
			}
			baiFuTongClient.send(sendData);
			byte[] recvData = baiFuTongClient.recv();
			return packer.getApdu().unpack(recvData);
		} catch (GLBaiFuTongException e) {
			BaseDebug.e("BaseController", "send && recv error");
			// Any protocol error clears recvCancelled. A cancel becomes whatever unpack gives for
			// an empty array; not-enough-data becomes status bytes 0xD007, read as the short
			// -12281; a connection error becomes 0xD005, the -12283 the not-connected paths
			// report. Any other code returns null, which callers report as -12286.
			recvCancelled = false;
			e.printStackTrace();
			IApduResp apduRecv = null;
			
			if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_CANCEL) {
				byte[] status = {};
				apduRecv = packer.getApdu().unpack(status);
				
			} else if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_NO_ENOUGH_DATA) {
				byte[] status = { (byte) 0xD0, (byte) 0x07 };
				apduRecv = packer.getApdu().unpack(status);
			} else if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_CONN) {
				byte[] status = { (byte) 0xD0, (byte) 0x05 };
				apduRecv = packer.getApdu().unpack(status);
			}
			return apduRecv;
		}
	}

	/**
	 * Like sendCommand, but after sending it keeps reading replies while the status is 0x7F07 and
	 * returns the first other one. The receive timeout is set once before the loop, not per reply,
	 * and exceptions are mapped the same way.
	 */
	private synchronized IApduResp sendCommandSkipBusy(CmdType cmd, byte[] data, int timeoutMs) {
		BaseCmd baseCmd = BaseCmd.cmdTable.get(cmd);

		IApduReq apduSend;
		if (data == null) {
			apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS);
		} else {
			apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, data);
		}

		apduSend.setLengthOfLcLeTo2Bytes();
		apduSend.setLcAlwaysPresent();
		byte[] sendData = apduSend.pack();

		try {
			BaseDebug.d("BaseController", "============send data============");
			BaseDebug.d("BaseController", Convert.bcd2Str(sendData));
			BaseDebug.d("BaseController", "=================================");
			comm.reset();
			if (timeoutMs >= 0) {
				comm.setRecvTimeout(timeoutMs);
			} else {
				comm.setRecvTimeout(infiniteTimeout);
			}
			baiFuTongClient.send(sendData);
			while (true) {
				byte[] recvData = baiFuTongClient.recv();
				IApduResp apduRecv = packer.getApdu().unpack(recvData);
				// A null unpack result also ends the loop and is returned.
				if (null == apduRecv || apduRecv.getStatus() != 0x7F07) {
					return apduRecv;
				}
				BaseDebug.d("BaseController", "printer is printing");
			}
		} catch (GLBaiFuTongException e) {
			BaseDebug.e("BaseController", "send && recv error");
			recvCancelled = false;
			e.printStackTrace();
			IApduResp apduRecv = null;
			
			if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_CANCEL) {
				byte[] status = {};
				apduRecv = packer.getApdu().unpack(status);
				
			} else if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_NO_ENOUGH_DATA) {
				byte[] status = { (byte) 0xD0, (byte) 0x07 };
				apduRecv = packer.getApdu().unpack(status);
			} else if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_CONN) {
				byte[] status = { (byte) 0xD0, (byte) 0x05 };
				apduRecv = packer.getApdu().unpack(status);
			}
			return apduRecv;
		}
	}

	/**
	 * Like sendCommand for a request the caller built, such as one with its own P1 and P2; it
	 * applies the same 2-byte Lc and Le options but does not log the packed bytes.
	 */
	private synchronized IApduResp sendApdu(IApduReq apduSend, int timeoutMs) {
		apduSend.setLengthOfLcLeTo2Bytes();
		apduSend.setLcAlwaysPresent();
		byte[] sendData = apduSend.pack();

		try {
			comm.reset();
			if (timeoutMs >= 0) {
				comm.setRecvTimeout(timeoutMs);
			} else {
				comm.setRecvTimeout(infiniteTimeout);
			}

			baiFuTongClient.send(sendData);
			byte[] recvData = baiFuTongClient.recv();
			return packer.getApdu().unpack(recvData);

		} catch (GLBaiFuTongException e) {
			BaseDebug.e("BaseController", "send && recv error");
			recvCancelled = false;

			e.printStackTrace();
			IApduResp apduRecv = null;
			
			if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_CANCEL) {
				byte[] status = {};
				apduRecv = packer.getApdu().unpack(status);
				
			} else if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_NO_ENOUGH_DATA) {
				byte[] status = { (byte) 0xD0, (byte) 0x07 };
				apduRecv = packer.getApdu().unpack(status);
			} else if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_CONN) {
				byte[] status = { (byte) 0xD0, (byte) 0x05 };
				apduRecv = packer.getApdu().unpack(status);
			}
			return apduRecv;
		}
	}

	/**
	 * Parses a |-separated list of key=value items. Each item splits at its first =, so b=x=y
	 * gives key b and value x=y, and a repeated key keeps the later value. One item without =
	 * discards everything and returns an empty table, as do null and empty data. String.split
	 * drops trailing empty items, so a trailing | does not trip the format check.
	 */
	private Hashtable<String, String> parseKeyValues(byte[] data) {
		Hashtable<String, String> items = new Hashtable<String, String>();
		if (data == null || data.length <= 0) {
			return items;
		}
		String recvStr;
		try {
			recvStr = new String(data, "");
			String[] keyValues = recvStr.split("\\|");
			int index;
			String key, value;
			for (int i = 0; i < keyValues.length; i++) {
				if (!keyValues[i].contains("=")) {
					BaseDebug.e("BaseController", "data format error, not format \"key=value\"");
					items = new Hashtable<String, String>();
					return items;
				}
				index = keyValues[i].indexOf("=");
				key = keyValues[i].substring(0, index);
				value = keyValues[i].substring(index + 1);
				// These two values are passed through Convert.str2Bcd and the bytes decoded as
				// UTF-8; a decoding error keeps the raw value.
				if ("wifiSsid".equals(key) || "wifiPasswd".equals(key)) {
					try {
						value = new String(Convert.str2Bcd(value), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// passwords are masked in the log
				String logValue = ("wifiPasswd".equals(key) || "wifiPwdToBeConnected".equals(key)) ? "***" : value;
				BaseDebug.d("BaseController", "key=\"" + key + "\"  value=\"" + logValue + "\"");
				items.put(key, value);
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return items;
	}

	/**
	 * The reply data is decoded as UTF-8 only for the log; the text returned is the table message
	 * for the status read as unsigned 16 bits, so -12286 is looked up as 53250.
	 */
	private String getErrorMessage(IApduResp apduRecv) {
		String errMsg = "";
		try {
			if (apduRecv.getData() != null && apduRecv.getData().length > 0) {
				errMsg = new String(apduRecv.getData(), "UTF-8");
			}
			BaseDebug.d("BaseController", "terminal return errMsg:" + errMsg);

			// a status that is not positive is mapped to its unsigned 16-bit value
			int resultStatus = apduRecv.getStatus() > 0 ? apduRecv.getStatus() : apduRecv.getStatus() + 65536;
			if (errMsg.length() == 0) {
				RespCode.getRespCodeMsg(resultStatus);
			}
			errMsg = RespCode.getRespCodeMsg(resultStatus);
			BaseDebug.d("BaseController", "final return errMsg:" + errMsg);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return errMsg;
	}

	
	/**
	 * Builds routing=, pinpadParam= and the other settings with appendKeyValue, which skips null
	 * or empty values and puts | only between fields, then sends them with the default 10000 ms
	 * wait.
	 */
	private Resp<?> sendSetRouteParam(BaseRouteParam param) {
		recvCancelled = false;
		
		Resp<?> ret = new Resp<>();
		if (!isConnected()) {
			BaseDebug.e("BaseController", "bt not connected");
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(53253);
			return ret;
		}
		
		String sendData = "";
		sendData += appendKeyValue(sendData, "routing", param.getRouting());
		sendData += appendKeyValue(sendData, "pinpadParam", param.getPinpadParam());
		sendData += appendKeyValue(sendData, "com1Param", param.getCom1Param());
		sendData += appendKeyValue(sendData, "com2Param", param.getCom2Param());
		sendData += appendKeyValue(sendData, "usbcomParam", param.getUsbcomParam());
		sendData += appendKeyValue(sendData, "comMaxGap", param.getComMaxGap());
		sendData += appendKeyValue(sendData, "lanLocalIpMode", param.getLanLocalIpMode());
		sendData += appendKeyValue(sendData, "", param.getLanIp());
		sendData += appendKeyValue(sendData, "lanNetmask", param.getLanNetmask());
		sendData += appendKeyValue(sendData, "", param.getLanGw());
		sendData += appendKeyValue(sendData, "", param.getLanDns1());
		sendData += appendKeyValue(sendData, "", param.getLanDns2());
		
		// reset() runs after the payload is built and before the exchange.
		reset();

		IApduResp apduRecv = sendCommand(CmdType.SET_ROUTE_PARAM, sendData.getBytes(),
				cmdTimeoutSec * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(53250);
			return ret;
		}else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			BaseDebug.e("BaseController", "resp code != 9000");
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		}
		
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
		return ret;
	}
	
	/**
	 * Fills a BaseRouteParam from the reply's key=value items; usbDevInfo is split further by
	 * parseUsbDevList. On success it returns code -28672 with the message for 36864; both are
	 * 0x9000 read as signed and unsigned 16 bits.
	 */
	private Resp<BaseRouteParam> queryRouteParam() {
		recvCancelled = false;
		
		Resp<BaseRouteParam> ret = new Resp<>();
		if (!isConnected()) {
			BaseDebug.e("BaseController", "bt not connected");
			ret.respCode = -12283;
			ret.respMsg = RespCode.getRespCodeMsg(53253);
			return ret;
		}

		reset();

		IApduResp apduRecv = sendCommand(CmdType.GET_ROUTE_PARAM, null, cmdTimeoutSec * 1000);
		if (apduRecv == null) {
			ret.respCode = -12286;
			ret.respMsg = RespCode.getRespCodeMsg(53250);
			return ret;
		}else if (apduRecv.getStatus() != RespCode.SUCCESS) {
			BaseDebug.e("BaseController", "resp code != 9000");
			ret.respCode = apduRecv.getStatus();
			ret.respMsg = RespCode.getRespCodeMsg(apduRecv.getStatus());
			return ret;
		}
		
		BaseRouteParam param = new BaseRouteParam();
		Hashtable<String, String> items = parseKeyValues(apduRecv.getData());
		if (items.containsKey("routing")) {
			param.setRouting(items.get("routing"));
		}
		if (items.containsKey("pinpadParam")) {
			param.setPinpadParam(items.get("pinpadParam"));
		}
		if (items.containsKey("com1Param")) {
			param.setCom1Param(items.get("com1Param"));
		}
		if (items.containsKey("com2Param")) {
			param.setCom2Param(items.get("com2Param"));
		}
		if (items.containsKey("usbcomParam")) {
			param.setUsbcomParam(items.get("usbcomParam"));
		}
		if (items.containsKey("comMaxGap")) {
			param.setComMaxGap(items.get("comMaxGap"));
		}
		if (items.containsKey("lanLocalIpMode")) {
			param.setLanLocalIpMode(items.get("lanLocalIpMode"));
		}
		if (items.containsKey("")) {
			param.setLanIp(items.get(""));
		}
		if (items.containsKey("lanNetmask")) {
			param.setLanNetmask(items.get("lanNetmask"));
		}
		if (items.containsKey("")) {
			param.setLanGw(items.get(""));
		}
		if (items.containsKey("")) {
			param.setLanDns1(items.get(""));
		}
		if (items.containsKey("")) {
			param.setLanDns2(items.get(""));
		}
		if (items.containsKey("usbDevInfo")) {
			param.setUsbDevInfoList(parseUsbDevList(items.get("usbDevInfo")));
		}
		
		ret.respCode = -28672;
		ret.respMsg = RespCode.getRespCodeMsg(36864);
		ret.respData = param;
		return ret;
	}
	
	/**
	 * Splits on &; null or empty input gives an empty array.
	 */
	private String[] splitAmpersand(String str) {
		String[] ret = new String[0];
		if (str != null && str.length() > 0) {
			ret = str.split("\\&");
		}
		return ret;
	}
	
	/**
	 * One map per &-separated entry; an empty input gives an empty list, and an empty entry
	 * between two & adds null, which parseUsbDevInfo returns for empty text.
	 */
	private ArrayList<HashMap<String, String>> parseUsbDevList(String usbList) {
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
		
		String[] usbDevs = splitAmpersand(usbList);
		if (usbDevs.length > 0) {
			for (int i=0; i<usbDevs.length; i++) {
				arrayList.add(parseUsbDevInfo(usbDevs[i]));
			}
			return arrayList;
		}else {
			return arrayList;
		}
		
	}
	
	/**
	 * Splits a #-separated entry into items and stores each accepted item as key and value around
	 * its first =; null or empty input returns null instead of a map.
	 */
	private HashMap<String, String> parseUsbDevInfo(String usbInfo) {
		if (usbInfo == null || usbInfo.length() ==0) {
			return null;
		}
		
		HashMap<String, String> map = new HashMap<>();
		String[] info = new String[0];
		if (usbInfo != null && usbInfo.length() > 0) {
			info = usbInfo.split("\\#");
		}
		for (int i=0; i<info.length; i++) {
			if (info[i].contains("") && info[i].contains("=") || info[i].contains("pid") && info[i].contains("=") 
					|| info[i].contains("") && info[i].contains("=") 
					|| info[i].contains("type") && info[i].contains("=") 
					|| info[i].contains("name") && info[i].contains("=")
					|| info[i].indexOf("") == 0) {
				int index = info[i].indexOf("=");
				String key = info[i].substring(0, index);
				String value = info[i].substring(index+1);
				
				BaseDebug.d("BaseController", "key=\"" + key + "\"  value=\"" + value + "\"");
				map.put(key, value);
			}
		}
		
		
		return map;
	}
	
	/**
	 * Returns -1 for null or empty text, which callers reject; otherwise the text must be a
	 * decimal int or Integer.valueOf throws NumberFormatException to the caller. A text of -1 is
	 * rejected the same way.
	 */
	private int parseUsbFd(String userInfo) {
		if (userInfo == null || userInfo.length() == 0) {
			return -1;
		}
		return Integer.valueOf(userInfo).intValue();
	}

	/**
	 * Sizes the buffer from available() and fills it with a single read call; returns null when
	 * the file cannot be opened or read.
	 */
	private byte[] readFileBytes(String filePath) {
		File file = new File(filePath);
		try {
			FileInputStream fis = new FileInputStream(file);
			int length = fis.available();

			byte[] buffer = new byte[length];
			fis.read(buffer);
			fis.close();
			return buffer;
		} catch (FileNotFoundException e) {
			BaseDebug.e("BaseController", "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			BaseDebug.e("BaseController", "IOException");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Bridges baiFuTongClient and comm. Each callback reads the comm field when it runs, so a new
	 * link created by connect is used without rebuilding the client. Link errors are rethrown as
	 * GLBaiFuTongException with codes from toBaiFuTongException.
	 */
	private void initBaiFuTongClient() {
		protoListener = new IProtoListener() {
			@Override
			public boolean isConnected() {
				return (comm.getConnectStatus() == EConnectStatus.CONNECTED);
			}

			@Override
			public void onSend(byte[] data) throws GLBaiFuTongException {
				try {
					comm.send(data);
				} catch (CommException e) {
					e.printStackTrace();
					throw toBaiFuTongException(e);
				}
			}

			@Override
			public byte[] onRecv(int length) throws GLBaiFuTongException {
				try {
					return comm.recv(length);
				} catch (CommException e) {
					e.printStackTrace();
					throw toBaiFuTongException(e);
				}
			}

			@Override
			public void onReset() {
				comm.reset();
			}
		};

		baiFuTongClient = new GLBaiFuTongClient(protoListener);
	}

	/**
	 * Link error codes 1, 2, 3 and 7 map to the connect, send, receive and cancel protocol codes;
	 * any other code maps to ERR_GENERAL, which the send helpers do not turn into a status.
	 */
	private GLBaiFuTongException toBaiFuTongException(CommException ce) {
		int errCode = ce.getErrCode();
		switch (errCode) {
		case 1:
			return new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CONN);
		case 2:
			return new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_SEND);
		case 3:
			return new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_RECV);
		case 7:
			return new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CANCEL);
		default:
			return new GLBaiFuTongException(GLBaiFuTongException.ERR_GENERAL);
		}
	}

	/**
	 * Reads a file that arrives as several replies. The first reply must be success and carry a
	 * 4-byte total length: 0 gives success with empty data and a negative value gives -12280.
	 * Later replies are appended until the count reaches the total; a reply that would pass it is
	 * counted but not stored. Exactly the total gives success, more gives 28416. Example: 10000
	 * bytes as 4096, 4096 and 1808 succeed; a last part of 2000 makes 10192 and fails.
	 */
	private synchronized Resp<byte[]> sendReadFileCommand(CmdType cmd, byte[] data, int timeout) {
		Resp<byte[]> ret = new Resp<>();
		ret.respCode = RespCode.SUCCESS;
		ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);

		BaseCmd baseCmd = BaseCmd.cmdTable.get(cmd);

		IApduReq apduSend;
		if (data == null) {
			apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS);
		} else {
			apduSend = packer.getApdu().createReq(baseCmd.CLA, baseCmd.INS, data);
		}

		apduSend.setLengthOfLcLeTo2Bytes();
		apduSend.setLcAlwaysPresent();
		byte[] sendData = apduSend.pack();

		// Set before the exchange and cleared only on full success, so an incomplete read makes
		// the next reset() send RESET.
		awaitingResponse = true;
		try {
			BaseDebug.d("BaseController", "============send data============");
			BaseDebug.d("BaseController", Convert.bcd2Str(sendData));
			BaseDebug.d("BaseController", "=================================");
			comm.reset();
			// timeout is in seconds here; if its millisecond value is negative, infiniteTimeout is
			// used.
			if (timeout * 1000 >= 0) {
				comm.setRecvTimeout(timeout * 1000);
			} else {
				comm.setRecvTimeout(infiniteTimeout);
			}
			baiFuTongClient.send(sendData);
			byte[] recvData = baiFuTongClient.recv();
			IApduResp apduResp = packer.getApdu().unpack(recvData);
			if (null == apduResp) {
				ret.respCode = -12286;
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				return ret;
			} else if (apduResp.getStatus() != RespCode.SUCCESS) {
				ret.respCode = apduResp.getStatus();
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				BaseDebug.e("BaseController", "resp code != 9000");
				return ret;
			}

			byte[] temp = packer.getApdu().unpack(recvData).getData();
			int totalLen = Convert.byteArray2Int(temp, 0);

			BaseDebug.d("BaseController", "u-disk file content length is " + totalLen);

			if (totalLen == 0) {
				ret.respData = new byte[0];
				return ret;
			}

			if (totalLen < 0) {
				ret.respCode = -12280;
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				BaseDebug.e("BaseController", "total len <= 0");
				return ret;
			}

			ByteArrayOutputStream fileData = new ByteArrayOutputStream();
			int dataLen = 0;
			int curDataLen = 0;
			while (true) {
				BaseDebug.d("BaseController", ">>>receive u-disk data");
				recvData = baiFuTongClient.recv();
				BaseDebug.d("BaseController", ">>>receive u-disk data end");
				IApduResp apduRecv = packer.getApdu().unpack(recvData);
				if (null == apduRecv) {
					ret.respCode = -12286;
					ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
					return ret;
				} else if (apduRecv.getStatus() != RespCode.SUCCESS) {
					BaseDebug.e("BaseController", "get u-disk file content, resp code != 9000");
					ret.respCode = apduRecv.getStatus();
					ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
					return ret;
				}

				curDataLen = apduRecv.getData().length;
				BaseDebug.d("BaseController", "current data length is " + curDataLen);
				if (dataLen + curDataLen <= totalLen) {
					fileData.write(apduRecv.getData(), 0, curDataLen);
				}
				dataLen += curDataLen;
				if (totalLen <= dataLen) {
					break;
				}
				BaseDebug.d("BaseController", "has received data length is " + dataLen);
			}

			// Reached only when the count equals or passes the total; equal means every part was
			// stored.
			if (totalLen == dataLen) {

				BaseDebug.d("BaseController",
						"received u-disk file successfully, received data length is " + dataLen + " and total length is " + totalLen);

				if (totalLen != dataLen) {
					BaseDebug.e("BaseController", "timeout");
					ret.respCode = 28419;
					ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
					return ret;
				}

				awaitingResponse = false;
				ret.respData = fileData.toByteArray();
				return ret;
			}

			BaseDebug.e("BaseController", "the length of received data is more than actual length");
			ret.respCode = 28416;
			ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
			return ret;
		} catch (GLBaiFuTongException e) {
			BaseDebug.e("BaseController", "send && recv error");
			// Same exception mapping as sendCommand, except that unmapped codes return -12286; a
			// mapped status other than success replaces the code.
			recvCancelled = false;
			e.printStackTrace();
			IApduResp apduRecv = null;

			if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_CANCEL) {
				byte[] status = {};
				apduRecv = packer.getApdu().unpack(status);
				
			} else if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_NO_ENOUGH_DATA) {
				byte[] status = { (byte) 0xD0, (byte) 0x07 };
				apduRecv = packer.getApdu().unpack(status);
			} else if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_CONN) {
				byte[] status = { (byte) 0xD0, (byte) 0x05 };
				apduRecv = packer.getApdu().unpack(status);
			} else {
				ret.respCode = -12286;
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				return ret;
			}

			if (apduRecv.getStatus() != RespCode.SUCCESS) {
				ret.respCode = apduRecv.getStatus();
				ret.respMsg = RespCode.getRespCodeMsg(ret.respCode);
				BaseDebug.e("BaseController", "resp code != 9000");
			}

			return ret;
		}
	}
}
