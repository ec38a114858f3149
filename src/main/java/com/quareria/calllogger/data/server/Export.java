package com.quareria.calllogger.data.server;

import android.database.Cursor;

import java.io.File;

/**
 * Writes the rows of a calls cursor to a file.
 */
public interface Export {
  /**
   * Returns the file that the cursor's rows were written to.
   */
  File export(Cursor cursor);
}
