/*
 * Stores one account record, a type and a name, in an SQLite table that has the same name as the
 * database file. insert replaces any existing rows, so after a successful insert the table holds
 * exactly one row. Select_Type and Select_ACC read a column from the first row, and return an
 * empty string when the table is empty or the query fails. A version upgrade drops the table and
 * recreates it empty.
 */
package gigabyte.app.g_cloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ACC_DB extends SQLiteOpenHelper {

	/**
	 * Set from the database name given to the constructor, so the database file and its table
	 * share one name.
	 */
	public String TB_name = "";

	public ACC_DB(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
		this.TB_name = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only _ID has a declared type; Acc_Type and Acc_name have no type and store whatever
		// value is bound.
		String DATABASE_CREATE_TABLE = "create table " + TB_name
				+ "(_ID INTEGER PRIMARY KEY autoincrement,Acc_Type,Acc_name);";
		// Create the table.
		db.execSQL(DATABASE_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All stored rows are lost on upgrade, so the account must be written again afterwards.
		db.execSQL("DROP TABLE IF EXISTS " + TB_name);
		onCreate(db);
	}

	public void Drup() {
		SQLiteDatabase db = getWritableDatabase();
		// The table is not recreated here, so later Select calls fail inside their try blocks and
		// return an empty string.
		db.execSQL("DROP TABLE IF EXISTS " + TB_name);
	}

	@SuppressWarnings("unused")
	public void insert(String Acc_Type, String Acc_name) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			Cursor Cur = null;
			String s = "Acc_name='" + Acc_name + "'";
			// If no row exists, the pair is inserted directly; otherwise every row is deleted
			// first. For example, inserting ("a","x") and then ("b","y") leaves only ("b","y").
			Cur = db.query(TB_name, null, null, null, null, null, null);
			if (Cur.getCount() == 0) {
				String SQL_Str = "INSERT INTO " + TB_name
						+ "(Acc_Type,Acc_name) VALUES ";

				SQL_Str += "(?,?)";

				db.execSQL(SQL_Str, new Object[] { Acc_Type, Acc_name });
			} else {
				String SQL_Str = "DELETE FROM " + TB_name;
				db.execSQL(SQL_Str);
				SQL_Str = "INSERT INTO " + TB_name
						+ "(Acc_Type,Acc_name) VALUES ";

				SQL_Str += "(?,?)";

				db.execSQL(SQL_Str, new Object[] { Acc_Type, Acc_name });
			}
			Cur.close();
		} catch (Exception e) {
			// Errors are printed and swallowed, so the caller gets no sign that the write failed.
			e.printStackTrace();
		}
	}

	public String Select_Type() {
		String Acc_str = "";
		SQLiteDatabase db = getReadableDatabase();

		Cursor Cur = null;

		try {
			Cur = db.query(TB_name, null, null, null, null, null, null);
			if (Cur != null) {
				if (Cur.getCount() > 0) {
					// Only the first row is read, which is the single row that insert keeps.
					Cur.moveToFirst();
					final int index = Cur.getColumnIndexOrThrow("Acc_Type");
					Acc_str = Cur.getString(index);
				} else
					Acc_str = "";

				Cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (Cur != null)
				Cur.close();
		}
		return Acc_str;
	}

	public String Select_ACC() {
		String Acc_str = "";
		SQLiteDatabase db = getReadableDatabase();

		Cursor Cur = null;
		try {
			Cur = db.query(TB_name, null, null, null, null, null, null);
			if (Cur != null) {
				if (Cur.getCount() > 0) {
					Cur.moveToFirst();
					// If the column is missing, getColumnIndexOrThrow throws, the catch closes the
					// cursor, and the method returns "".
					final int index = Cur.getColumnIndexOrThrow("Acc_name");
					Acc_str = Cur.getString(index);
				} else
					Acc_str = "";

				Cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (Cur != null)
				Cur.close();
		}
		return Acc_str;
	}
}
