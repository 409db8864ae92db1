package host;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the bank's acquirer host: a TCP server on 127.0.0.1 that reads the terminal's
 * messages (2-byte big-endian length, TPDU, ISO 8583 message) and answers each the same way by
 * the rules of {@link Acquirer}. Run it with {@code java -jar acquirer-host.jar PORT [--limit
 * MINOR_UNITS]}; a test makes it with port 0, starts it and reads the port it got.
 */
public class AcquirerHost implements AutoCloseable {
    private final int port;
    private final Acquirer acquirer;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    private Thread acceptor;

    /**
     * @param port the port to listen on, 0 for any free one
     */
    public AcquirerHost(int port) {
        this(port, Acquirer.DEFAULT_CREDIT_LIMIT);
    }

    /**
     * @param creditLimit every card's credit limit in minor units
     */
    public AcquirerHost(int port, long creditLimit) {
        this.port = port;
        this.acquirer = new Acquirer(creditLimit);
    }

    public synchronized AcquirerHost start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        acceptor = new Thread(this::accept, "acquirer-host");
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

    /**
     * The 3-byte check value of the PIN working key the terminal got at logon, or null before it
     * logged on.
     */
    public byte[] keyCheckValue(String terminalId) throws GeneralSecurityException {
        byte[] key = acquirer.workingKey(terminalId);
        return key == null ? null : Acquirer.checkValue(key);
    }

    /**
     * The card's credit limit less its approved, not reversed, not voided debits.
     */
    public long availableBalance(String pan) {
        return acquirer.available(pan);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread t = new Thread(() -> serve(client), "acquirer-host-client");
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
            while (true) {
                byte[] request = new byte[in.readUnsignedShort()];
                in.readFully(request);
                byte[] response = acquirer.answer(request);
                if (response == null) {
                    break;
                }
                byte[] frame = new byte[response.length + 2];
                frame[0] = (byte) (response.length >> 8);
                frame[1] = (byte) response.length;
                System.arraycopy(response, 0, frame, 2, response.length);
                out.write(frame);
                out.flush();
            }
        } catch (EOFException e) {
            // the terminal hung up
        } catch (IOException e) {
            // connection broken or host stopped
        } finally {
            clients.remove(client);
            close(client);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // nothing more to do
        }
    }

    public static void main(String[] args) throws Exception {
        Integer port = null;
        long limit = Acquirer.DEFAULT_CREDIT_LIMIT;
        for (int i = 0; i < args.length; i++) {
            if ("--limit".equals(args[i]) && i + 1 < args.length) {
                limit = Long.parseLong(args[++i]);
            } else {
                port = Integer.valueOf(args[i]);
            }
        }
        if (port == null) {
            System.err.println("usage: java -jar acquirer-host.jar PORT [--limit MINOR_UNITS]");
            System.exit(2);
        }
        AcquirerHost host = new AcquirerHost(port, limit);
        host.acquirer.setLog(System.out);
        host.start();
        System.out.println("acquirer host on 127.0.0.1:" + host.getPort() + ", credit limit " + limit);
        host.acceptor.join();
    }
}
