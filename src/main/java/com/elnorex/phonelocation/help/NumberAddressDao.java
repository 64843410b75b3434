package com.elnorex.phonelocation.help;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.NumberAddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Home region and carrier of a mobile number, from the number-segment table shipped as the asset
 * number_segment.csv (segment = the first 7 digits, province, city, area code, carrier). The CSV is
 * copied into the SQLite database number_segment.db on first use and queried from there.
 */
public class NumberAddressDao {

    private static final String DB_NAME = "number_segment.db";
    /** Raise when number_segment.csv changes, so the table is loaded again. */
    private static final int DB_VERSION = 1;
    private static final String ASSET = "number_segment.csv";
    private static final String TABLE = "number_segment";

    /**
     * Never null: an unknown or too short number gives a bean with empty strings. The type is the
     * carrier without its "中国" prefix ("移动", "联通", "电信"), since the screen adds "中国".
     * packageName is the caller's own package; the app's context already names it.
     */
    public static synchronized NumberAddressBean getLocation(String phone, String packageName) {
        NumberAddressBean bean = new NumberAddressBean();
        bean.setProvince("");
        bean.setCity("");
        bean.setArea("");
        bean.setType("");
        String number = phone == null ? "" : phone.trim();
        if (number.length() < 7) {
            return bean;
        }
        SegmentDbHelper helper = new SegmentDbHelper(MyApplication.getInstance());
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            try (Cursor cursor = db.rawQuery("SELECT province, city, area_code, carrier FROM " + TABLE
                    + " WHERE segment = ?", new String[]{number.substring(0, 7)})) {
                if (cursor.moveToFirst()) {
                    bean.setProvince(cursor.getString(0));
                    bean.setCity(cursor.getString(1));
                    bean.setArea(cursor.getString(2));
                    String carrier = cursor.getString(3);
                    bean.setType(carrier.startsWith("中国") ? carrier.substring(2) : carrier);
                }
            }
        } finally {
            helper.close();
        }
        return bean;
    }

    private static class SegmentDbHelper extends SQLiteOpenHelper {
        private final Context context;

        SegmentDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (segment TEXT PRIMARY KEY, province TEXT NOT NULL, "
                    + "city TEXT NOT NULL, area_code TEXT NOT NULL, carrier TEXT NOT NULL)");
            SQLiteStatement insert = db.compileStatement("INSERT OR REPLACE INTO " + TABLE
                    + " (segment, province, city, area_code, carrier) VALUES (?, ?, ?, ?, ?)");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(ASSET), StandardCharsets.UTF_8))) {
                String line;
                boolean header = true;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (header) {
                        // The first line names the columns; a BOM before it is dropped with it.
                        header = false;
                        continue;
                    }
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] cols = line.split(",", -1);
                    if (cols.length < 5) {
                        continue;
                    }
                    for (int i = 0; i < 5; i++) {
                        insert.bindString(i + 1, cols[i].trim());
                    }
                    insert.executeInsert();
                    insert.clearBindings();
                }
            } catch (IOException e) {
                // Thrown out of onCreate, so the transaction rolls back and the next call tries again.
                throw new IllegalStateException("cannot read " + ASSET, e);
            } finally {
                insert.close();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
