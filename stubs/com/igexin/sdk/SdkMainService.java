/*
 * Stand-in for the Getui push SDK's service (com.igexin.sdk.SdkMainService), with the short member
 * names that the SDK's own files under src/main/java/sdk use: k() the running service, y its
 * ConnectivityManager, w its database (a(table, values) inserts a row), B its event queue
 * (a(event) takes an event), o() its state (a() true while pushing is
 * on), m() marks a report as acknowledged, z the task groups by key.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkMainService extends Service {

    /** Task groups by key ("<prefix>:<taskId>"). */
    public static Map z = new HashMap();

    private static SdkMainService instance;

    public Db w;
    public ConnectivityManager y;
    public EventBus B = new EventBus();
    private final State state = new State();
    private long lastAck;

    public static SdkMainService k() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        y = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        w = new Db(this);
        state.running = true;
    }

    @Override
    public void onDestroy() {
        state.running = false;
        if (instance == this) {
            instance = null;
        }
        w.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Marks the last report as acknowledged by the push server. */
    public void m() {
        lastAck = System.currentTimeMillis();
    }

    public State o() {
        return state;
    }

    /** The service's state. */
    public static final class State {
        boolean running;

        /** True while the push service runs. */
        public boolean a() {
            return running;
        }
    }

    /** The service's database, one table per name, created on first insert. */
    public static final class Db {
        private final SQLiteDatabase db;

        Db(Context context) {
            db = context.openOrCreateDatabase("igexin_standin.db", Context.MODE_PRIVATE, null);
        }

        public long a(String table, ContentValues values) {
            StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String key : values.keySet()) {
                columns.append(", \"").append(key.replace("\"", "")).append("\"");
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table.replace("\"", "") + "\" (" + columns + ")");
            return db.insert("\"" + table.replace("\"", "") + "\"", null, values);
        }

        void close() {
            db.close();
        }
    }

    /** The service's event queue: a(event) takes an event for the service to act on. */
    public static final class EventBus {
        private final List<Object> events = new ArrayList<Object>();

        public synchronized void a(Object event) {
            events.add(event);
        }
    }
}
