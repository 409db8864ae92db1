package base;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the base station (printer, cash box, scanner, serial ports, firmware) that the
 * app drives through BaseLinkApi: a TCP server on 127.0.0.1 in place of its Wi-Fi link. It speaks
 * the framed protocol of com.pax.gl.baifutong: it answers a sync with its package and frame
 * sizes, joins the frames of a package, acknowledges each good frame, refuses (NAK) one whose
 * check byte is wrong, and says "out of step" when it loses the frames' order. Each whole package
 * is a command (CLA 0x7E, INS, P1, P2, a 2-byte Lc, data); the answer, data and a status word, goes
 * back as a package of its own in frames. It serves the device information (its own, as
 * key=value pairs), printing an image, opening the cash box, reset and reboot; any other
 * instruction is answered 0x6D00. Run it with {@code java -jar base-station.jar PORT}; a test
 * makes it with port 0, starts it and reads the port it got.
 */
public class BaseStation implements AutoCloseable {
    /** the longest command: header, 2-byte Lc and 0xFFFF bytes of data */
    private static final int PACKAGE_SIZE = 4 + 2 + 0xFFFF;
    private static final int FRAME_SIZE = 1024;

    private static final byte STX = 0x02;
    private static final byte STX2 = 0x01;
    private static final byte ETX_END = 0x03;
    private static final byte ETX_NEXT = 0x17;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    /** control codes in the package field; data packages are numbered from 1000 up */
    private static final int CONFIRM = 0x00;
    private static final int SYNC = 0x01;
    private static final int OUT_OF_STEP = 0x02;
    private static final int MAX_TRIES = 3;

    private static final int SUCCESS = 0x9000;
    private static final int WRONG_LENGTH = 0x6700;
    private static final int UNSUPPORTED_INS = 0x6D00;
    private static final int WRONG_CLA = 0x6E00;
    private static final int PRINT_DATA_FORMAT = 0x7F03;

    private final int port;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    private Thread acceptor;
    private PrintStream log;

    /**
     * @param port the port to listen on, 0 for any free one
     */
    public BaseStation(int port) {
        this.port = port;
    }

    /**
     * @param log where to print a line for each command served, or null for none
     */
    public BaseStation setLog(PrintStream log) {
        this.log = log;
        return this;
    }

    public synchronized BaseStation start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        acceptor = new Thread(this::accept, "base-station");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket client : clients) {
            close(client);
        }
    }

    @Override
    public void close() {
        stop();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread t = new Thread(() -> serve(client), "base-station-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            ByteArrayOutputStream command = new ByteArrayOutputStream();
            int pkg = -1;
            int next = 1;
            while (true) {
                Frame f = readFrame(in);
                if (f == null) {
                    // no frame can be told apart: the client syncs and sends the package again
                    out.write(frame(OUT_OF_STEP, 0, new byte[0], true));
                    command.reset();
                    next = 1;
                } else if (f.pkg < 1000) {
                    if (f.pkg != CONFIRM) {
                        sync(out, f.no);
                        command.reset();
                        next = 1;
                    }
                    // a confirm here answers nothing that was sent: dropped
                } else if (f.badCheck) {
                    out.write(confirm(f.no, NAK));
                } else if (f.pkg == pkg && f.no == next - 1) {
                    // sent again as the ACK was lost
                    out.write(confirm(f.no, ACK));
                } else {
                    if (f.no == 1) {
                        command.reset();
                        pkg = f.pkg;
                        next = 1;
                    }
                    if (f.pkg != pkg || f.no != next) {
                        out.write(frame(OUT_OF_STEP, 0, new byte[0], true));
                        command.reset();
                        next = 1;
                        continue;
                    }
                    command.write(f.data);
                    out.write(confirm(f.no, ACK));
                    next++;
                    if (f.last) {
                        writePackage(in, out, pkg, answer(command.toByteArray()));
                        command.reset();
                        next = 1;
                    }
                }
            }
        } catch (EOFException e) {
            // the terminal hung up
        } catch (IOException e) {
            // connection broken or station stopped
        } finally {
            clients.remove(client);
            close(client);
        }
    }

    /**
     * Sends data as package pkg in frames of FRAME_SIZE, each until the client acknowledges it,
     * at most MAX_TRIES times; a client that asks for a sync instead gets it, and the package is
     * dropped.
     */
    private void writePackage(DataInputStream in, OutputStream out, int pkg, byte[] data) throws IOException {
        int count = Math.max(1, (data.length + FRAME_SIZE - 1) / FRAME_SIZE);
        for (int i = 0; i < count; i++) {
            byte[] frame = frame(pkg, i + 1, Arrays.copyOfRange(data, i * FRAME_SIZE,
                    Math.min(data.length, (i + 1) * FRAME_SIZE)), i == count - 1);
            for (int tries = 0; ; tries++) {
                if (tries == MAX_TRIES) {
                    return;
                }
                out.write(frame);
                Frame c = readFrame(in);
                if (c != null && !c.badCheck && c.pkg != CONFIRM && c.pkg < 1000) {
                    sync(out, c.no);
                    return;
                }
                if (c != null && !c.badCheck && c.pkg == CONFIRM && c.no == i + 1
                        && c.data.length == 1 && c.data[0] == ACK) {
                    break;
                }
            }
        }
    }

    private void sync(OutputStream out, int no) throws IOException {
        byte[] sizes = new byte[8];
        putInt(sizes, 0, PACKAGE_SIZE);
        putInt(sizes, 4, FRAME_SIZE);
        out.write(frame(SYNC, no, sizes, true));
    }

    /**
     * @return the answer to a command: its data, then the status word
     */
    private byte[] answer(byte[] apdu) {
        if (apdu.length < 6 || apdu.length != 6 + ((apdu[4] & 0xFF) << 8 | (apdu[5] & 0xFF))) {
            return status(WRONG_LENGTH);
        }
        if (apdu[0] != 0x7E) {
            return status(WRONG_CLA);
        }
        byte[] data = Arrays.copyOfRange(apdu, 6, apdu.length);
        switch (apdu[1]) {
            case 0x11:
                log("device information");
                return reply(deviceInfo().getBytes(StandardCharsets.US_ASCII), SUCCESS);
            case 0x20:
                return printImage(data);
            case 0x21:
                log("cash box opened");
                return status(SUCCESS);
            case 0x2E:
                log("reset");
                return status(SUCCESS);
            case 0x2F:
                log("reboot");
                return status(SUCCESS);
            default:
                log(String.format("instruction %02X unsupported", apdu[1]));
                return status(UNSUPPORTED_INS);
        }
    }

    /** key=value pairs joined by '|'; work mode 00: its own access point, started by itself */
    private static String deviceInfo() {
        return "model=BASE-STAND-IN|vendor=stubs|productSN=00000001|prolinAppVer=1.0|wifiWorkMode=00";
    }

    /**
     * A 1-bit image: width and height as 4-byte big-endian numbers, then the rows, each padded to
     * a whole byte.
     */
    private byte[] printImage(byte[] image) {
        if (image.length < 8) {
            return status(PRINT_DATA_FORMAT);
        }
        int width = getInt(image, 0);
        int height = getInt(image, 4);
        if (width <= 0 || height <= 0 || image.length != 8 + (width + 7L) / 8 * height) {
            return status(PRINT_DATA_FORMAT);
        }
        log("printed an image of " + width + "x" + height);
        return status(SUCCESS);
    }

    private static byte[] status(int sw) {
        return reply(new byte[0], sw);
    }

    private static byte[] reply(byte[] data, int sw) {
        byte[] r = Arrays.copyOf(data, data.length + 2);
        r[data.length] = (byte) (sw >> 8);
        r[data.length + 1] = (byte) sw;
        return r;
    }

    private void log(String line) {
        if (log != null) {
            log.println("base station: " + line);
        }
    }

    private static final class Frame {
        int pkg;
        int no;
        byte[] data;
        boolean last;
        boolean badCheck;
    }

    /**
     * STX 0x02 0x01, package (2), frame (2), length (2), data, the check byte (XOR of all before
     * it), then ETX: 0x03 on the last frame of a package, 0x17 on the others.
     *
     * @return the frame, or null when its start or end bytes are wrong (the rest of the input is
     * then dropped)
     */
    private static Frame readFrame(DataInputStream in) throws IOException {
        byte[] f = new byte[8];
        in.readFully(f);
        if (f[0] != STX || f[1] != STX2) {
            in.skip(in.available());
            return null;
        }
        int len = (f[6] & 0xFF) << 8 | (f[7] & 0xFF);
        f = Arrays.copyOf(f, len + 10);
        in.readFully(f, 8, len + 2);
        if (f[len + 9] != ETX_END && f[len + 9] != ETX_NEXT) {
            in.skip(in.available());
            return null;
        }
        Frame frame = new Frame();
        frame.pkg = (f[2] & 0xFF) << 8 | (f[3] & 0xFF);
        frame.no = (f[4] & 0xFF) << 8 | (f[5] & 0xFF);
        frame.data = Arrays.copyOfRange(f, 8, len + 8);
        frame.last = f[len + 9] == ETX_END;
        frame.badCheck = lrc(f, len + 8) != f[len + 8];
        return frame;
    }

    private static byte[] frame(int pkg, int no, byte[] data, boolean last) {
        byte[] f = new byte[data.length + 10];
        f[0] = STX;
        f[1] = STX2;
        f[2] = (byte) (pkg >> 8);
        f[3] = (byte) pkg;
        f[4] = (byte) (no >> 8);
        f[5] = (byte) no;
        f[6] = (byte) (data.length >> 8);
        f[7] = (byte) data.length;
        System.arraycopy(data, 0, f, 8, data.length);
        f[8 + data.length] = lrc(f, 8 + data.length);
        f[9 + data.length] = last ? ETX_END : ETX_NEXT;
        return f;
    }

    private static byte[] confirm(int no, byte code) {
        return frame(CONFIRM, no, new byte[]{code}, true);
    }

    private static byte lrc(byte[] data, int len) {
        byte lrc = 0;
        for (int i = 0; i < len; i++) {
            lrc ^= data[i];
        }
        return lrc;
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static int getInt(byte[] b, int off) {
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // nothing more to do
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar base-station.jar PORT");
            System.exit(2);
        }
        BaseStation station = new BaseStation(Integer.parseInt(args[0])).setLog(System.out).start();
        System.out.println("base station on 127.0.0.1:" + station.getPort());
        station.acceptor.join();
    }
}
