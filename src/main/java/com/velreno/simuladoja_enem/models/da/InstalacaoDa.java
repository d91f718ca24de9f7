/*
 * Reads the data version from the versao table of the asset-backed database opened through
 * _ServidorDadosDa.
 */
package com.velreno.simuladoja_enem.models.da;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class InstalacaoDa extends _ServidorDadosDa {
    public InstalacaoDa(Context context){
        super(context);
    }

    /**
     * Returns 0 when the table has no rows. With several rows the last one read wins, because each
     * loop pass overwrites versao.
     */
    public int ObterVersaoDados(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int versao = 0;
        try{
            db = this.getReadableDatabase();
            cursor = db.rawQuery("select versao from versao a", null);
            while(cursor.moveToNext()){
                versao = cursor.getInt(0);
            }
        }finally {
            if(cursor != null) cursor.close();
            if(db != null) db.close();
        }
        return versao;
    }
}
