/*
 * Abstract hook that receives the list position of an item to delete.
 */
package com.fensavio.migrainediary.callback;

public abstract class DeletableCallback {
    public abstract void deleteItem(int position);
}
