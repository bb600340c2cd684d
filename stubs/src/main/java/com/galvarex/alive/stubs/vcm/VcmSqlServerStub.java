// Stand-in for the SQL Server database of a VCM instance (see the class comment below); not a database.
package com.galvarex.alive.stubs.vcm;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Stand-in for the SQL Server database of a VCM instance, the server that VcmConnectionManager
 * reaches through jTDS ("jdbc:jtds:sqlserver://host:port/db"). It holds no database: it speaks
 * just enough TDS (7.x) on a loopback port for a jTDS 1.3.1 connection test. It answers a
 * prelogin (no encryption), checks the login's user and password against the ones it was given
 * (others get error 18456, "Login failed"), then answers "select 1" with a one-column one-row
 * result and any other batch with an empty done.
 * Start: java com.galvarex.alive.stubs.vcm.VcmSqlServerStub (port, user and password from
 * conf/vcm-sqlserver.properties, or the file named by -Dvcm.sqlserver.conf).
 */
public class VcmSqlServerStub {
    private static Logger logger = Logger.getLogger(VcmSqlServerStub.class);

    private static final int PRELOGIN = 0x12, LOGIN7 = 0x10, SQL_BATCH = 0x01, REPLY = 0x04;

    private final String user;
    private final String password;
    private ServerSocket serverSocket;

    public VcmSqlServerStub(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** Listens on 127.0.0.1:port (0: a free port) and returns the port. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread session = new Thread(() -> serve(socket), "vcm-sql-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "vcm-sql-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        logger.info("VCM SQL Server stand-in on 127.0.0.1:" + serverSocket.getLocalPort());
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("vcm.sqlserver.conf", "conf/vcm-sqlserver.properties"))) {
            props.load(in);
        }
        new VcmSqlServerStub(props.getProperty("user"), props.getProperty("password"))
                .start(Integer.parseInt(props.getProperty("port").trim()));
        Thread.currentThread().join();
    }

    // ---- one client connection

    /** The TDS version the client asked for, as written in LOGINACK (major byte first). */
    private static class Session {
        int tdsVersion = 0x71000001;

        boolean atLeast72() {
            return (tdsVersion >>> 24) >= 0x72;
        }
    }

    private void serve(Socket socket) {
        Session session = new Session();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            boolean loggedIn = false;
            while (true) {
                int[] type = new int[1];
                byte[] body = readMessage(in, type);
                if (body == null) {
                    return;
                }
                Tokens reply = new Tokens();
                if (type[0] == PRELOGIN) {
                    preLoginReply(reply);
                } else if (type[0] == LOGIN7) {
                    loggedIn = login(body, session, reply);
                } else if (!loggedIn) {
                    return;
                } else if (type[0] == SQL_BATCH) {
                    batch(body, session, reply);
                } else {
                    reply.error(session, 2812, 16, "Request type " + type[0] + " is not supported by this stand-in.");
                    reply.done(session, 0x0002, 0, 0);
                }
                writeMessage(out, reply.toByteArray());
                if (type[0] == LOGIN7 && !loggedIn) {
                    return;
                }
            }
        } catch (IOException e) {
            logger.debug("VCM SQL Server stand-in session ended: " + e.getMessage());
        }
    }

    /** Reads the packets of one message (up to the end-of-message status bit); null at end of stream. */
    private static byte[] readMessage(DataInputStream in, int[] type) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] header = new byte[8];
        while (true) {
            int first = in.read();
            if (first < 0) {
                return null;
            }
            header[0] = (byte) first;
            in.readFully(header, 1, 7);
            type[0] = header[0] & 0xff;
            int length = ((header[2] & 0xff) << 8) | (header[3] & 0xff);
            byte[] data = new byte[length - 8];
            in.readFully(data);
            body.write(data);
            if ((header[1] & 0x01) != 0) {
                return body.toByteArray();
            }
        }
    }

    private static void writeMessage(OutputStream out, byte[] body) throws IOException {
        byte[] packet = new byte[body.length + 8];
        packet[0] = REPLY;
        packet[1] = 0x01;
        packet[2] = (byte) (packet.length >> 8);
        packet[3] = (byte) packet.length;
        packet[6] = 1;
        System.arraycopy(body, 0, packet, 8, body.length);
        out.write(packet);
        out.flush();
    }

    /** PRELOGIN answer: VERSION and ENCRYPTION (2 = not supported), then the terminator. */
    private static void preLoginReply(Tokens reply) {
        int dataStart = 5 + 5 + 1;
        reply.b(0x00).be16(dataStart).be16(6);
        reply.b(0x01).be16(dataStart + 6).be16(1);
        reply.b(0xff);
        reply.b(9).b(0).be16(0).be16(0);
        reply.b(0x02);
    }

    /**
     * LOGIN7: the fixed part (36 bytes) carries the TDS version at offset 4, then offsets and
     * lengths (in characters) of the variable fields: user name at 40, password at 44, database at 68.
     */
    private boolean login(byte[] body, Session session, Tokens reply) {
        int v = le32(body, 4);
        session.tdsVersion = (v & 0xff) >= 0x70 ? Integer.reverseBytes(v) : v;
        String loginUser = ucs2(body, le16(body, 40), le16(body, 42));
        byte[] scrambled = slice(body, le16(body, 44), le16(body, 46) * 2);
        for (int i = 0; i < scrambled.length; i++) {
            int b = (scrambled[i] & 0xff) ^ 0xa5;
            scrambled[i] = (byte) (((b & 0x0f) << 4) | (b >> 4));
        }
        String loginPassword = new String(scrambled, StandardCharsets.UTF_16LE);
        String database = ucs2(body, le16(body, 68), le16(body, 70));
        if (loginUser.isEmpty() || !loginUser.equals(user) || !loginPassword.equals(password)) {
            logger.info("VCM SQL Server stand-in refused the login of '" + loginUser + "'");
            reply.error(session, 18456, 14, "Login failed for user '" + loginUser + "'.");
            reply.done(session, 0x0002, 0, 0);
            return false;
        }
        reply.envChange(1, database.isEmpty() ? "master" : database, "master");
        reply.b(0xe3).le16(8).b(7).b(5).b(0x09).b(0x04).b(0xd0).b(0x00).b(0x34).b(0);
        reply.envChange(2, "us_english", "");
        byte[] progName = "Microsoft SQL Server".getBytes(StandardCharsets.UTF_16LE);
        reply.b(0xad).le16(1 + 4 + 1 + progName.length + 4).b(1).be32(session.tdsVersion)
                .b(progName.length / 2).bytes(progName).b(10).b(0).b(0x06).b(0x40);
        reply.envChange(4, "4096", "4096");
        reply.done(session, 0x0000, 0, 0);
        return true;
    }

    /**
     * SQL batch: the text follows ALL_HEADERS (TDS 7.2 and later), one statement a line. "select N"
     * (an integer) and "select @@MAX_PRECISION" (which jTDS sends on connecting, with its SET
     * statements) give a one-column one-row int result; any other statement gives an empty done.
     */
    private static void batch(byte[] body, Session session, Tokens reply) {
        int start = session.atLeast72() ? le32(body, 0) : 0;
        String[] statements = new String(body, start, body.length - start, StandardCharsets.UTF_16LE).trim().split("\\s*[\\r\\n;]+\\s*");
        for (int i = 0; i < statements.length; i++) {
            int more = i < statements.length - 1 ? 0x0001 : 0;
            Integer value = selectValue(statements[i]);
            if (value == null) {
                reply.done(session, more, 0, 0);
                continue;
            }
            // COLMETADATA: one column, INTN(4), no name; ROW: length 4 and the value
            reply.b(0x81).le16(1);
            if (session.atLeast72()) {
                reply.le32(0);
            } else {
                reply.le16(0);
            }
            reply.le16(0x0001).b(0x26).b(4).b(0);
            reply.b(0xd1).b(4).le32(value);
            reply.done(session, 0x0010 | more, 0xc1, 1);
        }
    }

    private static Integer selectValue(String statement) {
        String[] words = statement.split("\\s+");
        if (words.length != 2 || !words[0].equalsIgnoreCase("select")) {
            return null;
        }
        if (words[1].equalsIgnoreCase("@@MAX_PRECISION")) {
            return 38;
        }
        return words[1].matches("-?\\d{1,9}") ? Integer.valueOf(words[1]) : null;
    }

    // ---- byte helpers

    private static int le16(byte[] b, int i) {
        return (b[i] & 0xff) | ((b[i + 1] & 0xff) << 8);
    }

    private static int le32(byte[] b, int i) {
        return le16(b, i) | (le16(b, i + 2) << 16);
    }

    private static byte[] slice(byte[] b, int offset, int length) {
        byte[] r = new byte[length];
        System.arraycopy(b, offset, r, 0, length);
        return r;
    }

    private static String ucs2(byte[] b, int offset, int chars) {
        return new String(b, offset, chars * 2, StandardCharsets.UTF_16LE);
    }

    /** The token stream of one reply. */
    private static class Tokens extends ByteArrayOutputStream {
        Tokens b(int v) {
            write(v);
            return this;
        }

        Tokens le16(int v) {
            return b(v).b(v >> 8);
        }

        Tokens le32(int v) {
            return le16(v).le16(v >>> 16);
        }

        Tokens be16(int v) {
            return b(v >> 8).b(v);
        }

        Tokens be32(int v) {
            return be16(v >>> 16).be16(v);
        }

        Tokens bytes(byte[] v) {
            write(v, 0, v.length);
            return this;
        }

        /** ENVCHANGE with B_VARCHAR new and old values. */
        Tokens envChange(int type, String newValue, String oldValue) {
            byte[] n = newValue.getBytes(StandardCharsets.UTF_16LE);
            byte[] o = oldValue.getBytes(StandardCharsets.UTF_16LE);
            return b(0xe3).le16(3 + n.length + o.length).b(type).b(n.length / 2).bytes(n).b(o.length / 2).bytes(o);
        }

        /** ERROR: number, state 1, class, message, server name, no procedure, line 1. */
        Tokens error(Session session, int number, int severity, String message) {
            byte[] m = message.getBytes(StandardCharsets.UTF_16LE);
            byte[] server = "VCMSQL".getBytes(StandardCharsets.UTF_16LE);
            int lineSize = session.atLeast72() ? 4 : 2;
            b(0xaa).le16(4 + 1 + 1 + 2 + m.length + 1 + server.length + 1 + lineSize);
            le32(number).b(1).b(severity).le16(m.length / 2).bytes(m).b(server.length / 2).bytes(server).b(0);
            return session.atLeast72() ? le32(1) : le16(1);
        }

        /** DONE: status, current command, row count (8 bytes from TDS 7.2 on). */
        Tokens done(Session session, int status, int command, int rows) {
            b(0xfd).le16(status).le16(command).le32(rows);
            return session.atLeast72() ? le32(0) : this;
        }
    }
}
