/*
 * Polls the card readers on a background thread while the screen shows the amount, and lets a card
 * number be typed when the mode has the key-in bit. onResume starts pollReaders, which opens the
 * readers and calls detect every 100 ms until it yields a card, then posts finish to the UI
 * thread. checkCard is shared by the swipe path and the key-in path. The volatile searching flag
 * links the two threads: finish and onDestroy clear it to stop the loop, and the loop clears it
 * itself before posting a result.
 */
package com.pax.pay.trans.action.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.model.SearchMode;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.IDAL;
import com.pax.dal.IPicc;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.TrackData;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.action.ActionSearchCard.CardInformation;
import com.pax.pay.trans.model.AcqManager;
import com.pax.pay.utils.ToastUtils;
import com.pax.pay.utils.Utils;

/**
 * Waits for a card: polls the stripe, chip and contactless readers that the mode allows, and takes
 * a card number with its expiry typed in when key-in is allowed. A card number is taken only from
 * an issuer of the current acquirer, and must pass that issuer's number and expiry checks.
 */
public class SearchCardActivity extends BaseActivityWithTickForAction {
    public static final String EXTRA_MODE = "searchMode";
    public static final String EXTRA_CARD_NO = "cardNo";
    public static final String EXTRA_TENURE = "tenure";
    public static final String EXTRA_INSTALLMENT = "installment";
    /** the mode bit of a card number typed in */
    public static final byte KEYIN = 0x10;
    private static final String TAG = "SearchCardActivity";
    private static final long POLL_MS = 100;

    private String title;
    /**
     * A bit set tested against the SearchMode bits and KEYIN. It is 0 when the intent has none,
     * which hides key-in and starts no polling.
     */
    private byte mode;
    private String amount;
    private String cardNo;
    private String prompt;
    private String tenure;
    private String installment;
    /**
     * Set on the UI thread when polling starts and read by the poll thread each round; clearing it
     * ends the loop at its next check.
     */
    private volatile boolean searching;
    /** the contactless reader a card was found on, left open for the card's processing */
    private byte waveFound;

    private EditText panEt;
    private EditText expEt;
    private Button confirmBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_card;
    }

    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        mode = getIntent().getByteExtra(EXTRA_MODE, (byte) 0);
        amount = getIntent().getStringExtra(EUIParamKeys.TRANS_AMOUNT.toString());
        prompt = getIntent().getStringExtra(EUIParamKeys.PROMPT_1.toString());
        cardNo = getIntent().getStringExtra(EXTRA_CARD_NO);
        tenure = getIntent().getStringExtra(EXTRA_TENURE);
        installment = getIntent().getStringExtra(EXTRA_INSTALLMENT);
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.prompt_text)).setText(TextUtils.isEmpty(prompt)
                ? getString(R.string.prompt_search_card) : prompt);
        TextView amountTv = findViewById(R.id.amount_text);
        if (!TextUtils.isEmpty(amount)) {
            // The amount line is filled only when an amount is given.
            amountTv.setText(CurrencyConverter.convert(Utils.parseLongSafe(amount, 0)));
        }
        if (!TextUtils.isEmpty(tenure)) {
            ((TextView) findViewById(R.id.installment_text)).setText(getString(R.string.prompt_tenure_installment,
                    tenure, CurrencyConverter.convert(Utils.parseLongSafe(installment, 0))));
        }
        panEt = findViewById(R.id.pan_input);
        expEt = findViewById(R.id.expiry_input);
        confirmBtn = findViewById(R.id.keyin_confirm);
        // Without the key-in bit the whole key-in block is hidden; with it, a card number passed
        // in is put in the number field.
        if ((mode & KEYIN) == 0) {
            findViewById(R.id.keyin_layout).setVisibility(View.GONE);
        } else if (cardNo != null) {
            panEt.setText(cardNo);
        }
    }

    @Override
    protected void setListeners() {
        confirmBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts only when some reader bit is set, and the searching check stops a second
        // resume from starting a second poll thread while one runs.
        if ((mode & (SearchMode.SWIPE | SearchMode.INSERT | SearchMode.INTERNAL_WAVE | SearchMode.EXTERNAL_WAVE)) != 0
                && !searching) {
            searching = true;
            FinancialApplication.getApp().runInBackground(this::pollReaders);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the poll loop, whose finally block then closes the readers.
        searching = false;
        super.onDestroy();
    }

    @Override
    protected void onClickProtected(View v) {
        if (v.getId() == R.id.keyin_confirm) {
            onKeyIn();
        }
    }

    @Override
    protected boolean onKeyBackDown() {
        finish(new ActionResult(-22, null));
        return true;
    }

    @Override
    public void finish(ActionResult result) {
        // Clearing the flag here stops the poll loop however the screen ends, including key-in and
        // back.
        searching = false;
        super.finish(result);
    }

    /**
     * The expiry is typed as printed on the card, MMYY.
     */
    private void onKeyIn() {
        String pan = panEt.getText().toString().trim();
        String exp = expEt.getText().toString().trim();
        // Anything other than exactly four characters is refused with the expired-card message
        // before the card number is looked at.
        if (exp.length() != 4) {
            ToastUtils.showMessage(R.string.err_expired_card);
            return;
        }
        // MMYY is reordered to the yyMM that checkCard expects and that the swipe path also
        // yields: typed 1234 becomes 3412.
        String expDate = exp.substring(2) + exp.substring(0, 2);
        Issuer issuer = checkCard(pan, expDate);
        if (issuer != null) {
            // Key-in gives no track data, so all three tracks are null.
            finish(new ActionResult(0, new CardInformation(KEYIN, null, null, null, pan, expDate, issuer)));
        }
    }

    /**
     * Shows why a card number is refused; safe from any thread.
     *
     * @param expDate yyMM
     * @return the card's issuer, or null when the card is refused
     */
    private Issuer checkCard(String pan, String expDate) {
        AcqManager acqManager = FinancialApplication.getAcqManager();
        Issuer issuer = acqManager.findIssuerByPan(pan);
        int err = 0;
        // The checks run in this order and the first failure picks the message: unknown or unbound
        // issuer, then the number check, then the expiry check.
        if (issuer == null || !acqManager.isIssuerSupported(issuer)) {
            err = R.string.err_card_unsupported;
        } else if (!Issuer.validPan(issuer, pan)) {
            err = R.string.err_card_pan;
        } else if (!Issuer.validCardExpiry(issuer, expDate)) {
            err = R.string.err_expired_card;
        }
        if (err != 0) {
            ToastUtils.showMessage(err);
            return null;
        }
        return issuer;
    }

    /**
     * Runs in the background until a card is found or the screen ends, and closes the readers it
     * opened, except a contactless reader holding the card found.
     */
    private void pollReaders() {
        IDAL dal = FinancialApplication.getDal();
        try {
            // Only the stripe and contactless readers are opened here; the chip reader is only
            // probed in detect.
            if ((mode & SearchMode.SWIPE) != 0) {
                dal.getMag().open();
            }
            if ((mode & SearchMode.INTERNAL_WAVE) != 0) {
                dal.getPicc(EPiccType.INTERNAL).open();
            }
            if ((mode & SearchMode.EXTERNAL_WAVE) != 0) {
                dal.getPicc(EPiccType.EXTERNAL).open();
            }
            while (searching) {
                CardInformation card = detect(dal);
                if (card != null) {
                    searching = false;
                    // The card is handed to the UI thread, where finish runs.
                    runOnUiThread(() -> finish(new ActionResult(0, card)));
                    return;
                }
                // Sleeps between rounds; an interrupt here lands in the catch below like any
                // reader error.
                Thread.sleep(POLL_MS);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "card search", e);
            // A failure is reported as -21 only while the screen still waits. After finish or
            // destroy the error is only logged.
            if (searching) {
                searching = false;
                runOnUiThread(() -> finish(new ActionResult(-21, null)));
            }
        } finally {
            try {
                if ((mode & SearchMode.SWIPE) != 0) {
                    dal.getMag().close();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "close stripe reader", e);
            }
            try {
                // Each close has its own try, so one failing reader does not leave the others
                // open.
                if ((mode & SearchMode.INTERNAL_WAVE) != 0 && waveFound != SearchMode.INTERNAL_WAVE) {
                    dal.getPicc(EPiccType.INTERNAL).close();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "close internal contactless reader", e);
            }
            try {
                if ((mode & SearchMode.EXTERNAL_WAVE) != 0 && waveFound != SearchMode.EXTERNAL_WAVE) {
                    dal.getPicc(EPiccType.EXTERNAL).close();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "close external contactless reader", e);
            }
        }
    }

    private CardInformation detect(IDAL dal) throws Exception {
        // Readers are checked in a fixed order each round: stripe, chip, internal contactless,
        // then external contactless. The first one that has a card wins.
        if ((mode & SearchMode.SWIPE) != 0 && dal.getMag().isSwiped()) {
            TrackData track = dal.getMag().read();
            String track2 = track.getTrack2();
            int sep = separator(track2);
            // The number needs at least one character before the separator and four after it. With
            // the separator at 16, the number is characters 0 to 15 and expDate is characters 17
            // to 20, in yyMM.
            if (sep > 0 && track2.length() >= sep + 5) {
                String pan = track2.substring(0, sep);
                String expDate = track2.substring(sep + 1, sep + 5);
                Issuer issuer = checkCard(pan, expDate);
                if (issuer != null) {
                    return new CardInformation(SearchMode.SWIPE, track.getTrack1(), track2, track.getTrack3(),
                            pan, expDate, issuer);
                }
            } else {
                // A track 2 without a usable separator gets the bad-number message.
                ToastUtils.showMessage(R.string.err_card_pan);
            }
            // A refused swipe, from a bad track or from checkCard, falls through to closing and
            // reopening the stripe reader, and polling goes on with the same screen.
            dal.getMag().close();
            dal.getMag().open();
        }
        // The chip reader is probed without being opened here, and a card there returns only the
        // mode, with no card data.
        if ((mode & SearchMode.INSERT) != 0 && dal.getIcc().detect((byte) 0)) {
            return new CardInformation(SearchMode.INSERT);
        }
        if ((mode & SearchMode.INTERNAL_WAVE) != 0 && detectPicc(dal.getPicc(EPiccType.INTERNAL))) {
            // Remembered so that pollReaders leaves this reader open.
            waveFound = SearchMode.INTERNAL_WAVE;
            return new CardInformation(SearchMode.INTERNAL_WAVE);
        }
        if ((mode & SearchMode.EXTERNAL_WAVE) != 0 && detectPicc(dal.getPicc(EPiccType.EXTERNAL))) {
            waveFound = SearchMode.EXTERNAL_WAVE;
            return new CardInformation(SearchMode.EXTERNAL_WAVE);
        }
        return null;
    }

    private static boolean detectPicc(IPicc picc) throws Exception {
        // A card counts as present when detect in EMV A/B mode returns any non-null result.
        return picc.detect(EDetectMode.EMV_AB) != null;
    }

    /**
     * The track 2 separator: '=' on the stripe, 'D' in a chip's track 2 equivalent.
     */
    private static int separator(String track2) {
        if (track2 == null) {
            return -1;
        }
        int i = track2.indexOf('=');
        // '=' is searched first, and 'D' in either case only when there is no '='. A null track or
        // no separator gives -1, which detect treats as a bad track; detect also treats 0, an
        // empty number, as a bad track.
        return i >= 0 ? i : track2.toUpperCase().indexOf('D');
    }
}
