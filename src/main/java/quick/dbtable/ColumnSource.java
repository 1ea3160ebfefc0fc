/*
 * Gives a count and a name for each index, from which DBTable.setColumnsFrom builds its columns.
 */
package quick.dbtable;

/**
 * A source of column names, handed in by the caller of DBTable.setColumnsFrom. Indexes are 0-based.
 */
public interface ColumnSource {
  int getColumnCount();

  Object getColumnName(int index);
}
