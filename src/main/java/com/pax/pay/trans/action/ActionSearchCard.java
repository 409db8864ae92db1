/*
 * Collects the settings for a card search and, in process(), hands them to SearchCardActivity as
 * Intent extras; the reading itself happens on that screen, and CardInformation is the value that
 * carries the found card back. setParam has to be called before the action starts, because
 * process() reads only the fields it sets. The fields keep their last values, so starting the
 * action again reuses the same settings.
 */
package com.pax.pay.trans.action;

import android.content.Context;
import android.content.Intent;

import com.pax.abl.core.AAction;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.activity.SearchCardActivity;

/**
 * Waits for a card on the readers that the mode bits allow (0x01 swipe, 0x02 insert, 0x04/0x08
 * wave, 0x10 key-in) and gives back a {@link CardInformation}.
 */
public class ActionSearchCard extends AAction {
    private Context context;
    private String title;
    /**
     * Reader bits combined with OR, for example 0x03 opens swipe and insert together and 0x13 adds
     * key-in to those two.
     */
    private byte mode;
    private String amount;
    private String cardNo;
    private String prompt;
    /**
     * Tenure and installment are passed to the screen unchanged; they stay null unless the
     * eight-argument setParam was used.
     */
    private String tenure;
    private String installment;

    public ActionSearchCard(ActionStartListener listener) {
        super(listener);
    }

    /**
     * @param cardNo a card number to key in already filled in, or null
     */
    public void setParam(Context context, String title, byte mode, String amount, String cardNo, String prompt) {
        // Without an instalment plan both instalment values go on as null.
        setParam(context, title, mode, amount, cardNo, prompt, null, null);
    }

    public void setParam(Context context, String title, byte mode, String amount, String cardNo, String prompt,
                         String tenure, String installment) {
        this.context = context;
        this.title = title;
        this.mode = mode;
        this.amount = amount;
        this.cardNo = cardNo;
        this.prompt = prompt;
        this.tenure = tenure;
        this.installment = installment;
    }

    @Override
    protected void process() {
        // Every extra is put even when its value is null, so a null cardNo, tenure or installment
        // reads back as null on the screen rather than as a missing key with a default.
        Intent intent = new Intent(context, SearchCardActivity.class);
        intent.putExtra(EUIParamKeys.NAV_TITLE.toString(), title);
        intent.putExtra(EUIParamKeys.TRANS_AMOUNT.toString(), amount);
        intent.putExtra(EUIParamKeys.PROMPT_1.toString(), prompt);
        intent.putExtra(SearchCardActivity.EXTRA_MODE, mode);
        intent.putExtra(SearchCardActivity.EXTRA_CARD_NO, cardNo);
        intent.putExtra(SearchCardActivity.EXTRA_TENURE, tenure);
        intent.putExtra(SearchCardActivity.EXTRA_INSTALLMENT, installment);
        context.startActivity(intent);
    }

    /**
     * The card that was found: how it was read, and what the reading gave.
     */
    public static class CardInformation {
        /**
         * Set once by either constructor; the one-argument constructor leaves every other field
         * null, so readers of the getters must allow for null.
         */
        private final byte searchMode;
        private String track1;
        private String track2;
        private String track3;
        private String pan;
        private String expDate;
        private Issuer issuer;

        public CardInformation(byte searchMode) {
            this.searchMode = searchMode;
        }

        /**
         * @param expDate expiry as yyMM
         */
        public CardInformation(byte searchMode, String track1, String track2, String track3, String pan,
                               String expDate, Issuer issuer) {
            this.searchMode = searchMode;
            this.track1 = track1;
            this.track2 = track2;
            this.track3 = track3;
            this.pan = pan;
            this.expDate = expDate;
            this.issuer = issuer;
        }

        public byte getSearchMode() {
            return searchMode;
        }

        public String getTrack1() {
            return track1;
        }

        public String getTrack2() {
            return track2;
        }

        public String getTrack3() {
            return track3;
        }

        public String getPan() {
            return pan;
        }

        public String getExpDate() {
            return expDate;
        }

        public Issuer getIssuer() {
            return issuer;
        }
    }
}
