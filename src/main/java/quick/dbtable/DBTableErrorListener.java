/*
 * Callback through which a DBTable reports an error with a code, a message and its exception.
 */
package quick.dbtable;

/**
 * Told of errors of a DBTable. Returning true means the error is handled and no dialog is shown.
 * Code 7 is an error in a column's bound SQL.
 */
public interface DBTableErrorListener {
  boolean errorOccured(int errorCode, String message, Exception e);
}
