package com.ctrip.ubt.mobile.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The queue database (SQLite): one row per event, with its type, priority, data version, offer and
 * expiry times, and its common fields and body as JSON. The dispatcher reads it through Consumer
 * and removes what the collector acknowledged; QueueCleanService trims it.
 */
public class QueueStorageService {
    private static final String LOG_TAG = "UBTMobileAgent-QueueStorageService";
    private static final String DB_NAME = "ubt_queue.db";
    private static final String TABLE = "queue_msg";

    /**
     * volatile so the double-checked locking in initDBManage never hands out a half-built
     * instance.
     */
    private static volatile QueueStorageService instance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    /**
     * Rows handed out by query and not yet removed. The dispatcher keeps them cached until they are
     * acknowledged, so query leaves them out rather than load them twice.
     */
    private final Set<Integer> handedOut = new HashSet<Integer>();

    private QueueStorageService(Context context) {
        this.context = context;
        // Schema version 1: onCreate runs only when the file does not exist yet.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT never reuses the id of a deleted row, so "id ASC" is offer order
                // and a new row never takes an id still held in handedOut.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, version TEXT,"
                        + " priority INTEGER, offer_time INTEGER, expire_time INTEGER, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The first call wins and later contexts are ignored. getInstance returns null until this has
     * run.
     */
    public static void initDBManage(Context context) {
        if (instance == null) {
            synchronized (QueueStorageService.class) {
                if (instance == null) {
                    instance = new QueueStorageService(context);
                }
            }
        }
    }

    public static QueueStorageService getInstance() {
        return instance;
    }

    /**
     * A null or empty list writes nothing and returns false. An exception rolls back the whole
     * batch.
     */
    public synchronized boolean save(List<Message> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Message msg : msgs) {
                UBTData data = msg.getUbtData();
                ContentValues values = new ContentValues();
                values.put("type", msg.getType());
                values.put("version", msg.getVersion());
                values.put("priority", msg.getPriority());
                values.put("offer_time", msg.getOfferTime());
                values.put("expire_time", msg.getExpireTime());
                // The data column is the JSON array [common, body]; query reads back index 0 as
                // common and index 1 as body.
                values.put("data", JSON.toJSONString(Arrays.asList(data.getHeader().getCommon(), data.getBody().getData())));
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
            // The finally block still runs after this return, and endTransaction commits because
            // the transaction was marked successful.
            return true;
        } catch (Throwable t) {
            LogCatUtil.e(LOG_TAG, t.getMessage(), t);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Up to rows messages not handed out yet, highest priority first, oldest first within one
     * priority.
     */
    public synchronized List<Message> query(int rows) {
        // Rows already handed out are skipped in Java, so the cursor may read past them; a rows
        // value of 0 or less gives an empty list.
        List<Message> msgs = new ArrayList<Message>();
        // Same order as the doc comment: priority descending, then id, which is offer order.
        Cursor cursor = helper.getWritableDatabase().query(TABLE,
                new String[]{"id", "type", "version", "priority", "offer_time", "expire_time", "data"},
                null, null, null, null, "priority DESC, id ASC");
        try {
            while (msgs.size() < rows && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                if (handedOut.contains(id)) {
                    continue;
                }
                Message msg = new Message();
                msg.setId(id);
                msg.setType(cursor.getString(1));
                msg.setVersion(cursor.getString(2));
                msg.setPriority(cursor.getShort(3));
                msg.setOfferTime(cursor.getLong(4));
                msg.setExpireTime(cursor.getLong(5));
                JSONArray stored = JSON.parseArray(cursor.getString(6));
                UBTData data = new UBTData(msg.getType(), msg.getVersion());
                for (Object common : stored.getJSONArray(0)) {
                    data.addCommon(common);
                }
                data.putBody(stored.getJSONArray(1));
                msg.setUbtData(data);
                // Marked before returning, so a second query before remove cannot return this row
                // again.
                handedOut.add(id);
                msgs.add(msg);
            }
        } finally {
            cursor.close();
        }
        return msgs;
    }

    /**
     * Each removed id is also dropped from handedOut. An id with no row deletes nothing.
     */
    public synchronized void remove(List<Integer> ids) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Integer id : ids) {
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
                handedOut.remove(id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Makes room: deletes percent % of the rows (at least one), lowest priority and oldest first,
     * then compacts the file so its size shows the room made.
     */
    public synchronized void removeIfLackSpace(short percent) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABLE);
        if (count == 0) {
            return;
        }
        // Long arithmetic. E.g. 250 rows at 10 % gives 25; 5 rows at 10 % gives 0, raised to 1. A
        // percent of 100 or more empties the table.
        long remove = Math.max(1, count * percent / 100);
        // This is the reverse of query's order, so the rows that would be sent last are dropped
        // first.
        db.execSQL("DELETE FROM " + TABLE + " WHERE id IN (SELECT id FROM " + TABLE
                + " ORDER BY priority ASC, id ASC LIMIT ?)", new Object[]{remove});
        // DELETE alone keeps the freed pages in the file; VACUUM rewrites the file so
        // getDBFileKBytes goes down. VACUUM cannot run inside a transaction, and none is open
        // here.
        db.execSQL("VACUUM");
        LogCatUtil.i(LOG_TAG, "removeIfLackSpace removed " + remove + " of " + count);
    }

    /** Deletes the rows whose expiry time has passed. */
    public synchronized void removeIfTimeout() {
        // Strictly less than now, so a row that expires at this exact ms stays until the next run.
        int removed = helper.getWritableDatabase().delete(TABLE, "expire_time < ?",
                new String[]{String.valueOf(System.currentTimeMillis())});
        LogCatUtil.i(LOG_TAG, "removeIfTimeout removed " + removed);
    }

    /** Size of the database file in KB, with its fraction. */
    public double getDBFileKBytes() {
        // Not synchronized: it reads only the file length, which is 0 before the file exists. E.g.
        // 1536 bytes gives 1.5.
        return context.getDatabasePath(DB_NAME).length() / 1024.0;
    }

    public synchronized void closeDB() {
        // SQLiteOpenHelper opens the database again on the next getWritableDatabase call.
        helper.close();
    }
}
