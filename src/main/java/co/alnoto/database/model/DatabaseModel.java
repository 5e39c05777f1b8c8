/*
 * Base for stored rows: each gives a uid, fills itself from a Cursor row and converts itself to
 * ContentValues for writing.
 */
package co.alnoto.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import co.alnoto.database.UnsupportedMethodException;

public abstract class DatabaseModel {

    public abstract String getUid() throws UnsupportedMethodException;

    public abstract void loadFromCursor(Cursor cursor);

    public abstract ContentValues toContentValues();
}
