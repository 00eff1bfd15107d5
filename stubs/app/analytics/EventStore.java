// Stand-in for a Firebase/Play-services measurement internal (event database store).
package app.analytics;

import android.database.sqlite.SQLiteDatabase;

public class EventStore {
    public Object owner;
    public MeasurementEngine engine;

    public void verifyThread() {}

    public void verifyReady() {}

    public SQLiteDatabase getDatabase() {
        return null;
    }
}
