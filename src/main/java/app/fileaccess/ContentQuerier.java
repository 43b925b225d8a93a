package app.fileaccess;

import android.database.Cursor;
import android.net.Uri;

/**
 * An interface for querying content by its Uri.
 */
interface ContentQuerier
{
    /**
     * A returned Cursor holds resources until the caller closes it.
     */
    Cursor query(Uri uri);
}
