/*
 * Reads and writes practice exam records (simulado) and their per-question rows (simulado_questao)
 * in the local database opened by the _SimuladoJaDa helper. Novo inserts an exam with its
 * questions, Atualizar rewrites them, Excluir removes both, and Obter loads one back. Listar,
 * ObterMediaDiasConsecutivos and ObterMediaPeriodo read only concluded exams (concluido = 1) for
 * history and totals. Dates and durations are stored as seconds and turned back into milliseconds
 * on read. Each method opens its own database handle and closes it in a finally block. The writing
 * methods wrap all their statements in one transaction, so an exception leaves no partial rows.
 */
package com.velreno.simuladoja_enem.models.da;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;
import com.velreno.simuladoja_enem.models.entities.Duracao;
import com.velreno.simuladoja_enem.models.entities.ListaFiltro;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.Simulado;
import com.velreno.simuladoja_enem.models.entities.SimuladoResolvido;

import java.util.ArrayList;

public class SimuladoDa extends _SimuladoJaDa {

    Context context;

    public SimuladoDa(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Inserts the exam row and then one simulado_questao row per question, all in one transaction.
     * Returns 0 for a null argument. Otherwise it returns the row id from insert, which the
     * simulado also receives through setId.
     */
    public long Novo(Simulado simulado)
    {
        if(simulado == null) return 0;
        long id = 0;
        SQLiteDatabase db = null;
        try
        {
            db = this.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();

            // A missing start time is stored as 0 seconds and an empty formatted date, so the row
            // still has values for the date filters and the day grouping.
            if(simulado.getDataHoraInicio() != null)
            {
                values.put("data_segundos", simulado.getDataHoraInicio().getTotalEmSegundos());
                values.put("data_formatada", simulado.getDataHoraInicio().formatado(UtilitarioAplicacao.FORMATO_DATA));
            }
            else
            {
                values.put("data_segundos", 0);
                values.put("data_formatada", "");
            }

            if(simulado.getDuracao() != null)
            {
                values.put("duracao_segundos", simulado.getDuracao().getTotalEmSegundos());
            }
            else
            {
                values.put("duracao_segundos", 0);
            }

            values.put("concluido", simulado.getIsConcluido() ? 1 : 0);
            values.put("questao_quantidade", simulado.getQuestoesQuantidade());
            values.put("acerto_quantidade", simulado.getAcertosQuantidade());
            values.put("provas_texto", simulado.getProvasTexto());
            values.put("materias_texto", simulado.getMateriasTexto());
            // insert gives -1 on failure, and the id > 0 check below then skips inserting the
            // question rows.
            id = db.insert("simulado", null, values);
            simulado.setId(id);

            //inclusao de questoes do simulado
            if(id > 0 && simulado.getQuestoes() != null && simulado.getQuestoes().size() > 0){
                Questao questao;
                for(int i=0; i<simulado.getQuestoes().size(); i++){
                    questao = simulado.getQuestoes().get(i);
                    values = new ContentValues();
                    values.put("simulado", simulado.getId());
                    values.put("questao", questao.getId());
                    values.put("sequencia", questao.getSequencia());
                    values.put("resposta_usuario", questao.getAlternativaUsuarioId());
                    // The generated link row id is stored on the question, so a later Atualizar
                    // call updates this row instead of inserting a second one.
                    questao.setIdQuestaoSimulado(db.insert("simulado_questao", null, values));
                }
            }
            // Without this call endTransaction rolls back everything above, for example when an
            // exception leaves the try block early.
            db.setTransactionSuccessful();
            return simulado.getId();
        }
        finally
        {
            if(db != null)
            {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Rewrites the exam's columns by id and then syncs its questions. The simulado must already
     * carry the id assigned by Novo, because the update matches on it and changes no row
     * otherwise.
     */
    public void Atualizar(Simulado simulado)
    {
        if(simulado == null) return;
        SQLiteDatabase db = null;
        try
        {
            db = this.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();

            if(simulado.getDataHoraInicio() != null)
            {
                values.put("data_segundos", simulado.getDataHoraInicio().getTotalEmSegundos());
                values.put("data_formatada", simulado.getDataHoraInicio().formatado(UtilitarioAplicacao.FORMATO_DATA));
            }
            else
            {
                values.put("data_segundos", 0);
                values.put("data_formatada", "");
            }

            if(simulado.getDuracao() != null)
            {
                values.put("duracao_segundos", simulado.getDuracao().getTotalEmSegundos());
            }
            else
            {
                values.put("duracao_segundos", 0);
            }

            values.put("concluido", simulado.getIsConcluido() ? 1 : 0);
            values.put("questao_quantidade", simulado.getQuestoesQuantidade());
            values.put("acerto_quantidade", simulado.getAcertosQuantidade());
            values.put("provas_texto", simulado.getProvasTexto());
            values.put("materias_texto", simulado.getMateriasTexto());
            db.update("simulado", values, "id=?", new String[]{String.valueOf(simulado.getId())});

            Questao questao;
            if(simulado.getQuestoes() != null && simulado.getQuestoes().size() > 0){
                for(int i=0; i<simulado.getQuestoes().size(); i++) {
                    questao = simulado.getQuestoes().get(i);
                    values = new ContentValues();
                    values.put("sequencia", questao.getSequencia());
                    values.put("resposta_usuario", questao.getAlternativaUsuarioId());
                    // A question that has a link row id (> 0) only gets its sequence and user
                    // answer changed. A question without one gets a new row tied to this exam and
                    // question, and the new id is stored back on it.
                    if (questao.getIdQuestaoSimulado() > 0) {
                        db.update("simulado_questao", values, "id=?", new String[]{String.valueOf(questao.getIdQuestaoSimulado())});
                    } else {
                        values.put("simulado", simulado.getId());
                        values.put("questao", questao.getId());
                        questao.setIdQuestaoSimulado(db.insert("simulado_questao", null, values));
                    }
                }
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            if(db != null)
            {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Deletes the exam and its question rows together in one transaction. The id must not be null,
     * because it is turned into a string for both filters.
     */
    public void Excluir(Long id)
    {
        SQLiteDatabase db = null;
        try
        {
            db = this.getWritableDatabase();
            db.beginTransaction();
            db.delete("simulado", "id=?",  new String[]{id.toString()});
            db.delete("simulado_questao", "simulado=?", new String[]{id.toString()});
            db.setTransactionSuccessful();
        }
        finally
        {
            if(db != null)
            {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Loads one exam with its question links, or returns null when no row has this id. Only id,
     * start time, duration and the concluded flag are read, so the counts and the provas/materias
     * texts stay unset. Each Questao carries only its link id, question id, sequence and user
     * answer.
     */
    public Simulado Obter(long idSimulado)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Simulado simulado = null;
        try
        {
            db = this.getReadableDatabase();
            db.beginTransaction();

            String[] columns = { "id", "data_segundos", "duracao_segundos", "concluido" };
            cursor = db.query("simulado", columns,  "id=?", new String[]{String.valueOf(idSimulado)}, null, null, null);

            if(cursor.moveToNext())
            {
                simulado = new Simulado();
                simulado.setId(cursor.getInt(0));
                // Seconds are multiplied by 1000 because the DataCalendario and Duracao
                // constructors here take milliseconds. For example, a stored duration of 90
                // becomes 90000.
                simulado.setDataHoraInicio(new DataCalendario(cursor.getLong(1) * 1000));
                simulado.setDuracao(new Duracao(cursor.getLong(2) * 1000));
                simulado.setIsConcluido(cursor.getInt(3) == 1);
            }
            // Closed here because the cursor variable is reused for the question query; the
            // finally block closes that second cursor.
            if(cursor != null) cursor.close();

            if(simulado != null){
                ArrayList<Questao> questoes = new ArrayList<>();
                Questao questao;

                columns = new String[] {"id", "questao", "sequencia", "resposta_usuario"};
                cursor = db.query("simulado_questao", columns, "simulado=?", new String[]{String.valueOf(idSimulado)}, null, null, null);

                while(cursor.moveToNext()){
                    questao = new Questao();
                    questao.setIdQuestaoSimulado(cursor.getInt(0));
                    questao.setId(cursor.getInt(1));
                    questao.setSequencia(cursor.getInt(2));
                    questao.setAlternativaUsuarioId(cursor.getInt(3));
                    questoes.add(questao);
                }
                simulado.setQuestoes(questoes);
            }

            db.setTransactionSuccessful();
            return simulado;
        }
        finally
        {
            if(cursor != null) cursor.close();
            if(db != null)
            {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Lists concluded exams, optionally limited to a date range, sorted by start time.
     * ordemCrescente must be non-null because it is unboxed. True sorts oldest first and false
     * sorts newest first.
     */
    public ArrayList<SimuladoResolvido> Listar(ListaFiltro filtro, Boolean ordemCrescente)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<SimuladoResolvido> simulados;
        try {
            db = this.getReadableDatabase();

            //consulta os simulados concluidos: id, data em segundos, duracao, quantidades de questoes e acertos, provas e materias
            String sql = "select s.id, s.data_segundos, s.duracao_segundos, s.questao_quantidade, s.acerto_quantidade, s.provas_texto, s.materias_texto  from simulado s where s.concluido = 1 ";

            ArrayList<String> argumentos = new ArrayList<>();

            if (filtro != null) {

                // Placeholders and their arguments are appended in the same order, so the start
                // bound always comes before the end bound in the array. The start date is passed
                // through inicio() and the end date through fim() before both are compared in
                // seconds.
                if (filtro.getDataInicio() != null) {
                    sql += " and s.data_segundos >= ? ";
                    argumentos.add(String.valueOf(filtro.getDataInicio().inicio().getTotalEmSegundos()));
                }

                if (filtro.getDataFinal() != null) {
                    sql += " and s.data_segundos <= ? ";
                    argumentos.add(String.valueOf(filtro.getDataFinal().fim().getTotalEmSegundos()));

                }
            }

            if (ordemCrescente)
                sql += " order by s.data_segundos ";
            else
                sql += " order by s.data_segundos desc ";

            cursor = db.rawQuery(sql, argumentos.toArray(new String[argumentos.size()]));
            simulados = new ArrayList<>();
            SimuladoResolvido simulado;
            while (cursor.moveToNext()) {
                simulado = new SimuladoResolvido();
                simulado.setId(cursor.getInt(0));
                simulado.setDataHoraInicio(new DataCalendario(cursor.getLong(1) * 1000));
                simulado.setDuracao(new Duracao(cursor.getLong(2) * 1000));
                simulado.setQuestoesQuantidade(cursor.getInt(3));
                simulado.setAcertosQuantidade(cursor.getInt(4));
                simulado.setProvasTexto(cursor.getString(5));
                simulado.setMateriasTexto(cursor.getString(6));
                simulados.add(simulado);
            }
        }
        finally
        {
            if(cursor != null) cursor.close();
            if(db != null) db.close();
        }

        return simulados;
    }

    /**
     * Counts the current run of consecutive days that have concluded exams, and sums their
     * questions and correct answers. Rows come one per formatted date, newest first. Today's date
     * can match only once, because dataComp is then set to null. After that, each row must equal
     * dataAnteriorComp, which steps back one day per match, and the first other date ends the
     * loop. Example: exams today, yesterday, two days ago and four days ago give dias = 3. With
     * none today but exams yesterday and the day before, dias = 2.
     */
    public SimuladoResolvido ObterMediaDiasConsecutivos(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SimuladoResolvido simulado;

        try {
            db = this.getReadableDatabase();
            ArrayList<String> argumentos = new ArrayList<>();
            String sql = "select s.data_formatada, sum(s.questao_quantidade) questao_quantidade, sum(s.acerto_quantidade) acerto_quantidade ";
            sql += " from simulado s where s.concluido = 1 ";
            sql += " group by s.data_formatada order by s.data_segundos desc";

            cursor = db.rawQuery(sql, argumentos.toArray(new String[argumentos.size()]));
            // Both comparison dates are built through inicio() and compared as strings in
            // FORMATO_DATA, the same format that Novo and Atualizar store in data_formatada.
            DataCalendario dataComp = new DataCalendario().inicio();
            DataCalendario dataAnteriorComp = new DataCalendario().addDays(-1).inicio();
            simulado = new SimuladoResolvido();
            String dataFormatada;
            int dias = 0;
            int questoesQuantidade = 0;
            int acertosQuantidade = 0;
            //conta hoje (se houver) e os dias anteriores seguidos com simulado concluido
            while (cursor.moveToNext()) {
                dataFormatada = cursor.getString(0);
                if(dataComp != null && dataFormatada.equals(dataComp.formatado(UtilitarioAplicacao.FORMATO_DATA))){
                    dias++;
                    questoesQuantidade += cursor.getInt(1);
                    acertosQuantidade += cursor.getInt(2);
                    dataComp = null;
                }else if(dataFormatada.equals(dataAnteriorComp.formatado(UtilitarioAplicacao.FORMATO_DATA))) {
                    dias++;
                    questoesQuantidade += cursor.getInt(1);
                    acertosQuantidade += cursor.getInt(2);
                    dataAnteriorComp = dataAnteriorComp.addDays(-1);
                }else{
                    break;
                }
            }
            simulado.setDias(dias);
            simulado.setQuestoesQuantidade(questoesQuantidade);
            simulado.setAcertosQuantidade(acertosQuantidade);
        }
        finally
        {
            if(cursor != null) cursor.close();
            if(db != null) db.close();
        }
        return simulado;
    }

    /**
     * Sums questions and correct answers over concluded exams in the optional date range, using
     * the same bounds as Listar. An aggregate query without group by returns a single row, so the
     * loop reads just that row. The dias field is not set here.
     */
    public SimuladoResolvido ObterMediaPeriodo(ListaFiltro filtro){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SimuladoResolvido simulado;
        try {
            db = this.getReadableDatabase();
            String sql = "select sum(s.questao_quantidade) questao_quantidade, sum(s.acerto_quantidade) acerto_quantidade ";
            sql += " from simulado s where s.concluido = 1 ";
            ArrayList<String> argumentos = new ArrayList<>();
            if (filtro != null) {

                if (filtro.getDataInicio() != null) {
                    sql += " and s.data_segundos >= ? ";
                    argumentos.add(String.valueOf(filtro.getDataInicio().inicio().getTotalEmSegundos()));
                }

                if (filtro.getDataFinal() != null) {
                    sql += " and s.data_segundos <= ? ";
                    argumentos.add(String.valueOf(filtro.getDataFinal().fim().getTotalEmSegundos()));

                }
            }

            cursor = db.rawQuery(sql, argumentos.toArray(new String[argumentos.size()]));
            simulado = new SimuladoResolvido();
            int questoesQuantidade = 0;
            int acertosQuantidade = 0;
            while (cursor.moveToNext()) {
                questoesQuantidade = cursor.getInt(0);
                acertosQuantidade = cursor.getInt(1);
            }
            simulado.setQuestoesQuantidade(questoesQuantidade);
            simulado.setAcertosQuantidade(acertosQuantidade);
        }
        finally
        {
            if(cursor != null) cursor.close();
            if(db != null) db.close();
        }
        return simulado;
    }
}
