/*
 * Keeps events in a SQLite file with two tables, where each event points at a transport context
 * row. SchemaManager creates both tables when the file is first made and does nothing on upgrade.
 * EventStore reaches the writable database through it, and readCursor runs a reader over a cursor
 * and closes the cursor even when the reader throws. ContextReader is one such reader, turning
 * rows into BackendContext values.
 */
package store

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import contexts.BackendContext
import time.WallClock
import timing.UptimeClock

class StoreConfig private constructor() {
  companion object {
    val defaults = StoreConfig()
  }
}

class SchemaManager(context: Context) : SQLiteOpenHelper(context, "events.db", null, 1) {
  override fun onCreate(db: SQLiteDatabase) {
    // Column order matters: ContextReader reads backend_name, priority and extras by index 1, 2
    // and 3.
    db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)")
    db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts(_id))")
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

class EventStore(val wallClock: WallClock, val uptimeClock: UptimeClock, val config: StoreConfig, val schemaManager: SchemaManager) {
  fun database(): SQLiteDatabase = schemaManager.writableDatabase

  companion object {
    fun <T> readCursor(cursor: Cursor, reader: (Cursor) -> T): T {
      try {
        return reader(cursor)
      } finally {
        cursor.close()
      }
    }
  }
}

class ContextReader private constructor() : (Cursor) -> List<BackendContext> {
  override fun invoke(cursor: Cursor): List<BackendContext> {
    val contexts = ArrayList<BackendContext>()
    // moveToNext steps on from the cursor's current position, so a fresh cursor yields every row
    // and an empty one yields an empty list.
    while (cursor.moveToNext()) {
      // A NULL extras column comes back as null, which the nullable field accepts.
      contexts.add(BackendContext(cursor.getString(1), cursor.getInt(2), cursor.getString(3)))
    }
    return contexts
  }

  companion object {
    val instance = ContextReader()
  }
}
