package com.fensavio.migrainediary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fensavio.migrainediary.utils.MDDataHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Singleton SQLiteOpenHelper over a database named "migraine". The database is a prepopulated file
 * copied from the app assets, not one built by onCreate.
 */
public class MDDataBaseHelper  extends SQLiteOpenHelper{

    private static final String TAG = MDDataBaseHelper.class.getCanonicalName();
    private static MDDataBaseHelper instance;
    private Context appContext;
    private SQLiteDatabase database;
    private MDDataBaseHelper(Context context) {
        super(context, MDDataHelper.DB_NAME, null, MDDataHelper.DB_VERSION);
        this.appContext = context;
    }

    /**
     * Lazily builds one shared helper. The context from the first call is the one kept for opening
     * assets; later contexts are ignored.
     */
    public static MDDataBaseHelper getInstance(Context ctx) {
        if(instance == null) {
            instance = new MDDataBaseHelper(ctx);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies the bundled database only when no openable file exists yet, so an existing diary is
     * never overwritten.
     */
    public void createDatabase() {
        if(!checkDatabaseExists()) {
            // Opening a readable database first makes SQLiteOpenHelper create the databases folder
            // and file, so the copy below has a path to write into. It is closed again before the
            // copy, so the next open reads the copied tables and not the empty file's schema.
            this.getReadableDatabase();
            close();
            try {
                copyDatabase();
            } catch (IOException e) {
                Log.d(TAG, "unable to create a database!");
                e.printStackTrace();
            }
        }
    }

    // Copies the prepopulated database from the assets into the app's database folder.
    private void copyDatabase() throws IOException {
        Log.d(TAG, "Starting to copy the database!");
        InputStream in = appContext.getAssets().open(MDDataHelper.DB_NAME);
        String fileName = appContext.getDatabasePath(MDDataHelper.DB_NAME).getPath();
        OutputStream out = new FileOutputStream(fileName);
        byte[] data = new byte[1024];
        int len;
        // read returns -1 at end of stream, which ends the loop.
        while((len = in.read(data))>0){
            out.write(data,0,len);
        }
        out.flush();
        out.close();
        in.close();
    }

    /**
     * Counts the database as present only if it opens read-only. Any open failure counts as
     * absent. The handle is closed at once, so only whether it was non-null matters.
     */
    private boolean checkDatabaseExists() {
        boolean result = true;
        try{
            database = SQLiteDatabase.openDatabase(appContext.getDatabasePath(MDDataHelper.DB_NAME).getPath(),
                    null, SQLiteDatabase.OPEN_READONLY);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(database != null){
            database.close();
        }
        result = database == null ? false : true;
        return result;
    }


}
