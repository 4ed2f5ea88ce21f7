/*
 * Stores the app's single miner row and single bonus row in SQLite, both under id 1. getMiner and
 * getBonus return null until the matching insertInit call has created the row. Every update
 * targets id 1, so an update made before that insert changes nothing. All three bonus cooldowns
 * share one table row and one count, and setBonus picks the column to write from the slot index.
 */
package btc.bitcoin.miner.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import btc.bitcoin.miner.model.Bonus;
import btc.bitcoin.miner.model.Miner;

/**
 * Keeps row 1 of the miner and bonus tables. Bonus slots: 0 claim, 1 booster 1, 2 booster 2.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The index is the slot argument of updateBonus and updateResetBonus; a slot outside 0 to 2
     * throws ArrayIndexOutOfBoundsException before any SQL runs.
     */
    private static final String[] SLOTS = {"claim", "booster1", "booster2"};

    public DatabaseHelper(Context context) {
        // Schema version 1, so onCreate builds both tables the first time the database is opened.
        super(context, "miner.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE miner (id INTEGER PRIMARY KEY, total REAL NOT NULL, mining INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE bonus (id INTEGER PRIMARY KEY, count INTEGER NOT NULL, claim INTEGER NOT NULL,"
                + " booster1 INTEGER NOT NULL, booster2 INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Miner getMiner(int id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT total, mining FROM miner WHERE id = ?",
                new String[]{String.valueOf(id)});
        try {
            // moveToFirst is false when no row has that id, which is how a fresh install reads
            // null; the finally closes the cursor on both paths.
            return c.moveToFirst() ? new Miner(c.getFloat(0), c.getInt(1)) : null;
        } finally {
            c.close();
        }
    }

    public Bonus getBonus(int id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT count, claim, booster1, booster2 FROM bonus WHERE id = ?",
                new String[]{String.valueOf(id)});
        try {
            return c.moveToFirst() ? new Bonus(c.getInt(0), c.getLong(1), c.getLong(2), c.getLong(3)) : null;
        } finally {
            c.close();
        }
    }

    public void insertInitMiner() {
        // Creates row 1 with a zero total and mining off; a second call throws SQLException
        // because id 1 already exists.
        getWritableDatabase().execSQL("INSERT INTO miner (id, total, mining) VALUES (?, ?, ?)", new Object[]{1, 0, 0});
    }

    public void insertInitBonus() {
        getWritableDatabase().execSQL("INSERT INTO bonus (id, count, claim, booster1, booster2) VALUES (?, ?, ?, ?, ?)",
                new Object[]{1, 0, 0, 0, 0});
    }

    public void updateTotal(float total) {
        getWritableDatabase().execSQL("UPDATE miner SET total = ? WHERE id = 1", new Object[]{total});
    }

    public void updateMining(int mining) {
        getWritableDatabase().execSQL("UPDATE miner SET mining = ? WHERE id = 1", new Object[]{mining});
    }

    /**
     * Stores the count and now, in epoch seconds, as the start of the slot's cooldown.
     */
    public void updateBonus(int count, int slot) {
        // Whole seconds, truncated by integer division; for example 12345678 ms stores 12345.
        setBonus(count, slot, System.currentTimeMillis() / 1000L);
    }

    /**
     * Stores the count and sets the slot back to 0.
     */
    public void updateResetBonus(int count, int slot) {
        setBonus(count, slot, 0);
    }

    private void setBonus(int count, int slot, long start) {
        // Only the column name is concatenated, and it comes from the fixed SLOTS array; count and
        // start are bound as parameters, and the other two slot columns are left as they were.
        getWritableDatabase().execSQL("UPDATE bonus SET count = ?, " + SLOTS[slot] + " = ? WHERE id = 1",
                new Object[]{count, start});
    }
}
