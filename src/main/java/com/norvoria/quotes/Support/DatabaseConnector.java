package com.norvoria.quotes.Support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps one SQLite database through DatabaseOpenHelper at schema version 1. Insert and delete open
 * a writable connection and close it again within the same call.
 */
public class DatabaseConnector {
    // デ?ー?ベ?ー?スの名前
    private static final String DB_NAME = "FavouriteImages";

    private SQLiteDatabase database; // データ?ベー?ス?
    private DatabaseOpenHelper dbOpenHelper; // ＳQＬiteＯｐｅｎＨｅｌ?ｐｅｒ?

    public DatabaseConnector(Context context) {
        // クラス・ＤａｔａＢａｓｅＯｐｅｎＨｅｌ?ｐｅｒ?をイ?ンス?タ?ンスと?して?、?データ?ベー?スの作成と?管理に?用いる?
        dbOpenHelper = new DatabaseOpenHelper(context, DB_NAME, null, 1);
    }

    // データ?ベー?スの接?続を行う?
    public SQLiteDatabase open() throws SQLException {
        // データ?ベー?スに?書き込み用に?データ?ベー?スへの接?続を確?店する?
        database = dbOpenHelper.getWritableDatabase();
        return database;
        // データ?ベー?スの接?続を値?として返す?
    }

    // データ?ベー?スの接?続を取り?消す?
    public void close() {
// データ?ベー?スが接?続されていれば?、取り?消す?
        if (database != null)
            database.close();
    }

    // データ?ベー?スの中に?イメ?ー?ジを格?納する?
    public void insertImage(String id, String url, int lc, String txt, String an) {
        ContentValues newImage = new ContentValues();
        newImage.put("id", id);
        newImage.put("url", url);
        newImage.put("lc", lc);
        newImage.put("txt", txt);
        newImage.put("an", an);
        open();

        database.insert("images", null, newImage);
        close(); // データ?ベー?スと切り?離す?
    }

    // 全てのイメ?ー?ジを取り出す?
    public Cursor getAllImages() {
        // Runs on the connection from the last open(), so call open() first and read the cursor
        // before close().
        return database.query("images", new String[]{"_id", "url", "lc", "txt", "an"},
                null, null, null, null,
                "name");//"名前"とい?う欄を基?準にし?表示する?

    }

    // ＿ｉｄで指定?した?一つのイメ?ー?ジを取り出す?
    public Cursor getOneImage(long id) {
        // The numeric _id is appended to the selection as is. Like getAllImages, this needs an
        // open connection.
        return database.query("images", null, "_id="+id, null,
                null, null, null);
    }

    // データ?ベー?スから一つのイメ?ー?ジを削除する?
    public void deleteImage(String topic) {
        open(); // データ?ベー?スを開く?
        // Matches the id column, not _id. The topic is bound through the ? placeholder rather than
        // placed in the SQL text.
        database.delete("images", "id=?",
                new String[]{topic});
        close(); // データ?ベー?スと切り?離す?
    }

    // 全てのイメ?ー?ジを削除する?
    public void deleteAllImages() {
        open();
        // A null where clause removes every row in images.
        database.delete("images", null, null);
        close(); // デ?ー?タベ?ー?スと切り?離す?
    }


}
