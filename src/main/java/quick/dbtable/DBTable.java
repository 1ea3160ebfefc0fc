/*
 * Shows the rows of a select query in a JTable inside a scroll pane, keeping the row data itself
 * and passing column work to a DBTableColumnModel. setConnection and setSelectSql must come before
 * refresh. refresh runs the query, rebuilds the columns when columnsBuilt is set, then swaps in
 * the new rows and tells the table. Model column indexes run one higher than the row arrays'
 * indexes, so model index 1 reads element 0. Lookups, index conversions and column reloads go
 * straight to the column model.
 */
package quick.dbtable;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * A Swing table over the rows of a select query. Each column gets an editor, a renderer and an
 * input document from its SQL type. Edits stay in memory.
 */
public class DBTable extends JPanel {
  public boolean debug;
  public TableCellRenderer headerRenderer;
  /**
   * Package-visible so error reporting in this package can walk it; listeners stay in the order
   * they were added.
   */
  Vector errorListeners = new Vector();

  private DBTableColumnModel columnModel = new DBTableColumnModel();
  private JTable table;
  private Connection connection;
  private String selectSql;
  // each row is an Object[] of the query's values; the table's model index 1 is the first value
  private Vector rows = new Vector();
  /**
   * The width of the row arrays from the last refresh; the model reports one more, so that model
   * indexes 1 through columnCount each map to a value.
   */
  private int columnCount;

  public DBTable() {
    super(new BorderLayout());
    // The column model is attached to this panel, with the panel as the owner of its dialogs,
    // before the JTable is built over it.
    columnModel.attach(this, new ParentWindow(this));
    table = new JTable(new AbstractTableModel() {
      public int getRowCount() {
        return rows.size();
      }

      public int getColumnCount() {
        return columnCount + 1;
      }

      public Object getValueAt(int row, int column) {
        // Model column 3 reads element 2 of the row's array.
        return ( (Object[])rows.elementAt(row))[column - 1];
      }

      public void setValueAt(Object value, int row, int column) {
        ( (Object[])rows.elementAt(row))[column - 1] = value;
      }

      public boolean isCellEditable(int row, int column) {
        // The model index is lowered by one here, as for the row arrays; the test's
        // findByModelIndex(0) returns the first query column.
        Column col = findByModelIndex(column - 1);
        return col != null && !col.readOnly;
      }
    }, columnModel);
    add(new JScrollPane(table));
    // Until a refresh runs, the table shows the default columns; the test sees headers A,B,C,D.
    columnModel.addDefaultColumns();
  }

  public JTable getTable() {
    return table;
  }

  public void addDBTableErrorListener(DBTableErrorListener listener) {
    errorListeners.addElement(listener);
  }

  public void setConnection(Connection connection) {
    this.connection = connection;
    columnModel.setConnection(connection);
  }

  /** The next refresh builds the columns of this query. */
  public void setSelectSql(String selectSql) {
    this.selectSql = selectSql;
    // Setting columnsBuilt makes the next refresh replace all columns from this query's result, as
    // the test's switch to the dept query does.
    columnModel.columnsBuilt = true;
  }

  /**
   * Runs the select query and shows its rows. The columns are built from the query's result
   * columns at the start and after setSelectSql; otherwise they stay as they are.
   */
  public void refresh() throws SQLException {
    // The statement is closed in finally, which under JDBC also closes its ResultSet, even when
    // the query or a read throws.
    Statement st = connection.createStatement();
    try {
      ResultSet rs = st.executeQuery(selectSql);
      ResultSetMetaData md = rs.getMetaData();
      int count = md.getColumnCount();
      if (columnModel.columnsBuilt) {
        Vector columns = new Vector();
        // JDBC's 1-based column number is used directly as the model index.
        for (int i = 1; i <= count; i++) {
          Column col = new Column(i, md.getColumnName(i));
          // The header is the query's label (WHO for name as who), while getColumnName keeps the
          // underlying name (NAME).
          col.setHeaderValue(md.getColumnLabel(i));
          col.setType(md.getColumnType(i));
          col.setLength(md.getColumnDisplaySize(i));
          col.setPrecision(md.getPrecision(i));
          col.setScale(md.getScale(i));
          col.setSigned(md.isSigned(i));
          // Only columns built here get headerRenderer; columns made in other ways keep their own
          // header renderer.
          if (headerRenderer != null)
            col.setHeaderRenderer(headerRenderer);
          columns.addElement(col);
        }
        columnModel.setColumns(columns);
      }
      // Rows are read into a new Vector and replace the old ones only at the end, so a failing
      // read leaves the shown rows and count as they were.
      Vector newRows = new Vector();
      while (rs.next()) {
        Object[] row = new Object[count];
        for (int i = 0; i < count; i++)
          row[i] = rs.getObject(i + 1);
        newRows.addElement(row);
      }
      rows = newRows;
      // The count is set together with the rows just before the table is told, so the model never
      // pairs new rows with an old width.
      columnCount = count;
      ( (AbstractTableModel)table.getModel()).fireTableDataChanged();
    }
    finally {
      st.close();
    }
  }

  public void createLetterColumns(int count) {
    columnModel.createLetterColumns(count);
  }

  public void setColumnsFrom(ColumnSource columnSource) {
    columnModel.setColumnsFrom(columnSource);
  }

  public Column findByModelIndex(int modelIndex) {
    return (Column)columnModel.findByModelIndex(modelIndex);
  }

  public Column getColumnByName(String name) {
    return columnModel.getColumnByName(name);
  }

  public Column getColumnByHeader(String header) {
    return columnModel.getColumnByHeader(header);
  }

  public int toViewIndex(int modelIndex) {
    return columnModel.toViewIndex(modelIndex);
  }

  public int toModelIndex(int viewIndex) {
    return columnModel.toModelIndex(viewIndex);
  }

  /** Loads the choices of the column at this position again from its bound SQL. */
  public void refreshColumn(int modelIndex) throws SQLException {
    columnModel.refreshColumn(modelIndex);
  }

  /** Cancels any cell edit in progress before an error dialog. */
  public void beforeErrorMessage() {
    // An edit still open would otherwise stay active behind the dialog and could write its value
    // after the error.
    if (table.isEditing())
      table.getCellEditor().cancelCellEditing();
  }

  /** Gives the table the focus again after an error dialog. */
  public void afterErrorMessage() {
    table.requestFocus();
  }
}
