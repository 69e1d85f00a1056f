/*
 * SQLite helper for a table of remote PC records (name, IP, and two ports); the table takes the
 * name given to the constructor as the database name. insert adds a row for an IP not yet stored;
 * for an IP already present it empties the table and writes the row again. Select_all copies the
 * first row into PC_info.
 */
package gigabyte.app.g_cloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RPC_DB extends SQLiteOpenHelper {
	/**
	 * Holds the fields of the first row after a successful Select_all.
	 */
	DB_str PC_info = new DB_str();

	public RPC_DB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		// onCreate runs only when a database is first opened, which comes after this assignment,
		// so the table gets this name.
		TB_name = name;
	}

	/**
	 * Drops the table without recreating it; later queries on it throw, and insert and Select_all
	 * catch that.
	 */
	public void Drup() {
		SQLiteDatabase db = getWritableDatabase();
		String SQL_Str = "DROP TABLE IF EXISTS " + TB_name;
		db.execSQL(SQL_Str);
	}

	public void insert(String Rpc_name, String Rpc_ip, int Rpc_Uport,
			int Rpc_Dport) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// Looks up existing rows by IP, with the IP bound as a parameter.
			String Query_str = "RPC_IP=?";
			Cursor Cur = db.query(TB_name, null, Query_str,
					new String[] { String.valueOf(Rpc_ip) }, null, null,
					null);
			if (Cur.getCount() == 0) {
				String SQL_Str = "INSERT INTO " + TB_name
						+ "(RPC_name,RPC_IP,RPC_UPORT,RPC_DPORT) VALUES ";
				// The two ports are written into the SQL as integer text, while the name and IP
				// are bound as arguments.
				SQL_Str += "(?,?,"
						+ Integer.toString(Rpc_Uport) + ","
						+ Integer.toString(Rpc_Dport) + ")";
				db.execSQL(SQL_Str, new Object[] { String.valueOf(Rpc_name),
						String.valueOf(Rpc_ip) });
			} else {
				// An IP that is already stored removes every row, not just that IP's, before the
				// insert.
				String SQL_Str = "DELETE FROM " + TB_name;
				db.execSQL(SQL_Str);
				SQL_Str = "INSERT INTO " + TB_name
						+ "(RPC_name,RPC_IP,RPC_UPORT,RPC_DPORT) VALUES ";
				SQL_Str += "(?,?,"
						+ Integer.toString(Rpc_Uport) + ","
						+ Integer.toString(Rpc_Dport) + ")";
				db.execSQL(SQL_Str, new Object[] { String.valueOf(Rpc_name),
						String.valueOf(Rpc_ip) });
			}
			Cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String TB_name = "";

	@Override
	public void onCreate(SQLiteDatabase db) {
		String DATABASE_CREATE_TABLE = "create table "
				+ TB_name
				+ "(_ID INTEGER PRIMARY KEY autoincrement,RPC_name TEXT,RPC_IP TEXT,RPC_UPORT INTEGER,RPC_DPORT INTEGER);";
		db.execSQL(DATABASE_CREATE_TABLE);
	}

	public class DB_str {
		String Rpc_name;
		String Rpc_ip;
		int Rpc_Uport;
		int Rpc_Dport;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored row and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TB_name);
		onCreate(db);
	}

	public boolean Select_all() {
		boolean r_val = false;
		try {
			SQLiteDatabase db = getReadableDatabase();

			Cursor Cur = db.query(TB_name, null, null, null, null, null, null);
			// Only the first row is read; an empty table returns false and leaves PC_info
			// unchanged.
			if (Cur.getCount() > 0) {
				Cur.moveToFirst();
				PC_info.Rpc_name = Cur.getString(Cur.getColumnIndex("RPC_name"));
				PC_info.Rpc_ip = Cur.getString(Cur.getColumnIndex("RPC_IP"));
				PC_info.Rpc_Dport = Cur.getInt(Cur.getColumnIndex("RPC_DPORT"));
				PC_info.Rpc_Uport = Cur.getInt(Cur.getColumnIndex("RPC_UPORT"));
				r_val = true;
			}
			Cur.close();
		} catch (Exception e) {
			r_val = false;
		}
		return r_val;
	}
}
