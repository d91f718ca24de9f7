package com.readystatesoftware.sqliteasset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Ponto de extensão do aplicativo sobre o SQLiteAssetHelper: o banco vem de
 * assets/databases/<nome> e é copiado na primeira abertura.
 */
public class _SQLiteAssetHelperCustomizado extends SQLiteAssetHelper {

    public _SQLiteAssetHelperCustomizado(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
