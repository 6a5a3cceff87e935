/*
 * SQLiteOpenHelper that only opens the shared database file with no cursor factory. Its create and
 * upgrade hooks do nothing, so RecordStore builds each table itself with its own CREATE TABLE.
 */
package javax.microedition.recordstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbHelper extends SQLiteOpenHelper
{
	private RecordStore store;

	public DbHelper(RecordStore store,Context context, String name, int version)
	{
		super(context, name, null, version);
		this.store=store;
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
}
