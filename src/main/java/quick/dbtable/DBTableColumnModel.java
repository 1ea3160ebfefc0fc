/*
 * Keeps the columns of a database-backed Swing table and gives each one an editor and a renderer
 * that match its SQL type. Columns are built in several ways: adopted from a ready Vector, created
 * from a column source, named A, B, C and so on, or four defaults. Each Column reports property
 * changes back to propertyChange, which rebuilds or adjusts the cell editor's document, renderer
 * or lookup values. Column model indexes are stored 1-based and converted to 0-based by the lookup
 * methods. attach must be called before building columns, because they read the table's header
 * renderer, and setConnection before any boundSql load.
 */
package quick.dbtable;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

/**
 * Every entry is cast to Column by the name and header lookups, so only Column instances should be
 * added. The dbTable, parentWindow and connection fields are transient, so after serialization
 * they must be supplied again through attach and setConnection.
 */
class DBTableColumnModel
    extends DefaultTableColumnModel
    implements java.io.Serializable {

  /**
   * Set to false by every builder except addDefaultColumns, which sets it to true.
   */
  protected transient boolean columnsBuilt = true;

  protected void addDbColumn(Column col) {
    // super.addColumn registers the model as the column's listener, so properties set on the column
    // before this call fire no event here. configureEditors applies them instead.
    configureEditors(col);
    super.addColumn(col);
    // This runs after each single column, so a builder that adds n columns resets it n times and
    // then once more at its end.
    columnsBuilt = false;
  }

  /**
   * Any existing columns are first removed through removeColumn, which also disposes date and time
   * popups, before the new set takes their place.
   */
  protected void setColumns(Vector columns) {
    if (tableColumns != null &&
        tableColumns.size() > 0)
      while (tableColumns.size() > 0) {
        removeColumn(tableColumns.elementAt(0));
      }

    // The given Vector becomes the model's own storage, so later changes to it by the caller
    // change this model without firing events.
    tableColumns = columns;
    // super.addColumn is bypassed here, so the listener registration and editor setup that
    // addDbColumn gets are repeated by hand for each column.
    for (int i = 0; i < columns.size(); i++) {
      Column col = (Column)columns.elementAt(i);
      // register property change notification
      col.addPropertyChangeListener(this);
      // set editors
      configureEditors(col);
    }
    recalcWidthCache(); // invoke a method of the parent class
    // A single event covers the whole range, so for three columns listeners see indexes 0 to 2.
    fireColumnAdded(new TableColumnModelEvent(this, 0, columns.size() - 1));
    columnsBuilt = false;
  }

  /**
   * Every column built here is editable VARCHAR of length 255, so it gets a text field editor with
   * a length-limited document.
   */
  protected void setColumnsFrom(quick.dbtable.ColumnSource columnSource) {
    while (getColumnCount() != 0)
      removeColumn(getColumn(0));

    // Removal has already emptied the old Vector, and a fresh one is used as storage for the
    // columns that follow.
    tableColumns = new Vector();

    for (int i = 0; i < columnSource.getColumnCount(); i++) {
      // Column model indexes start at 1, so source column 0 becomes model index 1, which
      // toModelIndex later maps back to 0.
      Column col = new Column(i + 1, (String)columnSource.getColumnName(i));
      col.setReadOnly(false);

      if (dbTable.headerRenderer !=
          null) {
        col.setHeaderRenderer(dbTable.headerRenderer);
      }
      col.setHeaderValue(columnSource.getColumnName(i));
      col.setType(Types.VARCHAR);
      col.setLength(255);
      addDbColumn(col);
    }
    columnsBuilt = false;
  }

  /**
   * Builds count editable text columns whose name and header are single capital letters.
   */
  protected void createLetterColumns(int count) {
    while (getColumnCount() != 0)
      removeColumn(getColumn(0));

    for (int i = 0; i < count; i++) {
      // Character code 65 is 'A', so a count of 3 gives columns named A, B and C with model
      // indexes 1, 2 and 3.
      char letter = (char) (65 + i);
      Column col = new Column(i + 1, String.valueOf(letter));
      col.setReadOnly(false);
      if (dbTable.headerRenderer != null) {
        col.setHeaderRenderer(dbTable.headerRenderer);
      }
      col.setHeaderValue( String.valueOf(letter));
      col.setType(Types.VARCHAR);
      col.setLength(255);
      addDbColumn(col);
    }
    columnsBuilt = false;
  }

  /**
   * A selection event whose last index lies beyond the current column count is dropped instead of
   * being passed to listeners.
   */
  protected void fireColumnSelectionChanged(ListSelectionEvent e) {
    if (e.getLastIndex() < tableColumns.size()) {
      super.fireColumnSelectionChanged(e);
    }
  }

  public TableColumn getColumn(int columnIndex) {
    // An index at or past the column count gives a RuntimeException naming the index, instead of
    // the superclass's own exception.
    if (columnIndex >= tableColumns.size())
      throw new java.lang.RuntimeException("Column " + columnIndex +
                                           " is not available");
    return super.getColumn(columnIndex);
  }

  /**
   * Takes a 0-based model index: a column stored with model index 3 is found by passing 2. Gives
   * null if no column matches.
   */
  public TableColumn findByModelIndex(int modelIndex) {
    TableColumn tc = null;
    int count = tableColumns.size();
    for (int i = 0; i < count; i++) {
      tc = getColumn(i);
      if ( (tc.getModelIndex() - 1) == modelIndex) {
        return tc;
      }
    }
    return null;
  }

  /**
   * Matches against the column name, which can differ from the header text that getColumnByHeader
   * compares. The first match in view order wins.
   */
  public Column getColumnByName(String name) {
    if (name == null)
      return null;

    int count = tableColumns.size();
    for (int i = 0; i < count; i++) {
      Column col = (Column)super.getColumn(i);
      if (name.equals(col.getColumnName())) {
        return col;
      }
    }
    return null;
  }

  public Column getColumnByHeader(String name) {
    if (name == null)
      return null;

    int count = tableColumns.size();
    for (int i = 0; i < count; i++) {
      Column col = (Column)super.getColumn(i);
      if (name.equals(col.getHeaderValue())) {
        return col;
      }
    }
    return null;
  }

  /**
   * Scans the view order for the 0-based model index and gives the view position, or -1 when no
   * column has it.
   */
  public int toViewIndex(int modelIndex) {
    TableColumn tc = null;
    int count = tableColumns.size();
    for (int i = 0; i < count; i++) {
      tc = getColumn(i);
      if ( (tc.getModelIndex() - 1) == modelIndex) {
        return i;
      }
    }
    return -1;
  }

  /**
   * A column stored with model index 4 at view position 0 gives 3 for viewIndex 0.
   */
  public int toModelIndex(int viewIndex) {
    return getColumn(viewIndex).getModelIndex() - 1;
  }

  /**
   * Decides which document type a numeric column gets. NUMERIC with scale 0, FLOAT, DOUBLE,
   * DECIMAL and REAL use NumericDocument. NUMERIC with scale 2 and the integer types use
   * DecimalDocument.
   */
  private boolean usesNumericDocument(Column col) {
    int type = col.getType();
    if ( ( (type == Types.NUMERIC) && (col.getScale() == 0)) ||
        (type == Types.FLOAT) ||
        (type == Types.DOUBLE) ||
        (type == Types.DECIMAL) ||
        (type == Types.REAL)) {
      return true;
    }
    return false;
  }

  /**
   * Each Column fires events here with itself as the new value, which is why most branches cast
   * getNewValue to Column.
   */
  public void propertyChange(PropertyChangeEvent e) {
    String propName = e.getPropertyName();
    if ("boundSql".equals(propName)) {
      // Runs the column's query again right away, so setting boundSql needs a live connection.
      loadCellEditorOptions((Column)e.getNewValue());
    }
    else if ("columnName".equals(propName)) {
      JTableHeader header = dbTable.getTable().getTableHeader();
      header.validate();
      header.repaint();
    }
    else if ("length".equals(propName)) {
      // If the current editor does not use a text field, it is replaced by a plain text field
      // editor so that the length limit has somewhere to go.
      Column col = (Column)e.getNewValue();
      DBTableCellEditor cellEditor = (DBTableCellEditor)col.getCellEditor();
      Component comp = null;
      if (cellEditor != null)
        comp = cellEditor.getComponent();
      if (comp == null || !(comp instanceof JTextField)) {
        comp = new JTextField();
        col.setCellEditor(new quick.dbtable.DBTableCellEditor( (JTextField)comp,
            dbTable));
      }
      applyTextLength( (JTextField)comp, col.getLength());
    }
    else if ("nullable".equals(propName)) {
    }
    else if ("precision".equals(propName)) {
      Column col = (Column)e.getNewValue();
      DBTableCellEditor cellEditor = (DBTableCellEditor)col.getCellEditor();
      Component comp = null;
      if (cellEditor != null)
        comp = cellEditor.getComponent();
      if (comp == null || !(comp instanceof JTextField)) {
        comp = new JTextField();
        col.setCellEditor(new quick.dbtable.DBTableCellEditor( (JTextField)comp,
            dbTable));
      }
      // Precision and scale changes update an existing document in place. A column's model index
      // is passed as the justification argument.
      updateNumericDocument( ( (JTextField)comp), col.getPrecision(),
                            col.getScale(), col.getSigned(),
                            col.getModelIndex(), usesNumericDocument(col));
    }
    else if ("readOnly".equals(propName)) {
    }
    else if ("scale".equals(propName)) {
      Column col = (Column)e.getNewValue();
      DBTableCellEditor cellEditor = (DBTableCellEditor)col.getCellEditor();
      Component comp = null;
      if (cellEditor != null)
        comp = cellEditor.getComponent();
      if (comp == null || !(comp instanceof JTextField)) {
        comp = new JTextField();
        col.setCellEditor(new quick.dbtable.DBTableCellEditor( (JTextField)comp,
            dbTable));
      }
      updateNumericDocument( ( (JTextField)comp), col.getPrecision(),
                            col.getScale(), col.getSigned(),
                            col.getModelIndex(), usesNumericDocument(col));
    }
    else if ("signed".equals(propName)) {
      Column col = (Column)e.getNewValue();
      DBTableCellEditor cellEditor = (DBTableCellEditor)col.getCellEditor();
      Component comp = null;
      if (cellEditor != null)
        comp = cellEditor.getComponent();
      if (comp == null || !(comp instanceof JTextField)) {
        comp = new JTextField();
        col.setCellEditor(new quick.dbtable.DBTableCellEditor( (JTextField)comp,
            dbTable));
      }
      // Unlike the precision and scale branches, an existing numeric or decimal document is kept
      // with its old precision and scale, and only its signed flag is changed.
      ensureNumericDocument( ( (JTextField)comp), col.getPrecision(),
                            col.getScale(), col.getSigned(),
                            col.getModelIndex(), usesNumericDocument(col));
    }
    else if ("type".equals(propName)) {
      // A type change rebuilds the editor and renderer from scratch for the new type, unless both
      // are user-supplied.
      configureEditors((Column)e.getNewValue());
    }
    else if ("dateFormat".equals(propName)) {
      // Mode 0 replaces both the editor and the renderer with the new date pattern.
      applyDateFormat((Column)e.getNewValue(), 0);
    }
    else if ("document".equals(propName)) {
      applyDocument((Column)e.getNewValue());
    }
    else if ("datamap".equals(propName)) {
      JTable table = dbTable.getTable();
      table.validate();
      table.repaint();
    }
    else if ("editor".equals(propName)) {
      Column col = (Column)e.getNewValue();
      // The user's editor is wrapped in a DBTableCellEditor rather than installed directly.
      col.setCellEditor(new quick.dbtable.DBTableCellEditor(
                                    col.getUserCellEditor(), dbTable));
    }
    else if ("renderer".equals(propName)) {
      Column col = (Column)e.getNewValue();
      col.setCellRenderer(new quick.dbtable.DBTableCellRenderer(
                                     col.getUserCellRenderer(), dbTable));
    }
    else if ("visible".equals(propName)) {
    } else {
      // Names not handled above, such as width changes, go to the superclass handler.
      super.propertyChange(e);
    }
  }

  protected void refreshColumn(int modelIndex)
      throws SQLException {
    // The value is used as a position in the column vector, which follows view order.
    Column col = (Column)tableColumns.elementAt(modelIndex);
    loadCellEditorOptions(col);
  }

  /**
   * The query's result shape picks the editor. Two or more columns give a lookup that maps the
   * first column's values to the second column's values. Exactly one column gives a combo box.
   * Zero columns change nothing. Any failure, including a missing connection, goes to the error
   * handling below.
   */
  protected void loadCellEditorOptions(Column col) {
    Statement st = null;
    ResultSet rs = null;

    try {
      st = connection.createStatement();
      rs = st.executeQuery(col.getBoundSql());

      if (rs.getMetaData().getColumnCount() > 1) {
        // drill down popup values
        Vector headerValues = new Vector();
        // A repeated first-column value keeps only its last second-column value in the map, but it
        // still appears more than once in the header list. A null value makes Hashtable.put throw,
        // which lands in the catch below.
        Hashtable dataValues = new Hashtable();
        while (rs.next()) {
          String h = rs.getString(1);
          headerValues.addElement(h);
          dataValues.put(h, rs.getString(2));
        }
        col.setLookup(
            5,
            dataValues, headerValues.toArray(),
            dbTable, false);
      } // COMBO box
      else if (rs.getMetaData().getColumnCount() == 1) {
        // combo box values
        JComboBox edit_cb = new JComboBox();
        while (rs.next()) {
          String h = rs.getString(1);
          edit_cb.addItem(h);
        }
        col.setCellEditor(new DBTableCellEditor(edit_cb, dbTable));
      }
    }
    catch (Exception e) {

      // is there any DBTableErrorListeners?
      boolean isErrorHandled = false;
      // Listeners are asked in order, and the first one that returns true stops the loop and
      // suppresses the dialog.
      for (int i = 0; (dbTable.errorListeners != null &&
                                  i < dbTable.errorListeners.size()); i++) {

        isErrorHandled = ( (DBTableErrorListener)dbTable.errorListeners.
                          elementAt(i)).
            errorOccured(7, e.getMessage(), e);
        if (isErrorHandled) {
          break;
        }
      }

      if (!isErrorHandled) {
        if (dbTable.debug) {
          e.printStackTrace();
        }
        // The dialog is placed between beforeErrorMessage and afterErrorMessage and is owned by
        // the parent window.
        dbTable.beforeErrorMessage();
        JOptionPane.showMessageDialog(
            parentWindow.owner,
            e.getMessage(),
            "Error in boundSql!",
            JOptionPane.ERROR_MESSAGE);
        dbTable.afterErrorMessage();
      }

    }
    finally {
      // The result set is closed before its statement. Errors while closing are ignored so that
      // they cannot hide the query's outcome.
      try {
        if (rs != null)
          rs.close();

        if (st != null)
          st.close();
      }
      catch (SQLException ignore) {
      }
    }
  }

  /**
   * Used only by loadCellEditorOptions, and it stays null until setConnection is called.
   */
  private transient Connection connection;

  // disposes the popup editor of date and time columns
  public void removeColumn(javax.swing.table.TableColumn tableColumn) {
    if (tableColumn instanceof Column) {
      Column col = (Column)tableColumn;
      if (col.getType() == Types.DATE ||
          col.getType() == Types.TIMESTAMP ||
          col.getType() == Types.TIME) {

        // Date and time columns are assumed to hold a DBTableCellEditor, as configureEditors sets
        // up through applyDateFormat.
        PopupEditorDialog dialog = (PopupEditorDialog)
            ( (DBTableCellEditor)col.getCellEditor()).
            getSecondaryEditorComponent();
        if (dialog != null)
          dialog.dispose();
      }
    }
    super.removeColumn(tableColumn);
  }

  private transient ParentWindow parentWindow;

  private transient DBTable dbTable;

  /**
   * Both values must be set before columns are built or events arrive, because nearly every method
   * reads dbTable.
   */
  public void attach(DBTable dbtable, ParentWindow parentWindow) {
    this.dbTable = dbtable;
    this.parentWindow = parentWindow;
  }

  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  /**
   * editorRenderer selects what is replaced: a negative value only the editor, a positive value
   * only the renderer, and 0 both. Non-date columns are left unchanged and a message is printed.
   */
  public void applyDateFormat(Column col, int editorRenderer) {
    if ( (col.getType() != Types.DATE) && (col.getType() != Types.TIMESTAMP) &&
        (col.getType() != Types.TIME)) {
      System.out.println(
          "Date pattern cannot be set for this column, since this column is not a Date type column");
      return;
    }
    String pattern = null;
    if (col.getDateFormat() != null) {
      pattern = col.getDateFormat();
    }
    else {
      // With no pattern set on the column, TIMESTAMP shows date and time, TIME shows only time,
      // and DATE shows only the date.
      if (col.getType() == Types.TIMESTAMP) {
        pattern = "dd-MMM-yyyy HH:mm:ss";
      }
      else if (col.getType() == Types.TIME) {
        pattern = "HH:mm:ss";
      }
      else {
        pattern = "dd-MMM-yyyy";
      }
    }
    java.text.SimpleDateFormat formatter = null;
    try {
      formatter = new SimpleDateFormat(pattern);
      // Formatting the current date tests the pattern right away. A pattern that SimpleDateFormat
      // rejects makes its constructor throw, and the locale default formatter is used instead.
      formatter.format(new java.util.Date()); // try with current date
    }
    catch (Exception e) {
      formatter = new SimpleDateFormat();
      System.out.println("Invalid date format pattern " + pattern +
                         ". Default format " +
                         formatter.toPattern() + " will be used.");
    }
    // The editor and the renderer receive the same formatter instance under the key "pattern".
    Hashtable param = new Hashtable();
    param.put("pattern", formatter);
    if (editorRenderer <= 0) {
      col.setCellEditor(new quick.dbtable.DBTableCellEditor(
          4,
          param, dbTable));
    }
    if (editorRenderer >= 0) {
      col.setCellRenderer(new quick.dbtable.DBTableCellRenderer(
          4,
          param, dbTable));
    }
  }

  // set the document validator for number and decimal editors,
  // updating an existing document in place
  private void updateNumericDocument(javax.swing.JTextField tf,
                                          int precision,
                                          int scale, boolean signed,
                                          int justification,
                                          boolean useNumericDocument) {
    // Reuses a document of the right kind and changes its precision, and for NumericDocument also
    // its scale, so the typed text is kept. Otherwise a new document is installed, which replaces
    // the field's content. The signed flag is applied in both cases.
    javax.swing.text.Document doc = tf.getDocument();
    if (useNumericDocument) {
      if (doc != null && (doc instanceof NumericDocument)) {
        ( (NumericDocument)doc).setPrecision(precision);
        ( (NumericDocument)doc).setScale(scale);
      }
      else {
        doc = new NumericDocument(precision, scale, justification, dbTable);
        tf.setDocument(doc);
      }
      ( (NumericDocument)doc).setSigned(signed);
    }
    else {
      if (doc != null && (doc instanceof DecimalDocument)) {
        ( (DecimalDocument)doc).setPrecision(precision);
      }
      else {
        doc = new DecimalDocument(precision, justification, dbTable);
        tf.setDocument(doc);
      }
      ( (DecimalDocument)doc).setSigned(signed);
    }
  }

  /**
   * Clears any existing columns and adds four columns, A to D, with model indexes 1 to 4. Each one
   * gets its editors through addDbColumn.
   */
  protected void addDefaultColumns() {
    if (tableColumns != null &&
        tableColumns.size() > 0) {
      while (tableColumns.size() > 0) {
        removeColumn(tableColumns.elementAt(0));
      }
    }
    addDbColumn(new Column(1, "A"));
    addDbColumn(new Column(2, "B"));
    addDbColumn(new Column(3, "C"));
    addDbColumn(new Column(4, "D"));

    columnsBuilt = true;

  }

  /**
   * Installs the column's own Document only when the editor's component is a text field. A null
   * document leaves the field unchanged without a message.
   */
  public void applyDocument(Column col) {
    DBTableCellEditor cellEditor = (DBTableCellEditor)col.getCellEditor();
    Component comp = null;
    if (cellEditor != null)
      comp = cellEditor.getComponent();
    if (comp instanceof JTextField) {
      JTextField tf = (JTextField)comp;
      Document doc = col.getDocument();
      if (doc != null) {
        tf.setDocument(doc);
      }
    }
    else {
      System.out.println(
          "Document cannot be set for this column. Please check whether this column editor is Textfield or whether you gave the correct column number.");
    }
  }

  private void applyTextLength(JTextField tf, int length) {
    Document doc = tf.getDocument();
    // An existing LengthDocument has its limit changed in place, so a length event does not clear
    // what was typed.
    if (doc != null && (doc instanceof LengthDocument)) {
      ( (LengthDocument)doc).setLength(length);
    }
    else {
      doc = new LengthDocument(length, dbTable);
      tf.setDocument(doc);
    }
  }

  private void ensureNumericDocument(javax.swing.JTextField tf,
                                          int precision,
                                          int scale, boolean signed,
                                          int justification,
                                          boolean useNumericDocument) {
    javax.swing.text.Document doc = tf.getDocument();
    if (useNumericDocument) {
      // Unlike updateNumericDocument, an existing document of the right kind keeps its precision
      // and scale.
      if (doc == null || !(doc instanceof NumericDocument)) {
        doc = new NumericDocument(precision, scale, justification, dbTable);
        tf.setDocument(doc);
      }
      ( (NumericDocument)doc).setSigned(signed);
    }
    else {
      if (doc == null || !(doc instanceof DecimalDocument)) {
        doc = new DecimalDocument(precision, justification, dbTable);
        tf.setDocument(doc);
      }
      ( (DecimalDocument)doc).setSigned(signed);
    }
  }

  /**
   * Called before a column joins the model and again on type changes. It reuses the current text
   * field or text area where it can, so documents already on it are adjusted instead of lost.
   */
  private void configureEditors(Column col) {
    boolean hasEditor = col.getUserCellEditor() != null;
    boolean hasRenderer = col.getUserCellRenderer() != null;

    // A column with both a user editor and a user renderer is left completely untouched.
    if (hasEditor && hasRenderer)
      return;

    DBTableCellEditor cellEditor = (quick.dbtable.DBTableCellEditor) (col.
        getCellEditor());
    Component comp = null;
    if (cellEditor != null)
      comp = cellEditor.getComponent();

    int type = col.getType();

    // SET EDITOR ----------------------------------------------------------------
    if (!hasEditor) {

      if ( (type == Types.DECIMAL) || (type == Types.NUMERIC) ||
          (type == Types.FLOAT) || (type == Types.DOUBLE) ||
          (type == Types.REAL) ||
          (type == Types.INTEGER) || (type == Types.SMALLINT) ||
          (type == Types.TINYINT) ||
          (type == Types.BIGINT)) {

        // Numeric types, including the integer types, reuse or create a text field editor (kind
        // 3), and then get a numeric or decimal document that follows usesNumericDocument.
        if (comp != null && comp instanceof JTextField) {
          col.setCellEditor(new quick.dbtable.DBTableCellEditor(
            (JTextField)comp, dbTable));
        }
        else {
          cellEditor = new quick.dbtable.DBTableCellEditor(
              3,
              null, dbTable);
          col.setCellEditor(cellEditor);

          comp = cellEditor.getComponent();
        }
        // Size may be altered later on
        updateNumericDocument( ( (JTextField)comp), col.getPrecision(),
                              col.getScale(), col.getSigned(),
                              col.getModelIndex(), usesNumericDocument(col));
      }
      else if ( (type == Types.DATE) || (type == Types.TIMESTAMP)
                || (type == Types.TIME)) {

        // Mode -1 sets only the date editor. The renderer is set in the renderer section below
        // with mode 1.
        applyDateFormat(col, -1);

      }
      else if (type == Types.LONGVARCHAR) {

        // LONGVARCHAR columns edit in a text area (kind 6) and, unlike text fields, get no length
        // document.
        if (comp != null && comp instanceof JTextArea) {
          col.setCellEditor(new quick.dbtable.DBTableCellEditor(
            (JTextArea)comp, dbTable));
        }
        else {
          cellEditor = new quick.dbtable.DBTableCellEditor(
              6,
              null, dbTable);
          col.setCellEditor(cellEditor);
          comp = cellEditor.getComponent();
        }
      }
      else {
        if (comp != null && comp instanceof JTextField) {
          col.setCellEditor(new quick.dbtable.DBTableCellEditor(
            (JTextField)comp, dbTable));
        }
        else {
          cellEditor = new quick.dbtable.DBTableCellEditor(
              3,
              null, dbTable);
          col.setCellEditor(cellEditor);
          comp = cellEditor.getComponent();
        }
        // All remaining types, VARCHAR included, get a text field limited to the column length,
        // for example 255 for columns built by setColumnsFrom.
        applyTextLength( ( (JTextField)comp), col.getLength());
      }
    }

    // SET RENDERER --------------------------------------------------------------
    if (!hasRenderer) {
      // Renderers follow the same three-way split as the editors: date and time types,
      // LONGVARCHAR, and everything else.
      if ( (type == Types.DATE) || (type == Types.TIMESTAMP)
           || (type == Types.TIME)) {
        applyDateFormat(col, 1);
      }
      else if (type == Types.LONGVARCHAR) {
        col.setCellRenderer(new quick.dbtable.DBTableCellRenderer(
            6, null,
            dbTable));
      }
      else {
        col.setCellRenderer(new quick.dbtable.DBTableCellRenderer(
            3, null,
            dbTable));
      }
    }

  }

}
