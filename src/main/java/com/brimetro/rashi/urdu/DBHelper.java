/*
 * Keeps horoscope data in the SQLite database "RashiDB": a rashi table of names, plus three tables
 * (today, tommorow, yearly) whose rows point to a rashi through rashiid. The insert methods fill
 * these tables. The get*horo methods return an open cursor already on its first row, which the
 * caller must close. The title and name getters read one column of the first match and close their
 * own cursor. cleardata and clearyearlydata empty tables and reset their id counters, so refilled
 * rows start again from id 1.
 */
package com.brimetro.rashi.urdu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context){
        // Schema version 1. onCreate runs only when the database file does not exist yet, and
        // onUpgrade does nothing.
        super(context,"RashiDB",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String rashi_table = "CREATE TABLE IF NOT EXISTS rashi(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(30));";
        String today_table = "CREATE TABLE IF NOT EXISTS today(id INTEGER PRIMARY KEY AUTOINCREMENT, rashiid INTEGER, horoscope VARCHAR,title VARCHAR);";
        String tommorow_table = "CREATE TABLE IF NOT EXISTS tommorow(id INTEGER PRIMARY KEY AUTOINCREMENT, rashiid INTEGER, horoscope VARCHAR,title VARCHAR);";
        String yearly_table = "CREATE TABLE IF NOT EXISTS yearly(id INTEGER PRIMARY KEY AUTOINCREMENT, rashiid INTEGER, horoscope VARCHAR,title VARCHAR);";

        db.execSQL(rashi_table);
        db.execSQL(today_table);
        db.execSQL(tommorow_table);
        db.execSQL(yearly_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * moveToFirst returns false when the rashi has no row. The cursor is not closed here.
     */
    public  Cursor gettodayhoro(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from today where rashiid="+id, null );
        res.moveToFirst();
        return res;
    }
    public  Cursor gettommrowhoro(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from tommorow where rashiid="+id, null );
        res.moveToFirst();
        return res;
    }
    public  Cursor getyearlyhoro(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from yearly where rashiid="+id, null );
        res.moveToFirst();
        return res;
    }
    public void insert_rashi(String rashiname){
        SQLiteDatabase db = this.getWritableDatabase();
        // The name is bound as a parameter, so quotes in it need no escaping.
        String query = "INSERT INTO rashi (name) values(?);";
        db.execSQL(query, new Object[]{rashiname});
        Log.d("rashi",rashiname);
    }
    public void insert_today(int rashi_sr,String horo,String title){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("rashiid",rashi_sr);
        contentValues.put("horoscope",horo);
        contentValues.put("title",title);
        // insert returns -1 on failure; the result is not checked, so a failed insert goes
        // unnoticed.
        db.insert("today",null,contentValues);
    }
    public void insert_tommorow(int rashi_sr,String horo,String title){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("rashiid",rashi_sr);
        contentValues.put("horoscope",horo);
        contentValues.put("title",title);
        db.insert("tommorow",null,contentValues);
    }
    public void insert_yearly(int rashi_sr,String horo,String title){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("rashiid",rashi_sr);
        contentValues.put("horoscope",horo);
        contentValues.put("title",title);

        db.insert("yearly",null,contentValues);
    }
    public int numberOfRashi() {
        // queryNumEntries gives a long, which is narrowed to int here.
        int numRows = (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), "rashi");
        return numRows;
    }
    public int numberOfYearlyData() {
        int numRows = (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), "yearly");
        return numRows;
    }
    public String getTodayTitle(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select title from today where rashiid="+id, null );
        // With no row for this rashiid, moveToFirst returns false and getString(0) throws, so the
        // id must have a row in today.
        res.moveToFirst();

        String ret = res.getString(0);
        res.close();
        return ret;
    }
    public String getTommorrowTitle(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select title from tommorow  where rashiid="+id, null );
        res.moveToFirst();

        String ret = res.getString(0);
        res.close();
        return ret;
    }
    public String getYearlyTitle(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select title from yearly  where rashiid="+id, null );
        res.moveToFirst();

        String ret = res.getString(0);
        res.close();
        return ret;
    }
    /**
     * Unlike the get*horo methods, this cursor starts before the first row; the caller must move
     * it and close it.
     */
    public Cursor getRashi(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from rashi", null );
        return res;
    }
    public String getRashiname(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from rashi where id="+id, null );
        res.moveToFirst();
        // Column 1 is name, since select * returns id then name. An unknown id throws here,
        // because no row is current.
        String name = res.getString(1);
        res.close();
        return name;

    }
    public void cleardata(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE from today;";
        db.execSQL(query);
        query = "DELETE from tommorow;";
        db.execSQL(query);
        // AUTOINCREMENT keeps the highest used id in SQLITE_SEQUENCE. After 12 rows seq is 12;
        // setting it to 0 makes the next insert get id 1 again.
        query = "  UPDATE SQLITE_SEQUENCE SET seq = 0 WHERE name = 'tommorow'";
        db.execSQL(query);
        query = "  UPDATE SQLITE_SEQUENCE SET seq = 0 WHERE name = 'today'";
        db.execSQL(query);

    }
    /**
     * Clears only yearly, which cleardata leaves untouched.
     */
    public void clearyearlydata(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE from yearly;";
        db.execSQL(query);
        query = "  UPDATE SQLITE_SEQUENCE SET seq = 0 WHERE name = 'yearly'";
        db.execSQL(query);

    }
}
