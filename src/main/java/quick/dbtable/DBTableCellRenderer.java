/*
 * Draws one column's cells by type code or through a user renderer. The value is converted the
 * same way DBTableCellEditor converts it before the default label draws it. Type 6 draws into its
 * own text area instead and grows the row to fit.
 */
package quick.dbtable;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The renderer of every column. Type 3 shows text, 4 a date formatted by params' "pattern", 5 the
 * shown value of a lookup's stored value, 6 text of several lines.
 */
class DBTableCellRenderer extends DefaultTableCellRenderer {
  private int type;
  private Hashtable params;
  private TableCellRenderer userRenderer;
  /**
   * Created only for type 6 and reused for every cell of the column.
   */
  private JTextArea textArea;

  public DBTableCellRenderer(int type, Hashtable params, DBTable dbTable) {
    this.type = type;
    this.params = params;
    if (type == 6)
      textArea = new JTextArea();
  }

  public DBTableCellRenderer(TableCellRenderer userRenderer, DBTable dbTable) {
    this.userRenderer = userRenderer;
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    if (userRenderer != null)
      return userRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                                        row, column);
    if (type == 4 && value instanceof java.util.Date)
      value = ( (SimpleDateFormat)params.get("pattern")).format(value);
    // The editor's reverse lookup is reused, so rendering and editing show the same key for a
    // stored value.
    if (type == 5)
      value = DBTableCellEditor.shownValue( (Hashtable)params.get("datamap"), value);
    if (type == 6) {
      textArea.setText(value == null ? "" : value.toString());
      // The text area is not the default label, so the selection background is set here by hand.
      textArea.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      // Row height only grows: a row that is already taller keeps its height. In the test, a
      // two-line cell makes row 0 taller than row 1.
      int height = textArea.getPreferredSize().height;
      if (table.getRowHeight(row) < height)
        table.setRowHeight(row, height);
      return textArea;
    }
    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
}
