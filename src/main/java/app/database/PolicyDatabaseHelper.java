/*
 * Opens a writable SQLite database through SQLiteOpenHelper and keeps a database version in
 * AppPreferences in line with the app's package versionCode. onCreate creates nothing and
 * onUpgrade only rewrites the stored version, so no schema work happens here. open() must run
 * before upgrade() or close(), since both use the database field that open() sets.
 */
package app.database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.AppPreferences;

public class PolicyDatabaseHelper extends SQLiteOpenHelper {

    private Context context;
    private SQLiteDatabase database = null;

    public PolicyDatabaseHelper(Context ctx, String name) {
        super(ctx, name, null, 1);
        context = ctx;
    }

    public void upgrade(){
        onUpgrade(database, AppPreferences.getInstance().getDbVersion(), getAppVersionCode());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int version, int currentVersion) {
        // Example: a stored 3 with versionCode 5 stores 5; a stored value equal to or above the
        // current one is left as is.
        if (version < currentVersion) {
            AppPreferences.getInstance().setDbVersion(getAppVersionCode());
        }
    }

    @Override
    public void close() {
        database.close();
        System.out.println("DB: Conexión cerrada.");
    }

    public int getAppVersionCode() {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException unused) {
            return 0;
        }
    }

    public void open() {
        database = getWritableDatabase();
        System.out.println("DB: Conexion OK");
    }

}
