/*
 * Caps a text field's content at a character count by refusing any insert that would pass it,
 * rather than cutting the insert short.
 */
package quick.dbtable;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that refuses input past its length in characters.
 */
class LengthDocument extends PlainDocument {
  private int length;

  public LengthDocument(int length, DBTable dbTable) {
    this.length = length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {
    // With keys typed one at a time, the first 255 of 256 are kept; a single 256-character insert
    // into an empty length-255 document adds nothing.
    if (str != null && getLength() + str.length() <= length)
      super.insertString(offs, str, a);
  }
}
