/*
 * Keeps a small SQLite database, FavouriteImages, opened through DatabaseOpenHelper at version 1,
 * and reads and writes an images table with id, url, lc, txt and an columns. Each insert and
 * delete method opens a writable connection, runs one statement and closes it again. The two query
 * methods use the database field directly, so they depend on an earlier open() call whose
 * connection is still open.
 */
package com.norvoria.quotes.Support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseConnector {
    // データベースの名前
    private static final String DB_NAME = "FavouriteImages";

    /**
     * Holds the connection from the latest open(), and the query methods read it as it is.
     */
    private SQLiteDatabase database; // データベース
    private DatabaseOpenHelper dbOpenHelper; // SQLiteOpenHelper

    public DatabaseConnector(Context context) {
        // クラス・DatabaseOpenHelperをインスタンスとして、データベースの作成と管理に用いる
        dbOpenHelper = new DatabaseOpenHelper(context, DB_NAME, null, 1);
    }

    // データベースの接続を行う
    public SQLiteDatabase open() throws SQLException {
        // データベースに書き込み用にデータベースへの接続を確立する
        database = dbOpenHelper.getWritableDatabase();
        return database;
        // データベースの接続を値として返す
    }

    // データベースの接続を取り消す
    public void close() {
// データベースが接続されていれば、取り消す
        if (database != null)
            database.close();
    }

    // データベースの中にイメージを格納する
    public void insertImage(String id, String url, int lc, String txt, String an) {
        ContentValues newImage = new ContentValues();
        newImage.put("id", id);
        newImage.put("url", url);
        newImage.put("lc", lc);
        newImage.put("txt", txt);
        newImage.put("an", an);
        // The connection is opened just before the insert, so it lives only for this one
        // statement.
        open();

        database.insert("images", null, newImage);
        close(); // データベースと切り離す
    }

    // 全てのイメージを取り出す
    public Cursor getAllImages() {
        return database.query("images", new String[]{"_id", "url", "lc", "txt", "an"},
                null, null, null, null,
                "name");//"名前"という欄を基準にして表示する

    }

    // _idで指定した一つのイメージを取り出す
    public Cursor getOneImage(long id) {
        // The numeric id is joined into the selection text, so id 7 gives _id=7, and null columns
        // return every column of the matching row.
        return database.query("images", null, "_id="+id, null,
                null, null, null);
    }

    // データベースから一つのイメージを削除する
    public void deleteImage(String topic) {
        open(); // データベースを開く
        // This matches the text id column rather than _id, and passes the value as a bound
        // argument.
        database.delete("images", "id=?",
                new String[]{topic});
        close(); // データベースと切り離す
    }

    // 全てのイメージを削除する
    public void deleteAllImages() {
        open();
        // A null where clause deletes every row in the table.
        database.delete("images", null, null);
        close(); // データベースと切り離す
    }


}
