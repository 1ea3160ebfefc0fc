/*
 * Tests DBTable against an in-memory H2 database filled fresh before each test, with a table
 * refreshed over an aliased emp query. The helpers drive real Swing calls: shown reads a cell's
 * rendered label text, edit starts an edit and returns its text component, type feeds keys one at
 * a time through the editor's document and then cancels, and headers lists header values in view
 * order.
 */
package quick.dbtable;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.junit.Before;
import org.junit.Test;

public class DBTableTest {
  /**
   * Positions of the query's columns, used both as view columns and as findByModelIndex arguments,
   * which agree while no column has been moved.
   */
  static final int WHO = 0, QTY = 1, PRICE = 2, BORN = 3, SEEN = 4, AT = 5, DEPT = 6;
  Connection c;
  DBTable db;
  JTable t;

  @Before
  public void setUp() throws Exception {
    // An unnamed H2 in-memory URL gives each connection its own empty database, so every test
    // starts from the same rows.
    c = DriverManager.getConnection("jdbc:h2:mem:");
    sql("create table emp(name varchar(5), qty integer, price decimal(8,2), born date, "
        + "seen timestamp, at time, dept int);"
        + "insert into emp values('Ann', 7, 1.50, '2024-03-05', '2024-03-05 14:30:00', "
        + "'14:30:00', 1), ('Bob', 8, 2.25, '2024-04-01', '2024-04-01 08:00:00', '08:00:00', 2);"
        + "create table dept(id int, name varchar(20)); insert into dept values(1, 'Sales'), (2, 'IT')");
    db = new DBTable();
    t = db.getTable();
    db.setConnection(c);
    db.setSelectSql("select name as who, qty, price, born, seen, at, dept from emp");
    db.refresh();
  }

  void sql(String sql) throws Exception {
    c.createStatement().execute(sql);
  }

  String shown(int row, int column) {
    // The cast assumes a label renderer; multi-line cells render as a text area and are read
    // separately.
    return ((JLabel)t.prepareRenderer(t.getCellRenderer(row, column), row, column)).getText();
  }

  JTextComponent edit(int row, int column) {
    assertTrue(t.editCellAt(row, column));
    return (JTextComponent)t.getEditorComponent();
  }

  /** Starts an edit of row 0, clears the field and types the keys one by one at its end. */
  String type(int column, String keys) throws Exception {
    JTextComponent f = edit(0, column);
    f.setText("");
    for (char k : keys.toCharArray())
      f.getDocument().insertString(f.getDocument().getLength(), "" + k, null);
    // Cancelling keeps the typed text out of the row, so later assertions still see the original
    // data.
    t.getCellEditor().cancelCellEditing();
    return f.getText();
  }

  String headers() {
    String s = "";
    for (int i = 0; i < t.getColumnCount(); i++)
      s += t.getColumnModel().getColumn(i).getHeaderValue() + ",";
    return s;
  }

  @Test
  public void newTableShowsDefaultColumns() {
    DBTable table = new DBTable();
    assertEquals("A,B,C,D,", headers(table));
    // The default columns map view index 3 to model index 3.
    assertEquals(3, table.toModelIndex(3));
  }

  String headers(DBTable table) {
    t = table.getTable();
    return headers();
  }

  @Test
  public void refreshBuildsTypedColumnsAndKeepsThem() throws Exception {
    assertEquals("WHO,QTY,PRICE,BORN,SEEN,AT,DEPT,", headers());
    assertEquals("NAME", db.findByModelIndex(WHO).getColumnName());
    assertEquals(2, t.getRowCount());
    assertEquals("Bob", t.getValueAt(1, WHO));
    // varchar(5) gives length 5, so the sixth key is refused.
    assertEquals("abcde", type(WHO, "abcdef"));
    // Integer and decimal columns get the two different number documents.
    assertTrue(edit(0, QTY).getDocument() instanceof DecimalDocument);
    assertTrue(edit(0, PRICE).getDocument() instanceof NumericDocument);
    // The default date pattern shows 2024-03-05 as 05-Mar-2024.
    assertEquals("05-Mar-2024", shown(0, BORN));

    // A changed length survives a refresh that has no setSelectSql before it, because the columns
    // are kept.
    db.findByModelIndex(WHO).setLength(3);
    sql("insert into emp(name) values('Cy')");
    db.refresh();
    assertEquals(3, t.getRowCount());
    assertEquals("abc", type(WHO, "abcd"));

    // A new query makes the next refresh rebuild the columns from its result.
    db.setSelectSql("select id, name from dept");
    db.refresh();
    assertEquals("ID,NAME,", headers());
    assertEquals("IT", t.getValueAt(1, 1));
  }

  @Test
  public void letterColumnsShowRowsAndStayOnRefresh() throws Exception {
    // Three letter columns over the current rows show their first three values: B holds Ann's qty
    // 7.
    db.createLetterColumns(3);
    assertEquals("A,B,C,", headers());
    assertEquals(7, t.getValueAt(0, 1));
    assertTrue(t.isCellEditable(0, 2));
    // Letter columns take 255 characters whatever the underlying SQL type.
    assertEquals(255, type(0, "x".repeat(256)).length());
    // After Ann is deleted, refresh keeps the letter columns and only the rows change.
    sql("delete from emp where name = 'Ann'");
    db.refresh();
    assertEquals("A,B,C,", headers());
    assertEquals("Bob", t.getValueAt(0, 0));
  }

  @Test
  public void columnsFromSource() throws Exception {
    db.setColumnsFrom(new ColumnSource() {
      public int getColumnCount() {
        return 2;
      }

      public Object getColumnName(int index) {
        return index == 0 ? "Name" : "Amount";
      }
    });
    assertEquals("Name,Amount,", headers());
    // Amount, the second column, shows Bob's qty 8.
    assertEquals(8, t.getValueAt(1, 1));
    assertTrue(t.isCellEditable(1, 1));
    assertEquals(255, type(0, "x".repeat(256)).length());
    // The column found by name is the very object in the JTable's column model.
    assertSame(t.getColumnModel().getColumn(1), db.getColumnByName("Amount"));
  }

  @Test
  public void findColumnsAndConvertIndexes() {
    Column qty = db.findByModelIndex(QTY);
    assertSame(qty, db.getColumnByName("QTY"));
    assertSame(db.findByModelIndex(WHO), db.getColumnByHeader("WHO"));
    assertNull(db.findByModelIndex(99));
    // WHO is a header, not a name, and NAME is a name, not a header, so both lookups fail.
    assertNull(db.getColumnByName("WHO"));
    assertNull(db.getColumnByHeader("NAME"));
    // Moving view column 0 to position 2 changes only the view order, which the conversions
    // follow.
    t.moveColumn(0, 2);
    assertEquals(2, db.toViewIndex(0));
    assertEquals(0, db.toModelIndex(2));
    assertEquals(-1, db.toViewIndex(99));
  }

  @Test
  public void cellsTakeWhatTheirTypeAllows() throws Exception {
    assertEquals("abcde", type(WHO, "abcdef"));
    // The integer column is signed, so -42 fits, and the x in 4x is dropped.
    assertEquals("-42", type(QTY, "-42"));
    assertEquals("4", type(QTY, "4x"));
    // decimal(8,2) allows six digits before the point and two after: the 9 in 123456.789 and the 7
    // in 1234567 are dropped.
    assertEquals("123456.78", type(PRICE, "123456.789"));
    assertEquals("123456", type(PRICE, "1234567"));

    // LONGVARCHAR switches the editor to a text area with no refresh.
    db.findByModelIndex(WHO).setType(Types.LONGVARCHAR);
    assertTrue(edit(0, WHO) instanceof JTextArea);
    t.getCellEditor().cancelCellEditing();
    // Rendering a two-line value through the text area makes row 0 taller than row 1.
    t.setValueAt("one\ntwo", 0, WHO);
    assertEquals("one\ntwo", ((JTextArea)t.prepareRenderer(t.getCellRenderer(0, WHO), 0, WHO)).getText());
    assertTrue(t.getRowHeight(0) > t.getRowHeight(1));
  }

  @Test
  public void datesAndTimesShowAndEditInTheirPattern() throws Exception {
    // A timestamp shows date and seconds, and a time column shows only the time.
    assertEquals("05-Mar-2024 14:30:00", shown(0, SEEN));
    assertEquals("14:30:00", shown(0, AT));
    // Stopping an edit with unchanged text round-trips the value through the pattern and keeps
    // 14:30.
    edit(0, SEEN);
    assertTrue(t.getCellEditor().stopCellEditing());
    assertEquals("14:30", new SimpleDateFormat("HH:mm").format(t.getValueAt(0, SEEN)));

    Column born = db.findByModelIndex(BORN);
    born.setDateFormat("yyyy/MM/dd");
    assertEquals("2024/03/05", shown(0, BORN));
    JTextComponent f = edit(0, BORN);
    assertEquals("2024/03/05", f.getText());
    // Text that does not parse refuses the stop and leaves the table editing.
    f.setText("no date");
    assertFalse(t.getCellEditor().stopCellEditing());
    assertTrue(t.isEditing());
    f.setText("2024/04/06");
    assertTrue(t.getCellEditor().stopCellEditing());
    assertEquals("2024/04/06", shown(0, BORN));

    // An unusable pattern such as qqq falls back to SimpleDateFormat's default pattern.
    born.setDateFormat("qqq");
    assertEquals(new SimpleDateFormat().format(t.getValueAt(0, BORN)), shown(0, BORN));
  }

  @Test
  public void columnSettersTakeEffectAtOnce() throws Exception {
    db.findByModelIndex(WHO).setLength(3);
    assertEquals("abc", type(WHO, "abcd"));
    Column price = db.findByModelIndex(PRICE);
    // Precision 4 and scale 1 give three digits before the point and one after: typing 1234.45
    // keeps 1, 2, 3, the point and 4, giving 123.4.
    price.setPrecision(4);
    price.setScale(1);
    assertEquals("123.4", type(PRICE, "1234.45"));
    // An unsigned column drops the minus sign and keeps the 5.
    price.setSigned(false);
    assertEquals("5", type(PRICE, "-5"));

    // A document set on the column is used by the editor as it is, replacing the type's own
    // document.
    PlainDocument doc = new PlainDocument();
    db.findByModelIndex(QTY).setDocument(doc);
    assertSame(doc, edit(0, QTY).getDocument());
    t.getCellEditor().cancelCellEditing();

    Column who = db.findByModelIndex(WHO);
    JTextField userField = new JTextField();
    // A user editor takes over the whole edit, and its value is written to the row on stop.
    who.setUserCellEditor(new DefaultCellEditor(userField));
    assertSame(userField, edit(0, WHO));
    userField.setText("Zed");
    assertTrue(t.getCellEditor().stopCellEditing());
    assertEquals("Zed", t.getValueAt(0, WHO));
    // A user renderer replaces the type's drawing; here it wraps the value in angle brackets.
    who.setUserCellRenderer(new DefaultTableCellRenderer() {
      protected void setValue(Object value) {
        setText("<" + value + ">");
      }
    });
    assertEquals("<Zed>", shown(0, WHO));

    // The header WHO differs from the old name NAME, so it stays; QTY's header equals its name, so
    // it follows the new name Y.
    who.setColumnName("X");
    assertSame(who, db.getColumnByName("X"));
    assertEquals("WHO", who.getHeaderValue());
    Column qty = db.findByModelIndex(QTY);
    qty.setColumnName("Y");
    assertEquals("Y", qty.getHeaderValue());
  }

  @Test
  public void documentRules() throws Exception {
    // Scale 0 allows no point, so 12. is refused whole; once signed, -123 fits, and a second minus
    // at the end is refused.
    NumericDocument n = new NumericDocument(3, 0, 0, db);
    n.insertString(0, "12.", null);
    assertEquals(0, n.getLength());
    n.setSigned(true);
    n.insertString(0, "-123", null);
    n.insertString(4, "-", null);
    assertEquals("-123", n.getText(0, n.getLength()));

    DecimalDocument d = new DecimalDocument(4, 0, db);
    // Two points are refused; 1.23 fits, then 4 makes four digits, while 45 would make six and is
    // refused.
    d.insertString(0, "1.2.", null);
    d.insertString(0, "1.23", null);
    d.insertString(4, "4", null);
    d.insertString(4, "45", null);
    assertEquals("1.234", d.getText(0, d.getLength()));
    // The document is unsigned, so the minus sign is refused.
    d.insertString(0, "-", null);
    assertEquals("1.234", d.getText(0, d.getLength()));
  }

  @Test
  public void boundSqlGivesComboAndLookupEditors() throws Exception {
    Column dept = db.findByModelIndex(DEPT);
    // A bound query with one result column gives a combo of names, and the chosen name itself is
    // stored.
    dept.setBoundSql("select name from dept");
    assertTrue(t.editCellAt(0, DEPT));
    ((JComboBox)t.getEditorComponent()).setSelectedItem("IT");
    assertFalse(t.isEditing());
    assertEquals("IT", t.getValueAt(0, DEPT));

    t.setValueAt(1, 0, DEPT);
    // With a name and an id, the name is shown and the id is stored: stored 1 shows Sales.
    dept.setBoundSql("select name, id from dept");
    assertEquals("Sales", shown(0, DEPT));
    sql("insert into dept values(3, 'HR')");
    // Reloading the column after HR is inserted gives three choices and keeps the current one
    // selected.
    db.refreshColumn(DEPT);
    assertTrue(t.editCellAt(0, DEPT));
    JComboBox box = (JComboBox)t.getEditorComponent();
    assertEquals("Sales", box.getSelectedItem());
    assertEquals(3, box.getItemCount());
    box.setSelectedItem("HR");
    // The stored value comes from the lookup map, so it is the String "3", not the Integer 3.
    assertEquals("3", t.getValueAt(0, DEPT));
    assertEquals("HR", shown(0, DEPT));
  }

  @Test
  public void boundSqlErrorsGoToListenersOnce() throws Exception {
    Vector calls = new Vector();
    // Three listeners, of which only the second returns true.
    for (int i = 0; i < 3; i++) {
      final int n = i;
      db.addDBTableErrorListener((code, message, e) -> {
        calls.addElement(n + ":" + code + ":" + (e.getMessage() == message));
        return n == 1;
      });
    }
    db.findByModelIndex(DEPT).setBoundSql("select * from nowhere");
    // Code 7 reaches listeners 0 and 1 with the exception's own message; listener 2 is never
    // called because listener 1 handled the error.
    assertEquals("[0:7:true, 1:7:true]", calls.toString());

    calls.clear();
    db.createLetterColumns(2);
    Column a = db.getColumnByName("A");
    a.setBoundSql("select * from nowhere");
    assertEquals(2, calls.size());
    // Once letter columns are rebuilt, the old column a is no longer in the table and its bound
    // query reports nothing.
    db.createLetterColumns(1);
    a.setBoundSql("select * from nowhere");
    assertEquals(2, calls.size());

    // With no connection, even a valid bound query reports an error to the same two listeners.
    db.setConnection(null);
    db.getColumnByName("A").setBoundSql("select name from dept");
    assertEquals(4, calls.size());
  }
}
