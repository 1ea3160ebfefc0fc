/*
 * Carries the component that a DBTable hands its column model as owner for dialogs.
 */
package quick.dbtable;

import java.awt.Component;

/**
 * Holds the component that owns the dialogs of a DBTable.
 */
class ParentWindow {
  Component owner;

  ParentWindow(Component owner) {
    this.owner = owner;
  }
}
