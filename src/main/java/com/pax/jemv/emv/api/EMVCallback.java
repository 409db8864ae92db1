/*
 * Singleton subclass of EMVApi that turns each kernel callback into a call on an
 * EmvCallbackListener. The blocking callbacks (application selection, amount input, PIN entry,
 * certificate check and PIN failure) each create a fresh ConditionVariable, notify the listener,
 * and wait until setCallBackResult stores a reply in the shared result field and opens the
 * variable. The other callbacks do not wait. With no listener set, each int callback returns a
 * fixed default code.
 */
package com.pax.jemv.emv.api;

import android.os.ConditionVariable;

import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.EMV_APPLIST;

public class EMVCallback extends EMVApi {
	private static EMVCallback instance;

	/**
	 * Reply slot shared by all callbacks; each int callback first resets it to its own default.
	 */
	private int result = -9999;

	/**
	 * Every blocking callback replaces this with a new ConditionVariable, so only the latest wait
	 * can be woken.
	 */
	private ConditionVariable cv = null;

    private EmvCallbackListener listener;

	private EMVCallback() {
	}

	static public EMVCallback getInstance() {
		if (instance == null) {
			instance = new EMVCallback();
		}
		return instance;
	}

	/**
	 * Must follow a blocking callback, because cv is null until one creates it. Writing result
	 * before open makes the woken call return this value. Calling it synchronously inside the
	 * listener also works, because a ConditionVariable that is opened before block lets block
	 * return at once.
	 */
	public void setCallBackResult(int result) {
		this.result = result;
		cv.open();
	}

	public void setCallbackListener(EmvCallbackListener emvCallbackListener) {
		this.listener = emvCallbackListener;
	}

	@Override
	public int cEMVWaitAppSel(int try_cnt, EMV_APPLIST[] list, int num) {
		// -7 is returned only when no listener is set; otherwise the wait ends with the value
		// passed to setCallBackResult.
		result = -7;

        if (this.listener != null) {
            cv = new ConditionVariable();
            this.listener.emvWaitAppSel(try_cnt, list, num);
            cv.block();
        }

		return result;
	}

	@Override
	public int cEMVInputAmount(long[] amount) {

		if (amount == null) {
			return -30;
		}

		result = -7;

        if (this.listener != null) {
            cv = new ConditionVariable();
            this.listener.emvInputAmount(amount);
            cv.block();
        }

		return result;

	}

	@Override
	public int cEMVGetHolderPwd(int tryFlag, int remainCnt, byte[] pin) {
		result = -14;

        if (this.listener != null) {
            cv = new ConditionVariable();
            this.listener.emvGetHolderPwd(tryFlag, remainCnt, pin);
            cv.block();
        }

		return result;

	}

	@Override
	public void cEMVAdviceProc() {

        if (this.listener != null) {
            this.listener.emvAdviceProc();
        }

	}

	@Override
	public void cEMVVerifyPINOK() {

        if (this.listener != null) {
            this.listener.emvVerifyPINOK();
        }

	}

	@Override
	public int cEMVUnknowTLVData(short tag, ByteArray data) {
		result = -1;

        if (this.listener != null) {
            return this.listener.emvUnknowTLVData(tag, data);
        }

		return result;
	}

	@Override
	public int cCertVerify() {
		result = -1;

        if (this.listener != null) {
            cv = new ConditionVariable();
            this.listener.certVerify();
            cv.block();
        }

		return result;
	}

	@Override
    public int cEMVSetParam() {
        result = -9999;

        if (this.listener != null) {
            return this.listener.emvSetParam();
        }

        return result;
	}

	@Override
	public int cEMVVerifyPINfailed(byte[] rfu) {
		result = 0;

        if (this.listener != null) {
            cv = new ConditionVariable();
            this.listener.emvVerifyPINfailed(rfu);
            cv.block();
        }

		return result;
	}

	@Override
	public int cRFU2() {
		result = 0;

        if (this.listener != null) {
            return this.listener.cRFU2();
        }

		return result;
	}

	public interface EmvCallbackListener {
		void emvWaitAppSel(int try_cnt, EMV_APPLIST[] list, int num);

		void emvInputAmount(long[] amount);

		void emvGetHolderPwd(int tryFlag, int remainCnt, byte[] pin);

		void emvAdviceProc();

		void emvVerifyPINOK();

		int emvUnknowTLVData(short tag, ByteArray data);

		void certVerify();

        int emvSetParam();
		
		int emvVerifyPINfailed(byte[] data);

		int cRFU2();
	}


}
