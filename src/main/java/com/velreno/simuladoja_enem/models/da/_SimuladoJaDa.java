/*
 * Opens the app's own results database, SimuladoJa.db, at version 1 and creates its schema on
 * first open. The simulado table holds one row per exam, with dates and durations in seconds. The
 * simulado_questao table links each exam (its simulado column holds simulado.id) to question ids,
 * with their order and the user's answer. limparBancoDados empties both tables.
 */
package com.velreno.simuladoja_enem.models.da;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class _SimuladoJaDa extends SQLiteOpenHelper {

    private static final int VERSAO = 1;
    private static final String DATABASE = "SimuladoJa.db";

    public _SimuladoJaDa(Context contexto){
        super(contexto, DATABASE, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE simulado (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " data_segundos REAL," +
                " data_formatada TEXT," +
                " duracao_segundos REAL," +
                " questao_quantidade INTEGER," +
                " acerto_quantidade INTEGER," +
                " provas_texto TEXT," +
                " materias_texto TEXT," +
                " concluido INTEGER);");

        db.execSQL("CREATE TABLE simulado_questao" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " simulado INTEGER," +
                " questao INTEGER," +
                " sequencia INTEGER," +
                " resposta_usuario INTEGER);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int versaoAtual)
    {
    }

    /**
     * Deletes every row of both tables in one transaction, link rows before exam rows. Either both
     * tables are emptied or, if a delete throws, neither is.
     */
    public void limparBancoDados()
    {
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            db.beginTransaction();
            db.delete("simulado_questao", null, null);
            db.delete("simulado", null, null);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            db.close();
        }
    }

    private static boolean atualizandoParaVersao2(SQLiteDatabase db){
        return true;
    }

}
