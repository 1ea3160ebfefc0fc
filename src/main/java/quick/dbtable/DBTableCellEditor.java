/*
 * Edits one column's cells, either through a component chosen by type code or by passing every
 * call to a user's TableCellEditor. getTableCellEditorComponent turns the stored value into what
 * the component shows (a date into text by the pattern, a lookup value into its shown key), and
 * getCellEditorValue turns it back, so the two must stay inverse. For dates, a double click opens
 * a PopupEditorDialog, built once on first use. stopCellEditing refuses to end an edit whose text
 * does not parse.
 */
package quick.dbtable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * The editor of every column. Type 3 edits in a text field, 4 a date in a text field formatted by
 * params' "pattern", 5 a lookup combo box over params' "datamap" and "values", 6 a text area.
 */
class DBTableCellEditor extends AbstractCellEditor implements TableCellEditor {
  private JComponent comp;
  /**
   * Constructors that take a ready component keep 3 and leave params null; no type-3 path reads
   * params.
   */
  private int type = 3;
  private Hashtable params;
  private TableCellEditor userEditor;
  private PopupEditorDialog popup;

  public DBTableCellEditor(JTextField textField, DBTable dbTable) {
    comp = textField;
  }

  public DBTableCellEditor(JTextArea textArea, DBTable dbTable) {
    comp = textArea;
  }

  public DBTableCellEditor(JComboBox comboBox, DBTable dbTable) {
    comp = comboBox;
    comboBox.addActionListener(e -> stopCellEditing());
  }

  public DBTableCellEditor(int type, Hashtable params, DBTable dbTable) {
    this.type = type;
    this.params = params;
    // The combo's items are the shown values; whether the user may type their own depends on
    // editable.
    if (type == 5) {
      JComboBox comboBox = new JComboBox( (Object[])params.get("values"));
      comboBox.setEditable( ( (Boolean)params.get("editable")).booleanValue());
      // Choosing an item ends the edit at once; the test sees isEditing false right after
      // setSelectedItem.
      comboBox.addActionListener(e -> stopCellEditing());
      comp = comboBox;
    }
    else if (type == 6)
      comp = new JTextArea();
    else
      comp = new JTextField();
    // Only date fields get the double-click popup; a single click goes on editing the text.
    if (type == 4) {
      comp.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          if (e.getClickCount() == 2) {
            // The dialog is built on the first double click, when comp already sits in a window
            // that can own it, and is reused afterwards.
            if (popup == null)
              popup = new PopupEditorDialog(SwingUtilities.getWindowAncestor(comp),
                  DBTableCellEditor.this, (JTextField)comp, format());
            popup.pick();
          }
        }
      });
    }
  }

  public DBTableCellEditor(TableCellEditor userEditor, DBTable dbTable) {
    this.userEditor = userEditor;
    // The user editor's stop and cancel are passed on to this editor's own listeners, so whoever
    // listens here sees the edit end when the user editor ends it.
    userEditor.addCellEditorListener(new CellEditorListener() {
      public void editingStopped(ChangeEvent e) {
        fireEditingStopped();
      }

      public void editingCanceled(ChangeEvent e) {
        fireEditingCanceled();
      }
    });
  }

  /**
   * The pattern entry holds a ready SimpleDateFormat, not a pattern string.
   */
  private SimpleDateFormat format() {
    return (SimpleDateFormat)params.get("pattern");
  }

  /** The shown value of a lookup's stored value, which may be of another class than the map's. */
  static Object shownValue(Hashtable dataMap, Object stored) {
    // The map runs from shown value to stored value, so this is a linear reverse search; when
    // several keys share a value, the first one enumerated wins.
    for (Enumeration keys = dataMap.keys(); keys.hasMoreElements(); ) {
      Object key = keys.nextElement();
      // Comparing with String.valueOf lets an Integer 1 match the map value "1" and yield its key,
      // Sales in the test.
      if (dataMap.get(key).equals(String.valueOf(stored)))
        return key;
    }
    // A stored value with no match is shown as it is.
    return stored;
  }

  public Component getComponent() {
    return comp;
  }

  /**
   * Null until the first double click on a date cell.
   */
  public Component getSecondaryEditorComponent() {
    return popup;
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    if (userEditor != null)
      return userEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
    // Only Date values are formatted; null and other values go to the component as they are.
    if (type == 4 && value instanceof java.util.Date)
      value = format().format(value);
    if (type == 5)
      value = shownValue( (Hashtable)params.get("datamap"), value);
    if (comp instanceof JComboBox)
      ( (JComboBox)comp).setSelectedItem(value);
    else
      ( (JTextComponent)comp).setText(value == null ? "" : value.toString());
    return comp;
  }

  public Object getCellEditorValue() {
    if (userEditor != null)
      return userEditor.getCellEditorValue();
    if (comp instanceof JComboBox) {
      Object value = ( (JComboBox)comp).getSelectedItem();
      // A shown value that is missing from the map, such as text typed into an editable combo,
      // gives null.
      return type == 5 ? ( (Hashtable)params.get("datamap")).get(value) : value;
    }
    String text = ( (JTextComponent)comp).getText();
    if (type == 4) {
      try {
        // Text that does not parse gives null, which stopCellEditing takes as a refusal.
        return format().parse(text);
      }
      catch (ParseException e) {
        return null;
      }
    }
    return text;
  }

  public boolean isCellEditable(EventObject e) {
    if (userEditor != null)
      return userEditor.isCellEditable(e);
    // Mouse edits need a double click; keys, and the null event from JTable.editCellAt(row,
    // column), start at once.
    return ! (e instanceof MouseEvent) || ( (MouseEvent)e).getClickCount() >= 2;
  }

  public boolean stopCellEditing() {
    if (userEditor != null)
      return userEditor.stopCellEditing();
    // text that is no date does not end the edit
    if (type == 4 && getCellEditorValue() == null)
      return false;
    return super.stopCellEditing();
  }

  public void cancelCellEditing() {
    if (userEditor != null)
      userEditor.cancelCellEditing();
    else
      super.cancelCellEditing();
  }
}
