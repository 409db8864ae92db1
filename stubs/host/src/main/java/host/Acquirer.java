package host;

import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;
import com.solab.iso8583.MessageFactory;
import com.solab.iso8583.parse.FieldParseInfo;
import com.solab.iso8583.util.HexCodec;

import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the bank's acquirer host: answers the terminal's ISO 8583 messages by the
 * terminal-host contract, with every terminal's state (F41) in memory. Logon hands out a PIN
 * working key; authorisations are declined for a card failing the Luhn check (14), an expired
 * card (54) or an amount above the card's available balance (51); voids, reversals and advices
 * change the batch, an adjustment advice (processing code 02) by giving the sale of the same card
 * and auth code (F38) its new amount. Settlement compares the terminal's totals with the host's
 * batch, where a void counts only when it voided a sale, cash advance, EMI sale or advice (95 when
 * they differ, then the batch upload rebuilds it for the settlement end).
 */
final class Acquirer {
    static final long DEFAULT_CREDIT_LIMIT = 10000000L;
    /** the TPDU before the message type: 0x60, destination, source */
    private static final int TPDU_LEN = 5;
    private static final int[] REQUEST_TYPES = {0x100, 0x200, 0x220, 0x320, 0x400, 0x500, 0x800};

    private final MessageFactory<IsoMessage> factory = new MessageFactory<>();
    private final long creditLimit;
    private final SecureRandom random = new SecureRandom();
    /** PIN working key per terminal */
    private final Map<String, byte[]> keys = new HashMap<>();
    /** every approved request and advice, of all terminals */
    private final List<Record> records = new ArrayList<>();
    /** the batch a terminal uploads after a settlement that did not agree */
    private final Map<String, List<Record>> uploads = new HashMap<>();
    private long rrnSeq;
    private PrintStream log;

    Acquirer(long creditLimit) {
        this.creditLimit = creditLimit;
        factory.setUseBinaryMessages(true);
        factory.setUseBinaryBitmap(true);
        Map<Integer, FieldParseInfo> fields = new HashMap<>();
        fields.put(2, field(IsoType.LLBCDBIN, 0));
        fields.put(3, field(IsoType.NUMERIC, 6));
        fields.put(4, field(IsoType.NUMERIC, 12));
        fields.put(11, field(IsoType.NUMERIC, 6));
        fields.put(12, field(IsoType.NUMERIC, 6));
        fields.put(13, field(IsoType.NUMERIC, 4));
        fields.put(14, field(IsoType.NUMERIC, 4));
        fields.put(22, field(IsoType.NUMERIC, 4));
        fields.put(24, field(IsoType.NUMERIC, 3));
        fields.put(25, field(IsoType.NUMERIC, 2));
        fields.put(35, field(IsoType.LLBCDBIN, 0));
        fields.put(37, field(IsoType.ALPHA, 12));
        fields.put(38, field(IsoType.ALPHA, 6));
        fields.put(39, field(IsoType.ALPHA, 2));
        fields.put(41, field(IsoType.ALPHA, 8));
        fields.put(42, field(IsoType.ALPHA, 15));
        fields.put(52, field(IsoType.BINARY, 8));
        fields.put(54, field(IsoType.NUMERIC, 12));
        fields.put(55, field(IsoType.LLLBIN, 0));
        fields.put(56, field(IsoType.LLLBIN, 0));
        fields.put(60, field(IsoType.LLLVAR, 0));
        fields.put(62, field(IsoType.LLLVAR, 0));
        fields.put(63, field(IsoType.LLLVAR, 0));
        fields.put(64, field(IsoType.BINARY, 8));
        for (int type : REQUEST_TYPES) {
            factory.setParseMap(type, fields);
        }
    }

    void setLog(PrintStream log) {
        this.log = log;
    }

    /**
     * The answer to one message (TPDU and ISO 8583 message), behind the TPDU with destination and
     * source swapped. A message that cannot be parsed gets "30"; null when not even its message
     * type can be read.
     */
    synchronized byte[] answer(byte[] request) {
        if (request.length < TPDU_LEN + 2) {
            return null;
        }
        int type = ((request[TPDU_LEN] & 0xff) << 8) | (request[TPDU_LEN + 1] & 0xff);
        IsoMessage rsp;
        String tid = "";
        try {
            IsoMessage req = factory.parseMessage(Arrays.copyOfRange(request, TPDU_LEN, request.length), 0);
            tid = req.hasField(41) ? text(req, 41) : "";
            rsp = process(req, tid);
        } catch (Exception e) {
            rsp = factory.newMessage(type + 0x10);
            rsp.setValue(39, "30", IsoType.ALPHA, 2);
        }
        if (log != null) {
            log.printf("%04x %s -> %s%n", type, tid, rsp.getObjectValue(39));
        }
        byte[] body = rsp.writeData();
        byte[] out = new byte[TPDU_LEN + body.length];
        out[0] = request[0];
        out[1] = request[3];
        out[2] = request[4];
        out[3] = request[1];
        out[4] = request[2];
        System.arraycopy(body, 0, out, TPDU_LEN, body.length);
        return out;
    }

    synchronized byte[] workingKey(String tid) {
        return keys.get(tid);
    }

    /**
     * The card's credit limit less its approved, not reversed, not voided debits.
     */
    synchronized long available(String pan) {
        long spent = 0;
        for (Record r : records) {
            if (pan.equals(r.pan) && r.isSale()) {
                spent += r.amount;
            }
        }
        return creditLimit - spent;
    }

    private IsoMessage process(IsoMessage req, String tid) {
        IsoMessage rsp = factory.newMessage(req.getType() + 0x10);
        for (int f : new int[]{3, 4, 11, 41, 42}) {
            if (req.hasField(f)) {
                rsp.setField(f, req.getField(f));
            }
        }
        String proc = number(req, 3, 6);
        String code;
        switch (req.getType()) {
            case 0x800:
                code = logon(tid, rsp);
                break;
            case 0x100:
            case 0x200:
                code = proc.startsWith("02") ? voidSale(req, tid, rsp) : authorise(req, tid, proc, rsp);
                break;
            case 0x220:
                code = advice(req, tid, rsp);
                break;
            case 0x400:
                code = reverse(req, tid);
                break;
            case 0x320:
                code = upload(req, tid, proc);
                break;
            default:
                code = settle(req, tid, proc);
                break;
        }
        rsp.setValue(39, code, IsoType.ALPHA, 2);
        return rsp;
    }

    /** a fresh PIN working key, in F62 behind its length 0x0010; host time and date */
    private String logon(String tid, IsoMessage rsp) {
        byte[] key = new byte[16];
        random.nextBytes(key);
        keys.put(tid, key);
        byte[] f62 = new byte[18];
        f62[1] = 0x10;
        System.arraycopy(key, 0, f62, 2, key.length);
        rsp.setValue(62, f62, IsoType.LLLBIN, 0);
        rsp.setValue(12, now("HHmmss"), IsoType.NUMERIC, 6);
        rsp.setValue(13, now("MMdd"), IsoType.NUMERIC, 4);
        return "00";
    }

    private String authorise(IsoMessage req, String tid, String proc, IsoMessage rsp) {
        String pan = pan(req);
        if (!luhn(pan)) {
            return "14";
        }
        String expiry = expiry(req);
        if (expiry != null && expiry.compareTo(now("yyMM")) < 0) {
            return "54";
        }
        long available = available(pan);
        if (proc.startsWith("31")) {
            rsp.setValue(54, available, IsoType.NUMERIC, 12);
            return "00";
        }
        long amount = amount(req);
        if (amount > available) {
            return "51";
        }
        approve(record(req, tid, pan, amount), rsp);
        return "00";
    }

    /** voids the original found by its RRN (F37) */
    private String voidSale(IsoMessage req, String tid, IsoMessage rsp) {
        String rrn = text(req, 37);
        for (int i = records.size() - 1; i >= 0; i--) {
            Record orig = records.get(i);
            if (orig.isOpen(tid) && !orig.voided && orig.voidOf == null && rrn.equals(orig.rrn)) {
                orig.voided = true;
                Record v = record(req, tid, orig.pan, req.hasField(4) ? amount(req) : orig.amount);
                v.voidOf = orig;
                approve(v, rsp);
                return "00";
            }
        }
        return "25";
    }

    /**
     * An offline sale or completion, with the terminal's own auth code; an adjustment (processing
     * code 02) gives the open sale of the same card and auth code its new amount.
     */
    private String advice(IsoMessage req, String tid, IsoMessage rsp) {
        String authCode = text(req, 38);
        if (number(req, 3, 6).startsWith("02")) {
            for (Record orig : records) {
                if (orig.isOpen(tid) && orig.isSale() && orig.pan.equals(pan(req)) && orig.authCode != null
                        && orig.authCode.equals(authCode)) {
                    orig.amount = amount(req);
                    rsp.setValue(37, orig.rrn, IsoType.ALPHA, 12);
                    return "00";
                }
            }
            return "25";
        }
        Record r = record(req, tid, pan(req), amount(req));
        r.authCode = authCode;
        r.rrn = rrn();
        rsp.setValue(37, r.rrn, IsoType.ALPHA, 12);
        return "00";
    }

    /** undoes the request of the same terminal, trace number and amount; nothing to undo is fine */
    private String reverse(IsoMessage req, String tid) {
        String stan = number(req, 11, 6);
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (r.isOpen(tid) && r.type != 0x220 && r.stan.equals(stan)
                    && (!req.hasField(4) || r.amount == amount(req))) {
                r.reversed = true;
                if (r.voidOf != null) {
                    r.voidOf.voided = false;
                }
                break;
            }
        }
        return "00";
    }

    private String upload(IsoMessage req, String tid, String proc) {
        Record r = new Record();
        r.tid = tid;
        r.proc = proc;
        r.amount = amount(req);
        List<Record> batch = uploads.get(tid);
        if (batch == null) {
            batch = new ArrayList<>();
            uploads.put(tid, batch);
        }
        batch.add(r);
        return "00";
    }

    /**
     * Settlement (92) compares the totals in F63 with the host's batch, settlement end (96) with
     * the uploaded one; equal totals close the batch.
     */
    private String settle(IsoMessage req, String tid, String proc) {
        List<Record> sales = new ArrayList<>();
        List<Record> voids = new ArrayList<>();
        if (proc.startsWith("92")) {
            uploads.remove(tid);
            for (Record r : records) {
                if (r.isOpen(tid) && r.isSale()) {
                    sales.add(r);
                } else if (r.isOpen(tid) && r.voidOf != null && !r.reversed && r.voidOf.isDebit()) {
                    voids.add(r);
                }
            }
        } else if (proc.startsWith("96")) {
            List<Record> batch = uploads.containsKey(tid) ? uploads.get(tid) : Collections.<Record>emptyList();
            for (Record r : batch) {
                (r.proc.startsWith("02") ? voids : sales).add(r);
            }
        } else {
            return "12";
        }
        String totals = String.format(Locale.US, "%03d%012d%03d%012d", sales.size(), sum(sales), voids.size(), sum(voids));
        String f63 = text(req, 63);
        if (f63 == null || !f63.startsWith(totals)) {
            return "95";
        }
        for (Record r : records) {
            if (r.isOpen(tid)) {
                r.settled = true;
            }
        }
        uploads.remove(tid);
        return "00";
    }

    private Record record(IsoMessage req, String tid, String pan, long amount) {
        Record r = new Record();
        r.tid = tid;
        r.type = req.getType();
        r.proc = number(req, 3, 6);
        r.stan = number(req, 11, 6);
        r.pan = pan;
        r.amount = amount;
        records.add(r);
        return r;
    }

    private void approve(Record r, IsoMessage rsp) {
        r.authCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
        r.rrn = rrn();
        rsp.setValue(37, r.rrn, IsoType.ALPHA, 12);
        rsp.setValue(38, r.authCode, IsoType.ALPHA, 6);
    }

    private String rrn() {
        rrnSeq = rrnSeq % 999999 + 1;
        return now("yyMMdd") + String.format(Locale.US, "%06d", rrnSeq);
    }

    /** the 3DES check value of the terminal's working key: 8 zero bytes encrypted, 3 bytes kept */
    static byte[] checkValue(byte[] key) throws GeneralSecurityException {
        byte[] k = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, k, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return Arrays.copyOf(cipher.doFinal(new byte[8]), 3);
    }

    static boolean luhn(String pan) {
        if (pan == null || !pan.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = pan.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = pan.charAt(i) - '0';
            if (n % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** F2, else track 2 (F35) up to its separator */
    private static String pan(IsoMessage req) {
        if (req.hasField(2)) {
            return digits(req, 2, true);
        }
        String track2 = req.hasField(35) ? digits(req, 35, false) : null;
        int sep = track2 == null ? -1 : track2.indexOf('D');
        return sep < 0 ? track2 : track2.substring(0, sep);
    }

    /** YYMM from F14, else from track 2 after its separator */
    private static String expiry(IsoMessage req) {
        if (req.hasField(14)) {
            return number(req, 14, 4);
        }
        String track2 = req.hasField(35) ? digits(req, 35, false) : null;
        int sep = track2 == null ? -1 : track2.indexOf('D');
        return sep < 0 || track2.length() < sep + 5 ? null : track2.substring(sep + 1, sep + 5);
    }

    /** a BCD field of odd length carries a padding digit: the PAN in front, track 2 at the end */
    private static String digits(IsoMessage req, int field, boolean padLeft) {
        IsoValue<Object> v = req.getField(field);
        byte[] b = (byte[]) v.getValue();
        String hex = HexCodec.hexEncode(b, 0, b.length);
        int len = Math.min(v.getLength(), hex.length());
        return padLeft ? hex.substring(hex.length() - len) : hex.substring(0, len);
    }

    private static String number(IsoMessage req, int field, int length) {
        Object v = req.getObjectValue(field);
        return v == null ? "" : String.format(Locale.US, "%0" + length + "d", ((Number) v).longValue());
    }

    private static long amount(IsoMessage req) {
        Object v = req.getObjectValue(4);
        return v == null ? 0 : ((Number) v).longValue();
    }

    private static String text(IsoMessage req, int field) {
        Object v = req.getObjectValue(field);
        return v == null ? null : v.toString().trim();
    }

    private static long sum(List<Record> records) {
        long sum = 0;
        for (Record r : records) {
            sum += r.amount;
        }
        return sum;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static FieldParseInfo field(IsoType type, int length) {
        return FieldParseInfo.getInstance(type, length, "ISO-8859-1", false);
    }

    /** an approved request or advice, or an uploaded batch record */
    private static final class Record {
        String tid;
        int type;
        String proc;
        String stan;
        String pan;
        long amount;
        String rrn;
        String authCode;
        boolean reversed;
        boolean voided;
        boolean settled;
        /** for a void, the record it voided */
        Record voidOf;

        boolean isOpen(String terminal) {
            return !settled && tid.equals(terminal);
        }

        /** a sale, cash advance or advice that still stands */
        boolean isSale() {
            return !reversed && !voided && voidOf == null && isDebit();
        }

        /** a sale, cash advance (EMI sales are sales) or advice, standing or not */
        boolean isDebit() {
            return type == 0x220 || type == 0x200 && (proc.startsWith("00") || proc.startsWith("01"));
        }
    }
}
