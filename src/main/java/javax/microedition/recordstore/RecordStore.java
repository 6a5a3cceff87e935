/*
 * Keeps byte-array records in SQLite, one table per store name inside a single shared database
 * file, with each record stored as a row keyed by its ToyID column. open builds the store and
 * makes its table if it is missing. addRecord, setRecord, getRecord and getNumRecords then each
 * make a fresh DbHelper, take a writable handle into the static dbDatabase, run their statements
 * and close the handle again. Because the handle is static, the static close acts on whichever
 * connection was opened last.
 */
package javax.microedition.recordstore;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.midlet.ActivityMIDletBridge;

public final class RecordStore {
	public RecordStore(){}
	private int id;
	private String name;
	private int counter=0;
	private static SQLiteDatabase dbDatabase;
	private DbHelper mDBHelper;
	private String tabName;
	/**
	 * Read once when the class loads, so RecordStore must first be touched after
	 * ActivityMIDletBridge.onCreate has set instance; otherwise every DbHelper gets a null
	 * context.
	 */
	private static Context ctx=ActivityMIDletBridge.instance;
	/**
	 * Replaced on each open call, so it holds the store opened most recently.
	 */
	private static RecordStore currentRecordStore=null;
	/**
	 * Every store shares this one file and differs only by its table name.
	 */
	private static String dbName="JianHun.db";
    private static int dbVersion =1;
    
    
    private ArrayList pendingRecords = new ArrayList();
    private ArrayList cachedRecords = new ArrayList();
	
	private static HashMap cache = new HashMap();
    private static final String fileSeparator = System.getProperty("file.separator");
	
	/**
	 * Only sets the table name and makes the helper; checking for the table and creating it happen
	 * in create.
	 */
	private RecordStore( String name)
	{
		System.out.println("RecordStore  , tabName ="+name+" , ctx = "+ctx+" , DbName = "+dbName+" ,version ="+dbVersion);
		this.tabName=name;
	    mDBHelper =new DbHelper(this,ctx, dbName, dbVersion);
	    System.out.println("RecordStore  , tabName ="+name+" , ctx = "+ctx+" , DbName = "+dbName+" ,version ="+dbVersion);
	    System.out.println("RecordStore2  ,mDBHelper = "+mDBHelper+" , dbDatabase = "+dbDatabase);
	}
	
	public static RecordStore open(String name) 
	{

		Log.v("openRecordStore",name);
		return create(name);
	}

    // Replaces any existing row with the same ToyID
    private void writeRecord(long recordId, byte[] data) {
    	System.out.println("dbInsert = "+data);
    	// Deleting first keeps at most one row per ToyID, so writing an id that has no row yet
    	// simply adds one.
    	String sqlDelete = "delete from " +this.tabName +
		" where ToyID = " + recordId + " ;";
		String sqlInsert = "insert into " +this.tabName +
		" (ToyID, ToyFirst,ToyMemo) values (?,?,?);";	
		// objs[2] is never set, so ToyMemo is stored as NULL.
		Object objs[] = new Object[3]; 
		objs[0] = recordId;
		objs[1] = data;	
		
		try {
			// A new helper is made on every call, and the handle is closed again before the method
			// returns.
			mDBHelper =new DbHelper(this,ctx, dbName, dbVersion);
			dbDatabase = mDBHelper.getWritableDatabase();
			dbDatabase.execSQL(sqlDelete);
			dbDatabase.execSQL(sqlInsert, objs);
			dbDatabase.close();
	    } catch (SQLException ex) {
			ex.printStackTrace();
	    }
	}

	/**
	 * Looks up the ToyFirst blob by ToyID, with the id narrowed to int to build the where clause;
	 * the table's own ID column plays no part.
	 */
	private byte[] readRecord(long recordId) {
		String cols[]={"ToyID","ToyFirst","ToyMemo"};
		String sql="ToyID="+new Integer((int) recordId).toString();
		Cursor dbCursor=null;
		byte[] dbGetData=null;
		try {
			mDBHelper =new DbHelper(this,ctx, dbName, dbVersion);
			dbDatabase = mDBHelper.getWritableDatabase();
			dbCursor=dbDatabase.query(this.tabName, cols, sql , null, null, null, null);
			// Index 1 is ToyFirst, following the order of cols; only the first matching row is
			// read, and an id with no row reads as null.
			if (dbCursor.moveToFirst())
				dbGetData =dbCursor.getBlob(1);
        } catch (SQLException ex) {
			ex.printStackTrace();
        }
		if (dbCursor != null) {
			dbCursor.close();
		}
    	dbDatabase.close();
		System.out.println("dbGetData = "+dbGetData);
		return dbGetData;
    }

	public static void close() 
	{
		// Static and shared, so it closes the latest handle whichever store opened it; before any
		// operation has run, dbDatabase is still null here.
		dbDatabase.close();
	}

	// Recreates the store's table when it does not exist yet
	private static RecordStore create(String name) 
	{
		currentRecordStore =new RecordStore(name);
		if(!currentRecordStore.tableExists(currentRecordStore.tabName))
		{
			// When the table is missing this drop throws, and the SQLException is ignored; the
			// handle taken just before stays open for the CREATE below.
			String dropsql ="drop table " + currentRecordStore.tabName;
			try {
				currentRecordStore.mDBHelper =new DbHelper(currentRecordStore,ctx, dbName, dbVersion);
				dbDatabase = currentRecordStore.mDBHelper.getWritableDatabase();
				dbDatabase.execSQL(dropsql);
			} catch (SQLException ex) 
			{
			}
			// ID is the SQLite row key, ToyID holds the record id, ToyFirst holds the data, and
			// writes leave ToyMemo empty.
			String sql = "CREATE TABLE IF NOT EXISTS " +currentRecordStore.tabName+ " (ID INTEGER PRIMARY KEY, ToyID INTEGER,ToyFirst BLOB,ToyMemo TEXT);";
			try {
				dbDatabase.execSQL(sql);
				dbDatabase.close();
		    } catch (SQLException ex) {
				ex.printStackTrace();
		     }
			
			Log.v("creatTable",""+currentRecordStore.tabName);
		}
		Log.v("getRecordStore",""+currentRecordStore);
		return currentRecordStore;
	}

	/**
	 * Counts every row in this store's table; addRecord also uses this count as the next id.
	 */
	private int countRows()
	{
		String cols[]={"ToyID","ToyFirst","ToyMemo"};
		Cursor dbCursor=null;
		int rows=0;
		try {
			mDBHelper =new DbHelper(this,ctx, dbName, dbVersion);
			dbDatabase = mDBHelper.getWritableDatabase();
			dbCursor=dbDatabase.rawQuery("select * from "+this.tabName, null);
			dbCursor.moveToFirst();
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
		rows=dbCursor.getCount();
		if (dbCursor != null) {
			dbCursor.close();
		}
		dbDatabase.close();
		return rows;
	}

	/**
	 * Asks sqlite_master whether a table with the trimmed name exists; a null name gives false,
	 * and any exception returns the result found so far.
	 */
	private boolean tableExists(String tabName) 
	{
        boolean result = false;
        if (tabName == null) {
        	return false;
        }
        try {
    		mDBHelper =new DbHelper(this,ctx, dbName, dbVersion);
    		dbDatabase = mDBHelper.getWritableDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = dbDatabase.rawQuery(sql, new String[] { tabName.trim() });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        	dbDatabase.close();
        } catch (Exception e) {
        	return result;
        }
        return result;
    }

	public final int addRecord(byte[] data)
	{
		Log.v("addRecord", ""+this.id+" "+this.name);
		// Records are numbered from 0 in the order they are added, so the next id is the count.
		long recordId=countRows();
		// For example, with rows for ids 0, 1 and 2, countRows gives 3, so the new record is
		// written and returned as id 3.
		writeRecord(recordId,data);
        return (int)recordId;
	}

	/**
	 * Takes the same path as addRecord but uses the caller's id, replacing any earlier row for
	 * that id.
	 */
	public final void setRecord(int recordId, byte[] data) {
		writeRecord(recordId, data);
	}

	public final byte[] getRecord(int recordId) {
		// Returns null when no row has that id.
		return readRecord(recordId);
	}
	public final int getNumRecords() {
		return countRows();
	}
}
