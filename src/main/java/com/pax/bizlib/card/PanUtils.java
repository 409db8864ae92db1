package com.pax.bizlib.card;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PanUtils {

  public static final int X9_8_WITH_PAN = 0;
  public static final int X9_8_NO_PAN = 1;
  @IntDef({X9_8_WITH_PAN,
      X9_8_NO_PAN})
  @Retention(RetentionPolicy.SOURCE)
  public @interface EPanMode {
  }

  /**
   * Calculate PAN Block
   *
   * @param rawPan       Account in the swipe card data
   * @param iso0Flag     X9_8_WITH_PAN: block built from the PAN, X9_8_NO_PAN: all-zero block
   * @return PAN Block, or null if the PAN length is not between 13 and 19
   */
  public static String getPanBlock(String rawPan, @EPanMode int iso0Flag) {
    String panBlock = null;
    String fPan;
    if (rawPan == null || rawPan.length() < 13 || rawPan.length() > 19) {
      return null;
    }
    switch (iso0Flag) {
      case X9_8_WITH_PAN:
        // Keeps the 12 digits before the final check digit, giving a 16-character block:
        // 4123456789012345 gives 0000345678901234. The length check above keeps the start index
        // from going negative.
        fPan = "0000" + rawPan.substring(rawPan.length() - 13, rawPan.length() - 1);
        panBlock = fPan;
        break;
      case X9_8_NO_PAN:
        fPan = "0000000000000000";
        panBlock =  fPan;
        break;
    }
    // Any flag other than the two modes leaves this null.
    return panBlock;
  }


  /**
   * separate each four digits with space*/
  public static String separateWithSpace(String cardNo) {
    if (cardNo == null) {
      return "";
    }

    StringBuilder temp = new StringBuilder();
    int total = cardNo.length() / 4;
    for (int i = 0; i < total; i++) {
      temp.append(cardNo.substring(i * 4, i * 4 + 4));
      // No trailing space after the last full group.
      if (i != total - 1)
        temp.append(" ");
    }
    // Leftover digits form a shorter last group: 1234567890 gives 1234 5678 90.
    if (total * 4 < cardNo.length()) {
      temp.append(" ");
      temp.append(cardNo.substring(total * 4, cardNo.length()));
    }
    return temp.toString();
  }

  public static String maskCardNo(String cardNo, String pattern) {
    if (cardNo == null || cardNo.isEmpty() ||
        pattern == null || pattern.isEmpty()) {
      // Null or empty input, or an empty pattern, returns the card number unchanged.
      return cardNo;
    }
    return cardNo.replaceAll(pattern, "*");
  }

  public static String maskCardNo(String cardNo) {
    // Keeps the first six and last four digits, with one star per masked digit: 4123456789012345
    // gives 412345******2345.
    return maskCardNo(cardNo, "(?<=\\d{6})\\d(?=\\d{4})");
  }
 }
