/*
 * Keeps one table column's SQL metadata and user overrides on top of a Swing TableColumn. Each
 * setter stores its value first and then calls fire, so a listener that reads the column back
 * already sees the new state. setLookup builds one params table and installs a lookup editor and
 * renderer over it before telling listeners.
 */
package quick.dbtable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

/**
 * One column of a DBTable with its SQL type (java.sql.Types). Model indexes are 1-based. Each
 * setter tells the column's listeners the property's name, with the column itself as the new value.
 */
public class Column extends TableColumn {
  /**
   * The name is kept apart from the header value: a query column aliased as WHO has the name NAME
   * and the header WHO.
   */
  private String columnName;
  private int type;
  private int length;
  private int precision;
  private int scale;
  private boolean signed;
  /**
   * Package-visible because DBTable's table model reads it directly in isCellEditable; there is no
   * getter.
   */
  boolean readOnly;
  private String boundSql;
  private String dateFormat;
  private Document document;
  private TableCellEditor userCellEditor;
  private TableCellRenderer userCellRenderer;

  public Column(int modelIndex, String columnName) {
    super(modelIndex);
    this.columnName = columnName;
    setHeaderValue(columnName);
  }

  /**
   * A fresh event goes to each listener with old value null and the column itself as new value, so
   * a listener cannot compare values and has to read what it needs from the column.
   */
  private void fire(String propertyName) {
    PropertyChangeListener[] listeners = getPropertyChangeListeners();
    for (int i = 0; i < listeners.length; i++)
      listeners[i].propertyChange(new PropertyChangeEvent(this, propertyName, null, this));
  }

  public String getColumnName() {
    return columnName;
  }

  public void setColumnName(String columnName) {
    // a header that shows the name follows it
    if (this.columnName.equals(headerValue))
      setHeaderValue(columnName);
    // The name is assigned only after the header check, because that check compares the header
    // with the old name: name NAME with header WHO keeps WHO, while name QTY with header QTY
    // changes both to the new name.
    this.columnName = columnName;
    fire("columnName");
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
    fire("type");
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
    fire("length");
  }

  public int getPrecision() {
    return precision;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
    fire("precision");
  }

  public int getScale() {
    return scale;
  }

  public void setScale(int scale) {
    this.scale = scale;
    fire("scale");
  }

  public boolean getSigned() {
    return signed;
  }

  public void setSigned(boolean signed) {
    this.signed = signed;
    fire("signed");
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
    fire("readOnly");
  }

  public String getBoundSql() {
    return boundSql;
  }

  public void setBoundSql(String boundSql) {
    this.boundSql = boundSql;
    fire("boundSql");
  }

  public String getDateFormat() {
    return dateFormat;
  }

  public void setDateFormat(String dateFormat) {
    this.dateFormat = dateFormat;
    fire("dateFormat");
  }

  public Document getDocument() {
    return document;
  }

  public void setDocument(Document document) {
    this.document = document;
    fire("document");
  }

  public TableCellEditor getUserCellEditor() {
    return userCellEditor;
  }

  public void setUserCellEditor(TableCellEditor userCellEditor) {
    this.userCellEditor = userCellEditor;
    // The property names sent here are editor and renderer, not the field names.
    fire("editor");
  }

  public TableCellRenderer getUserCellRenderer() {
    return userCellRenderer;
  }

  public void setUserCellRenderer(TableCellRenderer userCellRenderer) {
    this.userCellRenderer = userCellRenderer;
    fire("renderer");
  }

  /**
   * Installs the lookup editor and renderer of the given type over dataMap (shown value to stored
   * value) and the shown values.
   */
  void setLookup(int type, Hashtable dataMap, Object[] values, DBTable dbTable,
                 boolean editable) {
    // The editor and the renderer receive this same table, so both map stored and shown values
    // through one dataMap.
    Hashtable params = new Hashtable();
    params.put("datamap", dataMap);
    params.put("values", values);
    params.put("editable", Boolean.valueOf(editable));
    setCellEditor(new DBTableCellEditor(type, params, dbTable));
    setCellRenderer(new DBTableCellRenderer(type, params, dbTable));
    // Listeners are told only after both components are installed.
    fire("datamap");
  }
}
