package com.pax.pay.utils.lightscanner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pax.dal.IScanner;
import com.pax.dal.entity.EScannerType;
import com.pax.dal.entity.ScanResult;
import com.pax.eventbus.ScanCodeEvent;
import com.pax.pay.app.FinancialApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Scans one code with the terminal's scanner for the number of seconds in the "timeout" extra, and
 * posts what came of it as a {@link ScanCodeEvent}: the code read, a cancel (back, or no scanner)
 * or a timeout.
 */
public class LightScannerActivity extends AppCompatActivity {
    private static final int DEFAULT_TIMEOUT = 60;

    private IScanner scanner;
    private boolean posted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int timeout = getIntent().getIntExtra("timeout", DEFAULT_TIMEOUT);
        scanner = FinancialApplication.getDal().getScanner(EScannerType.REAR);
        if (scanner == null || !scanner.open()) {
            post(ScanCodeEvent.onCancel());
            return;
        }
        scanner.setTimeOut(timeout);
        scanner.start(new IScanner.IScanListener() {
            @Override
            public void onRead(ScanResult result) {
                post(ScanCodeEvent.onReadSuccess(result.getContent()));
            }

            @Override
            public void onFinish() {
                post(ScanCodeEvent.onTimeOut());
            }

            @Override
            public void onCancel() {
                post(ScanCodeEvent.onCancel());
            }
        });
    }

    @Override
    public void onBackPressed() {
        post(ScanCodeEvent.onCancel());
    }

    @Override
    protected void onDestroy() {
        if (scanner != null) {
            scanner.stop();
            scanner.close();
        }
        super.onDestroy();
    }

    /**
     * Posts the first outcome only, and closes the screen.
     */
    private synchronized void post(ScanCodeEvent event) {
        if (posted) {
            return;
        }
        posted = true;
        EventBus.getDefault().post(event);
        runOnUiThread(this::finish);
    }
}
