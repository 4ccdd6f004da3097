/*
 * Creates the two empty code tables when the database file is first made, and fills them from the
 * CSV assets on a later prepareDatabase() call. Callers run prepareDatabase() before querying,
 * while openDatabase() only opens the file for reading.
 */
package com.torteren.number.lookup.address.map.locator.extra;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The dialling-code database: isdcodes(country, isdcode) and stdcodes(city, stdcode), codes kept
 * as digits without a leading 0 or +. The rows ship as the assets isdcodes.csv and stdcodes.csv,
 * whose header line names the columns.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "codes.db";
    private Context context;

    public DatabaseHelper(Context context) {
        // onCreate runs only when codes.db does not exist yet. With version 1 and an empty
        // onUpgrade, an existing file keeps its tables as they are.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE isdcodes (country TEXT, isdcode TEXT)");
        db.execSQL("CREATE TABLE stdcodes (city TEXT, stdcode TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Loads the tables from the assets the first time, when they are still empty.
     */
    public void prepareDatabase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // Loads are all-or-nothing, so a count of zero means the table was never loaded, and a
        // filled table is left alone on later runs.
        if (DatabaseUtils.queryNumEntries(db, "isdcodes") == 0) {
            loadTable(db, "isdcodes");
        }
        if (DatabaseUtils.queryNumEntries(db, "stdcodes") == 0) {
            loadTable(db, "stdcodes");
        }
    }

    public void openDatabase() throws SQLException {
        getReadableDatabase();
    }

    /**
     * Inserts every "name,code" line of the asset table.csv; the code follows the last comma.
     */
    private void loadTable(SQLiteDatabase db, String table) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(table + ".csv"), "UTF-8"));
        // The CSV header becomes the column list, so a header of country,isdcode yields INSERT
        // INTO isdcodes (country,isdcode) VALUES (?, ?).
        String sql = "INSERT INTO " + table + " (" + reader.readLine() + ") VALUES (?, ?)";
        // All rows go in one transaction: a single commit, and no rows at all if any line fails.
        db.beginTransaction();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splitting at the last comma keeps commas inside names, so "Korea, South,82"
                // gives name "Korea, South" and code "82". A line with no comma throws, and
                // endTransaction in the finally block rolls everything back.
                int comma = line.lastIndexOf(',');
                db.execSQL(sql, new Object[]{line.substring(0, comma), line.substring(comma + 1)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            reader.close();
        }
    }
}
