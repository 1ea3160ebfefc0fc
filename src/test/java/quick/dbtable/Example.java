/*
 * Starts a demo window. It fills a named in-memory H2 database with three item rows on the main
 * thread, then, on the Swing event thread, builds a DBTable over select * from item, refreshes it
 * and shows it in a frame that exits the program when closed.
 */
package quick.dbtable;

import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Opens a window with a DBTable over an in-memory H2 table. */
public class Example {
  public static void main(String[] args) throws Exception {
    // The connection stays open and is captured by the lambda, since an H2 in-memory database
    // lasts only while a connection to it is open.
    Connection c = DriverManager.getConnection("jdbc:h2:mem:example");
    c.createStatement().execute(
        "create table item(name varchar(20), qty integer, price decimal(8,2), made date, "
        + "changed timestamp);"
        + "insert into item values('Bolt', 40, 0.25, '2024-03-05', '2024-03-05 14:30:00'),"
        + "('Nut', 120, 0.10, '2024-04-01', '2024-04-01 08:15:00'),"
        + "('Washer', 75, 0.05, '2024-05-20', '2024-05-20 17:45:30')");
    // The table and frame are built on the event thread, as Swing requires.
    SwingUtilities.invokeLater(() -> {
      DBTable dbTable = new DBTable();
      dbTable.setConnection(c);
      dbTable.setSelectSql("select * from item");
      try {
        // A failed refresh is only printed; the window still opens, with the columns the table had
        // before.
        dbTable.refresh();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      JFrame frame = new JFrame("DBTable example");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().add(dbTable);
      frame.pack();
      frame.setVisible(true);
    });
  }
}
