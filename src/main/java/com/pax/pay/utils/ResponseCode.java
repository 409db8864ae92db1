/*
 * Turns a two-character host response code into an object carrying a readable message. A fixed
 * table, filled once when the class loads and only read afterwards, supplies the message. Codes
 * not in the table get a generic declined text that quotes the code. The public constructor yields
 * a parser with no message of its own, and each parse call returns a fresh instance whose message
 * cannot change.
 */
package com.pax.pay.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A host response code (ISO 8583 field 39) with its message. The instance the app holds
 * ({@code FinancialApplication.getRspCode()}) parses codes into these.
 */
public class ResponseCode {
    /**
     * Keys are matched exactly as given, so "0" or " 00" finds nothing and falls through to the
     * generic text in parse.
     */
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        // Only these codes have their own text; any other code, such as "99", is reported by parse
        // as "Declined (99)".
        MESSAGES.put("00", "Approved");
        MESSAGES.put("01", "Refer to card issuer");
        MESSAGES.put("02", "Refer to card issuer, special condition");
        MESSAGES.put("03", "Invalid merchant");
        MESSAGES.put("04", "Pick up card");
        MESSAGES.put("05", "Do not honour");
        MESSAGES.put("06", "Error");
        MESSAGES.put("07", "Pick up card, special condition");
        MESSAGES.put("08", "Honour with identification");
        MESSAGES.put("10", "Approved for partial amount");
        MESSAGES.put("11", "Approved (VIP)");
        MESSAGES.put("12", "Invalid transaction");
        MESSAGES.put("13", "Invalid amount");
        MESSAGES.put("14", "Invalid card number");
        MESSAGES.put("15", "No such issuer");
        MESSAGES.put("19", "Re-enter transaction");
        MESSAGES.put("21", "No action taken");
        MESSAGES.put("25", "Unable to locate record");
        MESSAGES.put("30", "Format error");
        MESSAGES.put("31", "Bank not supported");
        MESSAGES.put("33", "Expired card, pick up");
        MESSAGES.put("34", "Suspected fraud, pick up");
        MESSAGES.put("36", "Restricted card, pick up");
        MESSAGES.put("38", "PIN tries exceeded, pick up");
        MESSAGES.put("39", "No credit account");
        MESSAGES.put("40", "Function not supported");
        MESSAGES.put("41", "Lost card, pick up");
        MESSAGES.put("43", "Stolen card, pick up");
        MESSAGES.put("51", "Insufficient funds");
        MESSAGES.put("52", "No cheque account");
        MESSAGES.put("53", "No savings account");
        MESSAGES.put("54", "Expired card");
        MESSAGES.put("55", "Incorrect PIN");
        MESSAGES.put("56", "No card record");
        MESSAGES.put("57", "Transaction not permitted to cardholder");
        MESSAGES.put("58", "Transaction not permitted to terminal");
        MESSAGES.put("59", "Suspected fraud");
        MESSAGES.put("61", "Exceeds withdrawal amount limit");
        MESSAGES.put("62", "Restricted card");
        MESSAGES.put("63", "Security violation");
        MESSAGES.put("65", "Exceeds withdrawal frequency limit");
        MESSAGES.put("68", "Response received too late");
        MESSAGES.put("75", "PIN tries exceeded");
        MESSAGES.put("76", "Invalid or missing reversal data");
        MESSAGES.put("77", "Inconsistent data, reconcile error");
        MESSAGES.put("78", "Card not activated");
        MESSAGES.put("89", "Invalid terminal");
        MESSAGES.put("90", "Cut-off in progress");
        MESSAGES.put("91", "Issuer or switch inoperative");
        MESSAGES.put("92", "Routing error");
        MESSAGES.put("93", "Violation of law");
        MESSAGES.put("94", "Duplicate transmission");
        MESSAGES.put("95", "Reconcile error");
        MESSAGES.put("96", "System malfunction");
    }

    private final String message;

    /**
     * The no-argument form leaves message null, so such an instance is only useful for calling
     * parse.
     */
    public ResponseCode() {
        this(null);
    }

    private ResponseCode(String message) {
        this.message = message;
    }

    /**
     * @return the code with its message, or null when there is no code
     */
    public ResponseCode parse(String code) {
        // Null and empty input both give null rather than an instance, so callers must check the
        // result before reading its message.
        if (code == null || code.isEmpty()) {
            return null;
        }
        // For example, "51" finds "Insufficient funds", while "A1" is not in the table and gives
        // "Declined (A1)".
        String message = MESSAGES.get(code);
        return new ResponseCode(message != null ? message : "Declined (" + code + ")");
    }

    /**
     * This is null only on the parser made by the public constructor; every instance returned by
     * parse holds text.
     */
    public String getMessage() {
        return message;
    }
}
