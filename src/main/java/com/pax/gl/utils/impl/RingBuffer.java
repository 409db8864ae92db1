/*
 * Fixed-size circular byte buffer whose public methods all run under the instance lock. Equal read
 * and write positions mean empty, and writes always leave one byte free, so a full buffer never
 * looks empty and at most size-1 bytes are usable. Reads and writes ask a span helper how many
 * bytes lie before the array end and how many lie after wrapping to index 0, then copy in one or
 * two pieces.
 */
package com.pax.gl.utils.impl;

public class RingBuffer {

	private static String TAG = "RingBuffer";

	private byte[] buffer;
	private int writePos = 0;
	private int readPos = 0;

	public RingBuffer(int size) {
		buffer = new byte[size];
	}

	public synchronized int available() {
		return getReadableSpans()[0];
	}

	/**
	 * Copies at most exp bytes into out starting at offset and returns the count; exp is clamped
	 * to what is readable, so an empty buffer returns 0. When the data wraps, the tail span is
	 * copied first, then the rest from index 0, and readPos ends just past that second piece.
	 */
	public synchronized int read(byte[] out, int offset, int exp) {
		int len = 0;

		int[] status = getReadableSpans();
		if (exp > status[0]) {
			exp = status[0];
		}
		if (exp <= status[1]) {
			System.arraycopy(buffer, readPos, out, offset, exp);
			readPos += exp;
			readPos = readPos % buffer.length;
			len = exp;
		} else {
			System.arraycopy(buffer, readPos, out, offset, status[1]);
			System.arraycopy(buffer, 0, out, status[1] + offset,
					Math.min(exp - status[1], status[2]));
			readPos = Math.min(exp - status[1], status[2]);

			len = status[1] + readPos;
		}

		return len;
	}

	/**
	 * Drains everything readable into a new array, which has length 0 when nothing is buffered.
	 */
	public synchronized byte[] read() {
		int[] status = getReadableSpans();

		byte[] ret = new byte[status[0]];

		System.arraycopy(buffer, readPos, ret, 0, status[1]);
		readPos += status[1];
		readPos = readPos % buffer.length;
		System.arraycopy(buffer, 0, ret, status[1], status[2]);
		readPos += status[2];

		return ret;
	}

	/**
	 * Stores up to len bytes from the start of data and returns the stored count. Bytes beyond the
	 * free space are dropped, with a warning.
	 */
	public synchronized int write(byte[] data, int len) {
		int[] status = getWritableSpans();

		int realLen = len;
		if (realLen > status[0]) {
			AppLog.glw(
					TAG,
					String.format(
							"len %d too long, free space %d not enough, only %d will be saved!",
							realLen, status[0], status[0]));
			realLen = status[0];
		}

		if (realLen <= status[1]) {
			System.arraycopy(data, 0, buffer, writePos, realLen);
			writePos += realLen;
			writePos = writePos % buffer.length;
		} else {
			System.arraycopy(data, 0, buffer, writePos, status[1]);
			System.arraycopy(data, status[1], buffer, 0, realLen - status[1]);
			writePos = realLen - status[1];
		}

		return realLen;
	}

	/**
	 * Discards buffered data by making both positions equal; the array contents are left in place.
	 */
	public synchronized void reset() {
		writePos = 0;
		readPos = 0;
	}

	// int[0]: total
	// int[1]: after read pos
	// int[2]: after rewind
	private synchronized int[] getReadableSpans() {
		// Example with size 8, readPos 6 and writePos 2: 2 bytes at indexes 6-7 plus 2 at indexes
		// 0-1, total 4.
		int[] spans = new int[3];

		if (writePos >= readPos) {
			spans[1] = writePos - readPos;
			spans[2] = 0;
		} else {
			spans[1] = buffer.length - readPos;
			spans[2] = writePos;
		}

		spans[0] = spans[1] + spans[2];

		return spans;
	}

	// int[0]: total
	// int[1]: after write pos
	// int[2]: after rewind
	private synchronized int[] getWritableSpans() {
		int[] spans = new int[3];

		if (writePos >= readPos) {
			spans[1] = buffer.length - writePos;
			// When readPos is 0, the last slot must stay empty; otherwise writePos would wrap onto
			// readPos and the buffer would look empty.
			if (readPos == 0)
				spans[1]--;
			spans[2] = readPos;
			// Likewise, the slot just before readPos is kept free.
			if (spans[2] > 0)
				spans[2]--;
		} else {
			// Example with size 8, writePos 2 and readPos 6: the free bytes are at indexes 2-4, so
			// 3.
			spans[1] = readPos - writePos - 1;
			spans[2] = 0;
		}

		spans[0] = spans[1] + spans[2];

		return spans;
	}
}
