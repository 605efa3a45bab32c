/*
 * Stores and reads the app's local SQLite data in four tables: fund managers (table billionaires),
 * sectors, a stock watchlist and one login user. Each public method opens the database through the
 * SQLiteOpenHelper, runs one statement or query, reads rows by column position into model objects,
 * and usually closes the database before returning. The fields database, cursor, funds, watchlist
 * and sectors are shared: every call overwrites them with its own database, cursor and result
 * list. The tables have no keys, so saving the same data twice stores duplicate rows.
 */
package com.ralvimex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvimex.model.Fund;
import com.ralvimex.model.Sector;
import com.ralvimex.model.Watchlist;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    static String DATABASE_NAME = "ralviMex";

    private int schemaVersion = 3;

    SQLiteDatabase database;
    ArrayList<Fund> funds;
    ArrayList<Watchlist> watchlist;
    ArrayList<Sector> sectors;
    Cursor cursor;


    public DatabaseHelper(Context context, int i) {
        // The version handed to SQLiteOpenHelper is 4, not the constructor's int argument. A
        // database stored at a lower version gets onUpgrade with newversion 4, and a new database
        // gets onCreate.
        super(context, DATABASE_NAME, null, 4);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here matters, because every reader uses SELECT * and fetches values by
        // index, for example 0 for the id and 1 for the name.
        db.execSQL("CREATE TABLE IF NOT EXISTS billionaires(id_billionaire Integer,billionaire_name VARCHAR );");
        db.execSQL("CREATE TABLE IF NOT EXISTS sectors(id_sector Integer,name_sector VARCHAR,color_sector VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS watchlist(id_stock Integer,name_stock VARCHAR,type_stock Integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS user(user_name VARCHAR,password VARCHAR);");
    }

    /**
     * Deletes every stored user row but leaves the database open.
     */
    public void clearUser(){
        database = this.getWritableDatabase();
        database.execSQL("DELETE FROM user");
    }

    public void saveUser(String name, String password) {
        database = this.getWritableDatabase();
        if (database != null) {

            // Values are bound through the ? placeholders. Each call adds a row, so clearUser must
            // run first if only one user should remain.
            database.execSQL("INSERT INTO user(user_name,password)" + "VALUES(?,?)", new Object[]{name, password});

            database.close();
        }
    }

    /**
     * Returns a two-element array of name and password. When the table is empty, both entries stay
     * null.
     */
    public String[] getUser() {
        database = this.getReadableDatabase();

        String[] data = new String[2];

        database = this.getReadableDatabase();

        cursor = database.rawQuery("SELECT *FROM user", null);

        if (cursor.getCount() != 0) {


            if (cursor.moveToFirst()) {

                // Each pass overwrites the same two slots, so with several user rows the last row
                // read is the one returned.
                do {
                    data[0] = cursor.getString(0);
                    data[1] = cursor.getString(1);
                } while (cursor.moveToNext());
            }

            database.close();
        }

        return data;
    }

    public void saveSectors(ArrayList<Sector> sectors) {
        database = this.getWritableDatabase();
        if (database != null) {
            // Inserts one row per sector in list order. An empty list inserts nothing but still
            // opens and closes the database.
            for (int i=0;i<sectors.size();i++) {
                database.execSQL("INSERT INTO sectors(id_sector,name_sector,color_sector)" + "VALUES(?,?,?)",
                        new Object[]{sectors.get(i).getId(), sectors.get(i).getName(), sectors.get(i).getColor()});
            }
            database.close();
        }
    }

    public void addWatchlist(Watchlist watchlist) {
        database = this.getWritableDatabase();
        if (database != null) {
            database.execSQL("INSERT INTO watchlist(id_stock,name_stock,type_stock)" + "VALUES(?,?,?)",
                    new Object[]{watchlist.getId(), watchlist.getName(), watchlist.getType()});
            database.close();
        }
    }

    /**
     * Builds a new list on every call and also stores it in the watchlist field. An empty table
     * returns an empty list, never null.
     */
    public ArrayList<Watchlist> getWatchlist() {

        watchlist = new ArrayList<>();

        database = this.getReadableDatabase();

        cursor = database.rawQuery("SELECT *FROM watchlist", null);

        if (cursor.getCount() == 0) {
            return watchlist;
        } else {

            if (cursor.moveToFirst()) {

                do {
                    Watchlist object = new Watchlist();
                    object.setId(cursor.getInt(0));
                    object.setName(cursor.getString(1));
                    object.setType(cursor.getInt(2));
                    watchlist.add(object);
                } while (cursor.moveToNext());
            }

            database.close();
        }

        return watchlist;

    }

    public boolean isInWatchlist(int id) {

        database = this.getReadableDatabase();

        // Counts rows whose stock id matches. Any count above zero returns true, and the loop only
        // walks the cursor without reading values.
        cursor = database.rawQuery("SELECT *FROM watchlist WHERE id_stock ="+id, null);

        if (cursor.getCount() == 0) {
            return false;
        } else {

            if (cursor.moveToFirst()) {

                do {
                } while (cursor.moveToNext());
            }

            database.close();
        }

        return true;

    }

    /**
     * Removes every watchlist row with this stock id and returns true whether or not any row
     * matched.
     */
    public boolean removeWatchlistById(int id) {
        database = this.getReadableDatabase();
        database.execSQL("DELETE FROM watchlist WHERE id_stock ="+id);
        database.close();


        return true;
    }

    /**
     * Removes all watchlist entries of the given type at once, for example every row with
     * type_stock 2.
     */
    public boolean removeWatchlistByType(int type) {
        database = this.getReadableDatabase();
        database.execSQL("DELETE FROM watchlist WHERE type_stock ="+type);
        database.close();

        return true;
    }

    public void saveFunds(ArrayList<Fund> funds) {
        database = this.getWritableDatabase();
        if (database != null) {
            for (int i=0;i<funds.size();i++) {
                // Stores only the fund's id and manager name.
                database.execSQL("INSERT INTO billionaires(id_billionaire,billionaire_name)" + "VALUES(?,?)",
                        new Object[]{funds.get(i).getId(), funds.get(i).getManager_name()});
            }
            database.close();
        }
    }

    /**
     * Returns the name of the last row matching the id, or an empty string when no sector has that
     * id.
     */
    public String getSectorName(int id) {

        String sectorname = "";

        database = this.getReadableDatabase();

        cursor = database.rawQuery("SELECT *FROM sectors WHERE id_sector ="+id, null);

        if (cursor.getCount() != 0) {


            if (cursor.moveToFirst()) {

                do {
                    sectorname = cursor.getString(1);

                } while (cursor.moveToNext());
            }

            database.close();
        }

        return sectorname;
    }

    public String getSectorColor(int id) {

        String sectorColor = "";

        database = this.getReadableDatabase();

        cursor = database.rawQuery("SELECT *FROM sectors WHERE id_sector ="+id, null);

        if (cursor.getCount() != 0) {


            if (cursor.moveToFirst()) {

                do {
                    // Index 2 is color_sector in the order created by onCreate.
                    sectorColor = cursor.getString(2);

                } while (cursor.moveToNext());
            }

            database.close();
        }

        return sectorColor;
    }

    /**
     * Only the id and name are filled in here; a sector's color is read separately through
     * getSectorColor.
     */
    public ArrayList<Sector> getSectors() {

        sectors = new ArrayList<>();

        database = this.getReadableDatabase();

        cursor = database.rawQuery("SELECT *FROM sectors", null);

        if (cursor.getCount() == 0) {
            return sectors;
        } else {

            if (cursor.moveToFirst()) {

                do {
                    Sector object = new Sector();
                    object.setId(cursor.getInt(0));
                    object.setName(cursor.getString(1));
                    sectors.add(object);
                } while (cursor.moveToNext());
            }

            database.close();
        }

        return sectors;

    }

    public ArrayList<Fund> getFundsExcluding(int managerID) {

        funds = new ArrayList<>();

        database = this.getReadableDatabase();

        // Returns every fund except the given manager's rows. With stored ids 1, 2 and 3 and
        // managerID 2, the list holds the funds with ids 1 and 3.
        cursor = database.rawQuery("SELECT *FROM billionaires WHERE id_billionaire !="+managerID, null);

        if (cursor.getCount() == 0) {
            return funds;
        } else {

            if (cursor.moveToFirst()) {

                do {
                    Fund object = new Fund();
                    object.setId(cursor.getInt(0));
                    object.setManager_name(cursor.getString(1));
                    funds.add(object);
                } while (cursor.moveToNext());
            }

            database.close();
        }

        return funds;

    }

    /**
     * Reads all fund rows in the order SQLite returns them, into a new list that also replaces the
     * funds field.
     */
    public ArrayList<Fund> getFunds() {

        funds = new ArrayList<>();

        database = this.getReadableDatabase();

        cursor = database.rawQuery("SELECT *FROM billionaires", null);

        if (cursor.getCount() == 0) {
            return funds;
        } else {

            if (cursor.moveToFirst()) {

                do {
                    Fund object = new Fund();
                    object.setId(cursor.getInt(0));
                    object.setManager_name(cursor.getString(1));
                    funds.add(object);
                } while (cursor.moveToNext());
            }

            database.close();
        }

        return funds;

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        // Only an upgrade to version 4 does anything. It creates whichever tables are missing, and
        // IF NOT EXISTS leaves existing tables and their rows untouched.
        if (newversion == 4) {
            db.execSQL("CREATE TABLE IF NOT EXISTS billionaires(id_billionaire Integer,billionaire_name VARCHAR );");
            db.execSQL("CREATE TABLE IF NOT EXISTS sectors(id_sector Integer,name_sector VARCHAR,color_sector VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS watchlist(id_stock Integer,name_stock VARCHAR,type_stock Integer);");
            db.execSQL("CREATE TABLE IF NOT EXISTS user(user_name VARCHAR,password VARCHAR);");
        }
    }
}
