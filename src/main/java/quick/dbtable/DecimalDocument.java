/*
 * Filters typing into a number field by testing the whole text as it would be after the insert and
 * dropping the insert entirely when that text fails.
 */
package quick.dbtable;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A number document without a scale: digits, at most one decimal point, a leading minus sign only
 * when signed, and at most precision digits.
 */
class DecimalDocument extends PlainDocument {
  private int precision;
  private boolean signed;

  public DecimalDocument(int precision, int justification, DBTable dbTable) {
    this.precision = precision;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  /**
   * Starts false, so a minus sign is refused until this is called.
   */
  public void setSigned(boolean signed) {
    this.signed = signed;
  }

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {
    String text = getText(0, getLength());
    // The test runs on the combined text, so inserting 1.2. into an empty document is refused
    // whole rather than in part.
    text = text.substring(0, offs) + str + text.substring(offs);
    // Only digits count toward precision: with precision 4, 1.234 passes and 1.2345 does not; the
    // point and the minus sign are free.
    if (text.matches((signed ? "-?" : "") + "\\d*\\.?\\d*") &&
        text.replaceAll("\\D", "").length() <= precision)
      super.insertString(offs, str, a);
  }
}
