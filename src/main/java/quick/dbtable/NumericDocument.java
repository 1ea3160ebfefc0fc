/*
 * Filters typing into a fixed-point number field by building a pattern from precision, scale and
 * signed on each insert and testing the whole text as it would be afterwards; an insert whose
 * result fails is dropped entirely.
 */
package quick.dbtable;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A number document with a scale: digits, a leading minus sign only when signed, at most
 * precision - scale digits before the point and scale digits after it.
 */
class NumericDocument extends PlainDocument {
  private int precision;
  private int scale;
  private boolean signed;

  public NumericDocument(int precision, int scale, int justification, DBTable dbTable) {
    this.precision = precision;
    this.scale = scale;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }

  public void setSigned(boolean signed) {
    this.signed = signed;
  }

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {
    String text = getText(0, getLength());
    text = text.substring(0, offs) + str + text.substring(offs);
    // Precision 8 and scale 2 give -?\d{0,6}(\.\d{0,2})?, so 123456.78 fits and 1234567 does not.
    // With scale 0 no point is allowed at all.
    String pattern = (signed ? "-?" : "") + "\\d{0," + (precision - scale) + "}" +
        (scale > 0 ? "(\\.\\d{0," + scale + "})?" : "");
    if (text.matches(pattern))
      super.insertString(offs, str, a);
  }
}
