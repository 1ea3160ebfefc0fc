/*
 * Lets the user pick a date in a modal spinner dialog laid out in the cell's pattern, then writes
 * the date back to the editor's text field. pick loads the field's text into the spinner and
 * blocks in setVisible until OK hides the dialog. OK formats the spinner value into the field
 * before calling stopCellEditing, so the editor parses the new text when it ends the edit.
 */
package quick.dbtable;

import java.awt.BorderLayout;
import java.awt.Window;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.table.TableCellEditor;

/**
 * The popup of a date editor: the cell's date is picked in a spinner in the column's pattern, and
 * OK writes it back to the cell.
 */
class PopupEditorDialog extends JDialog {
  private JSpinner spinner = new JSpinner(new SpinnerDateModel());
  private JTextField field;
  private SimpleDateFormat format;

  PopupEditorDialog(Window owner, final TableCellEditor editor, JTextField field,
                    SimpleDateFormat format) {
    // Application-modal, so setVisible in pick returns only after the dialog is hidden.
    super(owner, "Date", ModalityType.APPLICATION_MODAL);
    this.field = field;
    this.format = format;
    // The spinner uses the field's own pattern, so the text written back parses again in the
    // editor.
    spinner.setEditor(new JSpinner.DateEditor(spinner, format.toPattern()));
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> {
      // The field is filled before stopCellEditing, whose date check parses this text.
      this.field.setText(this.format.format(spinner.getValue()));
      setVisible(false);
      editor.stopCellEditing();
    });
    getContentPane().add(spinner, BorderLayout.CENTER);
    getContentPane().add(ok, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(field);
  }

  /** Shows the field's date, or now when it holds none, and lets the user pick another. */
  void pick() {
    try {
      spinner.setValue(format.parse(field.getText()));
    }
    catch (ParseException e) {
      // Empty or unparseable text starts the spinner at the current time.
      spinner.setValue(new java.util.Date());
    }
    setVisible(true);
  }
}
