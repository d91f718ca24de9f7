/*
 * Reads a local SQLite question bank for three jobs: building the filter screens of a practice
 * test, checking whether a filter selection still leaves questions, and loading full questions.
 * Each method opens a readable database and groups its reads in a transaction that is marked
 * successful only after every read. It closes cursors and database in finally, so exceptions reach
 * the caller. The filter object holds, per category, the deselected keys or ids, both as lists and
 * as QueryFiltro texts with arguments. Methods turn these into 'not in' clauses on a base query,
 * gated by the SimuladoJaConfiguracao display flags, and bind the arguments in clause order.
 */
package com.velreno.simuladoja_enem.models.da;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaConfiguracao;
import com.velreno.simuladoja_enem.models.entities.Alarme;
import com.velreno.simuladoja_enem.models.entities.Conteudo;
import com.velreno.simuladoja_enem.models.entities.FiltroSimuladoQuestao;
import com.velreno.simuladoja_enem.models.entities.Materia;
import com.velreno.simuladoja_enem.models.entities.Prova;
import com.velreno.simuladoja_enem.models.entities.QueryFiltro;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.QuestaoAlternativa;
import com.velreno.simuladoja_enem.models.entities.QuestaoEnunciado;
import com.velreno.simuladoja_enem.models.entities.QuestaoQuantidade;
import com.velreno.simuladoja_enem.models.entities.QuestaoTrecho;
import com.velreno.simuladoja_enem.models.entities.Simulado;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroCategoria;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroItem;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroSelecionado;

import java.util.ArrayList;

// acessador de dados
public class ProvaQuestaoDa extends _ServidorDadosDa {

    // referencia ao contexto
    Context context;

    /**
     * Passes the context to the superclass, which supplies getReadableDatabase. The context is
     * also kept for the strings, string arrays and drawables used to title categories and to name
     * the no-content entry.
     */
    public ProvaQuestaoDa(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds the expandable filter categories shown before a test is generated: level, banca,
     * orgao, year, cargo, materia and alarm, in that order. Options come from distinct database
     * values. Each option starts selected unless its key or id is in the matching deselected list
     * of filtro, so a null filtro leaves every option selected. The materia category also carries
     * per-materia active-question counts, narrowed by the other categories' exclusions. The last
     * category and its last item are flagged at the end.
     */
    public ArrayList<SimuladoFiltroCategoria> ListarFiltrosQuestoes(FiltroSimuladoQuestao filtro) {

        // define a lista de retorno
        ArrayList<SimuladoFiltroCategoria> categorias = new ArrayList<SimuladoFiltroCategoria>();
        // Reassigned to a fresh list in each category, so no two categories share an item list.
        ArrayList<SimuladoFiltroItem> itens = new ArrayList<SimuladoFiltroItem >();

        // define o cursor
        Cursor c = null;

        // abre o banco de dados
        SQLiteDatabase d = null;

        // There is no catch, so a failed query leaves setTransactionSuccessful uncalled. The
        // finally block still ends the transaction and closes cursor and database before the
        // exception reaches the caller.
        try {

            // abre o banco de dados
            d = getReadableDatabase();
            // The transaction only groups reads. Nothing is written, so ending it without success
            // loses no data.
            d.beginTransaction();

            // Each category is built only when its display flag is on. Its ordem is its 1-based
            // position among the categories actually added, so a disabled category leaves no gap.
            // For example, with the level filter off, BANCA gets ordem 1.
            // exibe o filtro de nivel ?
            if (SimuladoJaConfiguracao.SIMULADO_FILTRO_NIVEL_EXIBIR) {

                // categoria
                SimuladoFiltroCategoria item = new SimuladoFiltroCategoria();

                // define os dados do item
                item.setOrdem(categorias.size() + 1);
                // Each category gets its own tipo string: NIVEL here, then BANCA, ORGAO, ANO,
                // CARGO, MATERIA and ALARME below.
                item.setTipo("NIVEL");
                item.setTitulo(context.getString(R.string.simulado_filtro_nivel));
                item.setIcone(R.drawable.ic_filtro_nivel);
                item.setIsVisivel(true);
                item.setIsExpandido(false);

                // obtem as chaves dos niveis
                String[] nivel_chaves = context.getResources().getStringArray(R.array.simulado_filtro_nivel_tipos_chave);
                // The two resource arrays are read in parallel: the display name for a key sits at
                // the same index. Both arrays must keep the same length and order, or a key gets
                // the wrong name or an index beyond the names array.
                String[] nivel_nomes = context.getResources().getStringArray(R.array.simulado_filtro_nivel_tipos);

                // percorre as chaves e informa as que nao serao usadas
                itens = new ArrayList<SimuladoFiltroItem>();
                // An item built from ("", -1, 2) heads every option list, ahead of the database
                // rows. Because of it, the size check below is always true, so the category is
                // added even when the query returns no rows.
                itens.add(new SimuladoFiltroItem("", -1, 2));
                // Distinct level keys present in prova, sorted by key text. Each key is matched
                // against the resource keys rather than shown directly.
                c = d.rawQuery("select t.nivel from prova t group by t.nivel order by t.nivel ", null);
                while (c.moveToNext()) {

                    // obtem a chave do nivel
                    SimuladoFiltroItem filtro_item = new SimuladoFiltroItem();
                    // Each database key is searched in the resource keys. A key with no match is
                    // dropped, and a matched key gets its 1-based resource index as id. For
                    // example, a key at index 2 yields id 3 with the name at nivel_nomes[2].
                    filtro_item.setChave(c.getString(0));

                    // obtem a chave correta
                    for (int i = 0; i<nivel_chaves.length; i++) {

                        // item correto ?
                        if (nivel_chaves[i].equals(filtro_item.getChave()) ) {

                            // encontra o item nao selecionado
                            boolean isSelecionado = true;
                            // Levels are compared by key string, while the other categories
                            // compare integer ids. A null filtro or a null deselected list keeps
                            // the option selected.
                            if (filtro != null)
                                if (filtro.getNiveisNaoSelecionadosChaves() != null)
                                    if (filtro.getNiveisNaoSelecionadosChaves().contains(filtro_item.getChave()) )
                                        isSelecionado = false;

                            // salva
                            filtro_item.setId(i+1);
                            filtro_item.setTexto(nivel_nomes[i]);
                            filtro_item.setSelecionado(isSelecionado);
                            itens.add(filtro_item);
                        }

                    }

                }
                // Closed here so c can be reused for the next category. The finally block only
                // reaches whichever cursor was assigned last.
                c.close();

                // define os itens
                if (itens.size() > 0) {
                    item.setItens(itens);
                    // Categories are appended in flag order, so the ordem set earlier always
                    // equals this category's position plus one.
                    categorias.add(item);
                }

            }

            // exibe o filtro de banca ?
            if (SimuladoJaConfiguracao.SIMULADO_FILTRO_BANCA_EXIBIR) {

                // categoria
                SimuladoFiltroCategoria item = new SimuladoFiltroCategoria();

                // define os dados do item
                item.setOrdem(categorias.size() + 1);
                item.setTipo("BANCA");
                item.setTitulo(context.getString(R.string.simulado_filtro_banca));
                item.setIcone(R.drawable.ic_filtro_banca);
                item.setIsVisivel(true);
                item.setIsExpandido(false);

                // pula a banca
                itens = new ArrayList<SimuladoFiltroItem>();
                itens.add(new SimuladoFiltroItem("", -1, 2));
                // Bancas in nome_order order, each row giving id and sigla. The option is
                // deselected when its id is in getBancasNaoSelecionadasIds.
                c = d.rawQuery("select t.id, t.sigla from banca t order by t.nome_order ", null);
                while (c.moveToNext()) {

                    // encontra o item nao selecionado
                    boolean isSelecionado = true;
                    if (filtro != null)
                        if (filtro.getBancasNaoSelecionadasIds() != null)
                            if (filtro.getBancasNaoSelecionadasIds().contains(c.getInt(0)) )
                                isSelecionado = false;

                    // salva
                    itens.add(new SimuladoFiltroItem(c.getInt(0), c.getString(1), isSelecionado));
                }
                c.close();

                // define os itens
                if (itens.size() > 0) {
                    item.setItens(itens);
                    categorias.add(item);
                }

            }

            // exibe o filtro de orgao ?
             if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ORGAO_EXIBIR) {

                // categoria
                SimuladoFiltroCategoria item = new SimuladoFiltroCategoria();

                // define os dados do item
                item.setOrdem(categorias.size() + 1);
                item.setTipo("ORGAO");
                item.setTitulo(context.getString(R.string.simulado_filtro_orgao));
                item.setIcone(R.drawable.ic_filtro_orgao);
                item.setIsVisivel(true);
                item.setIsExpandido(false);

                // pula o orgao
                itens = new ArrayList<SimuladoFiltroItem>();
                itens.add(new SimuladoFiltroItem("", -1, 2));
                // Same pattern as banca, on the orgao table: id and sigla in nome_order order,
                // deselected by getOrgaosNaoSelecionadosIds.
                c = d.rawQuery("select t.id, t.sigla from orgao t order by t.nome_order ", null);
                while (c.moveToNext()) {

                    // encontra o item nao selecionado
                    boolean isSelecionado = true;
                    if (filtro != null)
                        if (filtro.getOrgaosNaoSelecionadosIds() != null)
                            if (filtro.getOrgaosNaoSelecionadosIds().contains(c.getInt(0)) )
                                isSelecionado = false;

                    // salva
                    itens.add(new SimuladoFiltroItem(c.getInt(0), c.getString(1), isSelecionado));
                }
                // Closing before the next category matters, since c is overwritten by the year
                // query right after.
                c.close();

                // define os itens
                if (itens.size() > 0) {
                    item.setItens(itens);
                    categorias.add(item);
                }

            }

            // exibe o filtro de ano ?
            if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ANO_EXIBIR) {

                // categoria
                SimuladoFiltroCategoria item = new SimuladoFiltroCategoria();

                // define os dados do item
                item.setOrdem(categorias.size() + 1);
                item.setTipo("ANO");
                item.setTitulo(context.getString(R.string.simulado_filtro_ano));
                item.setIcone(R.drawable.ic_filtro_ano);
                item.setIsVisivel(true);
                item.setIsExpandido(false);

                // pula o ano
                itens = new ArrayList<SimuladoFiltroItem>();
                itens.add(new SimuladoFiltroItem("", -1, 2));
                // Distinct years, newest first. The year is both id and label: column 0 is read
                // once as int and once as string, so a year 2019 becomes id 2019 with text 2019,
                // and deselection is checked against that int.
                c = d.rawQuery("select t.ano from prova t group by t.ano order by t.ano desc ", null);
                while (c.moveToNext()) {

                    // encontra o item nao selecionado
                    boolean isSelecionado = true;
                    if (filtro != null)
                        if (filtro.getAnosNaoSelecionadosIds() != null)
                            if (filtro.getAnosNaoSelecionadosIds().contains(c.getInt(0)) )
                                isSelecionado = false;

                    // salva
                    itens.add(new SimuladoFiltroItem(c.getInt(0), c.getString(0), isSelecionado));
                }
                c.close();

                // define os itens
                if (itens.size() > 0) {
                    item.setItens(itens);
                    categorias.add(item);
                }

            }

            // exibe o filtro de cargo ?
            if (SimuladoJaConfiguracao.SIMULADO_FILTRO_CARGO_EXIBIR) {

                // categoria
                SimuladoFiltroCategoria item = new SimuladoFiltroCategoria();

                // define os dados do item
                item.setOrdem(categorias.size() + 1);
                item.setTipo("CARGO");
                item.setTitulo(context.getString(R.string.simulado_filtro_cargo));
                item.setIcone(R.drawable.ic_filtro_cargo);
                // Cargo is the only category built hidden. Its options and selection state are
                // still loaded, it still takes an ordem, and it can still become the last
                // category.
                item.setIsVisivel(false);
                item.setIsExpandido(false);

                // pula o cargo
                itens = new ArrayList<SimuladoFiltroItem>();
                itens.add(new SimuladoFiltroItem("", -1, 2));
                // Cargo options show nome rather than a sigla, ordered by nome_order.
                c = d.rawQuery("select t.id, t.nome from cargo t order by t.nome_order ", null);
                while (c.moveToNext()) {

                    // encontra o item nao selecionado
                    boolean isSelecionado = true;
                    if (filtro != null)
                        if (filtro.getCargosNaoSelecionadosIds() != null)
                            if (filtro.getCargosNaoSelecionadosIds().contains(c.getInt(0)) )
                                isSelecionado = false;

                    // salva
                    itens.add(new SimuladoFiltroItem(c.getInt(0), c.getString(1), isSelecionado));
                }
                c.close();

                // define os itens
                if (itens.size() > 0) {
                    item.setItens(itens);
                    categorias.add(item);
                }

            }

            // exibe o filtro de materia ?
            if (SimuladoJaConfiguracao.SIMULADO_FILTRO_MATERIAS_EXIBIR) {

                // categoria
                SimuladoFiltroCategoria item = new SimuladoFiltroCategoria();

                // define os dados do item
                item.setOrdem(categorias.size() + 1);
                item.setTipo("MATERIA");
                item.setTitulo(context.getString(R.string.simulado_filtro_materia));
                item.setIcone(R.drawable.ic_filtro_materias);
                item.setIsVisivel(true);
                // Materia is the only category created expanded.
                item.setIsExpandido(true);
                // An empty count object, replaced by the selected total once the rows are read.
                item.setQuantidade(new QuestaoQuantidade());

                // pula os dados
                itens = new ArrayList<SimuladoFiltroItem>();
                // Two heading items, ("", -1, 3) then ("", -1, 2), come before the materia rows.
                // The same pair starts the list built by ListarFiltroMaterias.
                itens.add(new SimuladoFiltroItem("", -1, 3));
                itens.add(new SimuladoFiltroItem("", -1, 2));

                // obtem os filtros
                String query = "select m.id materia_id, m.nome materia_nome, (select count(*) quantidade from prova p, questao q ON p.id = q.prova  and q.materia = m.id and q.ativa = 1 ";
                // Bound values collect here in the same order as their clauses are appended, so
                // the placeholders in the condition texts line up with their arguments.
                ArrayList<String> args = new ArrayList<>();

                // existe filtro ?
                if (filtro != null){
                    // filtra pelo nível da prova?
                    if (SimuladoJaConfiguracao.SIMULADO_FILTRO_NIVEL_EXIBIR &&
                            filtro.getNiveisNaoSelecionadosChavesQuery() != null){

                        // Level is checked first, so its branch rebuilds the base text with its
                        // clause rather than appending, and later conditions append after it. An
                        // exclusion applies only when its category is enabled in configuration and
                        // its condition has at least one argument.
                        QueryFiltro condicao = filtro.getNiveisNaoSelecionadosChavesQuery();
                        // possui condicoes ?
                        if (condicao.getArgs() != null)
                            if (condicao.getArgs().size() > 0) {
                                query = "select m.id materia_id, m.nome materia_nome, (select count(*) quantidade from prova p, questao q ON p.id = q.prova  and q.materia = m.id and q.ativa = 1 " +
                                        " and p.nivel not in (" + condicao.getTexto() + ") ";
                                args.addAll(condicao.getArgs());
                            }
                    }

                    // filtra pela banca da prova ?
                    if (SimuladoJaConfiguracao.SIMULADO_FILTRO_BANCA_EXIBIR &&
                            filtro.getBancasNaoSelecionadasIdsQuery() != null){

                        QueryFiltro condicao = filtro.getBancasNaoSelecionadasIdsQuery();
                        // possui condicoes ?
                        if (condicao.getArgs() != null)
                            if (condicao.getArgs().size() > 0) {
                                // Each later exclusion is appended inside the still-open subquery,
                                // before the parenthesis that closes it after the last condition.
                                query += " and p.banca not in (" + condicao.getTexto() + ") ";
                                args.addAll(condicao.getArgs());
                            }
                    }

                    // filtra pelo orgao da prova ?
                    if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ORGAO_EXIBIR &&
                            filtro.getOrgaosNaoSelecionadosIdsQuery() != null){

                        QueryFiltro condicao = filtro.getOrgaosNaoSelecionadosIdsQuery();
                        // possui condicoes ?
                        if (condicao.getArgs() != null)
                            if (condicao.getArgs().size() > 0) {
                                // Orgao exclusion, added to the subquery like the banca one; its
                                // arguments follow any level and banca arguments already
                                // collected.
                                query += " and p.orgao not in (" + condicao.getTexto() + ") ";
                                args.addAll(condicao.getArgs());
                            }
                    }

                    // filtra pelo cargo da prova ?
                    if (SimuladoJaConfiguracao.SIMULADO_FILTRO_CARGO_EXIBIR &&
                            filtro.getCargosNaoSelecionadosIdsQuery() != null){

                        QueryFiltro condicao = filtro.getCargosNaoSelecionadosIdsQuery();
                        // possui condicoes ?
                        if (condicao.getArgs() != null)
                            if (condicao.getArgs().size() > 0) {
                                // Cargo exclusion applies even though the cargo category is
                                // hidden, as long as its configuration flag is on.
                                query += " and p.cargo not in (" + condicao.getTexto() + ") ";
                                args.addAll(condicao.getArgs());
                            }
                    }

                    // filtra pelo ano da prova ?
                    if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ANO_EXIBIR &&
                            filtro.getAnosNaoSelecionadosIdsQuery() != null){

                        QueryFiltro condicao = filtro.getAnosNaoSelecionadosIdsQuery();
                        // possui condicoes ?
                        if (condicao.getArgs() != null)
                            if (condicao.getArgs().size() > 0) {
                                // Year exclusion, the last condition placed inside the count
                                // subquery.
                                query += " and p.ano not in (" + condicao.getTexto() + ") ";
                                args.addAll(condicao.getArgs());
                            }
                    }

                }

                // Closes the subquery and names its result as column 2. Materias themselves are
                // not filtered, only their counts, so deselected materias still appear with their
                // numbers.
                query += " ) quantidade from materia m order by m.nome_order ";
                // The argument list is converted to the String array rawQuery binds; an empty list
                // binds nothing.
                c = d.rawQuery(query, args.toArray(new String[args.size()]) );
                // Sums the counts of selected materias only. For example, counts 10, 5 and 7 with
                // the second materia deselected give 17, which is stored on the category.
                int total_questoes = 0;
                while (c.moveToNext()) {

                    // encontra o item nao selecionado
                    boolean isSelecionado = true;
                    // Materia selection comes from the id list of the filter, separate from the
                    // query form used by the other methods.
                    if (filtro != null)
                        if (filtro.getMateriasNaoSelecionadasIds() != null)
                            if (filtro.getMateriasNaoSelecionadasIds().contains(c.getInt(0)) )
                                isSelecionado = false;

                    // adiciona o item
                    SimuladoFiltroItem item_data = new SimuladoFiltroItem();
                    // Column 0 is the materia id, column 1 its name and column 2 the filtered
                    // active-question count.
                    item_data.setId(c.getInt(0));
                    item_data.setTexto(c.getString(1));
                    item_data.setQuantidadeQuestoes(c.getInt(2));
                    item_data.setSelecionado(isSelecionado);
                    if(isSelecionado){
                        total_questoes += item_data.getQuantidadeQuestoes();
                    }
                    itens.add(item_data);

                }

                // define os itens
                if (itens.size() > 0) {
                    item.setQuantidade(new QuestaoQuantidade(total_questoes));
                    item.setItens(itens);
                    categorias.add(item);
                }

            }

            // exibe o alarme
            if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ALARME_EXIBIR) {

                // categoria
                SimuladoFiltroCategoria item = new SimuladoFiltroCategoria();

                // define os dados do item
                item.setOrdem(categorias.size() + 1);
                item.setTipo("ALARME");
                item.setTitulo(context.getString(R.string.simulado_filtro_alarme));
                item.setIcone(R.drawable.ic_filtro_alarme);
                item.setIsVisivel(true);
                item.setIsExpandido(false);
                item.setAlarme(new Alarme());

                // adiciona o espaco
                itens = new ArrayList<SimuladoFiltroItem>();
                itens.add(new SimuladoFiltroItem("", -1, 3));

                // define os itens
                if (itens.size() > 0) {
                    // The alarm category carries a new Alarme and one ("", -1, 3) item, with no
                    // query. The materia cursor, not closed in its own section, is closed by the
                    // finally block.
                    item.setItens(itens);
                    categorias.add(item);
                }

            }

            // define a ultima categoria como ultima categoria
            if (categorias.size() > 0) {
                // The final category and its last item are flagged. For the alarm category, that
                // item is its single heading item. With every flag off the list is empty and
                // nothing is flagged.
                int indice = categorias.size() - 1;
                SimuladoFiltroCategoria ultima_categoria = categorias.get(indice);
                if (ultima_categoria != null) {
                    ultima_categoria.setIsUltimaCategoria(true);
                    // define o ultimo item da ultima categoria
                    if (ultima_categoria.getItens() != null)
                        if (ultima_categoria.getItens().size() > 0) {
                            // Only the last item of the last category is flagged here; earlier
                            // categories get no last-item flag from this method.
                            ultima_categoria.getItens().get(ultima_categoria.getItens().size() - 1).setIsUltimoItem(true);
                        }
                }
                categorias.set(indice, ultima_categoria);
            }

            // finaliza a leitura e a lista
            d.setTransactionSuccessful();

        } finally {

            // fecha o cursor
            if (c !=null)
                c.close();

            // fecha o banco de dados
            if (d !=null) {
                d.endTransaction();
                d.close();
            }

        }

        // Returned after the finally block has closed the database.
        return categorias;

    }

    /**
     * Returns the materia options alone, built as in the materia category of
     * ListarFiltrosQuestoes. The list holds two heading items, then one item per materia with its
     * active-question count under the level, banca, orgao, cargo and year exclusions. Each item is
     * selected unless its id is among the deselected materias. Unlike that category, it marks the
     * last item and keeps no selected total.
     */
    public ArrayList<SimuladoFiltroItem> ListarFiltroMaterias(FiltroSimuladoQuestao filtro) {

        // define o cursor
        Cursor c = null;

        // abre o banco de dados
        SQLiteDatabase d = null;

        try {

            // abre o banco de dados
            d = getReadableDatabase();
            // Same read-only transaction pattern as the other methods; it is ended in finally
            // whether or not the method returns normally.
            d.beginTransaction();

            // pula a materia
            ArrayList<SimuladoFiltroItem> itens = new ArrayList<SimuladoFiltroItem>();
            // The heading pair ("", -1, 3) and ("", -1, 2) always occupies the first two
            // positions, so materia rows start at index 2.
            itens.add(new SimuladoFiltroItem("", -1, 3));
            itens.add(new SimuladoFiltroItem("", -1, 2));

            // obtem as materias
            String query = "select m.id materia_id, m.nome materia_nome, (select count(*) quantidade from prova p, questao q ON p.id = q.prova  and q.materia = m.id and q.ativa = 1 ";
            ArrayList<String> args = new ArrayList<>();

            // existe filtro ?
            if (filtro != null){
                // filtra pelo nível da prova?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_NIVEL_EXIBIR &&
                        filtro.getNiveisNaoSelecionadosChavesQuery() != null){

                    QueryFiltro condicao = filtro.getNiveisNaoSelecionadosChavesQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query = "select m.id materia_id, m.nome materia_nome, (select count(*) quantidade from prova p, questao q ON p.id = q.prova  and q.materia = m.id and q.ativa = 1 " +
                                    " and p.nivel not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pela banca da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_BANCA_EXIBIR &&
                        filtro.getBancasNaoSelecionadasIdsQuery() != null){

                    QueryFiltro condicao = filtro.getBancasNaoSelecionadasIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.banca not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo orgao da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ORGAO_EXIBIR &&
                        filtro.getOrgaosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getOrgaosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.orgao not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo cargo da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_CARGO_EXIBIR &&
                        filtro.getCargosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getCargosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.cargo not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo ano da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ANO_EXIBIR &&
                        filtro.getAnosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getAnosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.ano not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

            }

            query += " ) quantidade from materia m order by m.nome_order ";
            // Deselected materias are not excluded from the query; they are listed with selected
            // set to false.
            c = d.rawQuery(query, args.toArray(new String[args.size()]) );
            while (c.moveToNext()) {

                // encontra o item nao selecionado
                boolean isSelecionado = true;
                // A null filtro, or a null deselected list, leaves every materia selected.
                if (filtro != null)
                    if (filtro.getMateriasNaoSelecionadasIds() != null)
                        if (filtro.getMateriasNaoSelecionadasIds().contains(c.getInt(0)) )
                            isSelecionado = false;

                // adiciona o item
                SimuladoFiltroItem item = new SimuladoFiltroItem();
                item.setId(c.getInt(0));
                item.setTexto(c.getString(1));
                item.setQuantidadeQuestoes(c.getInt(2));
                item.setSelecionado(isSelecionado);
                itens.add(item);

            }

            // possui itens ?
            if (itens.size() > 0) {
                // The last item is a materia row when any exist; otherwise it is the second
                // heading item.
                itens.get(itens.size() - 1).setIsUltimoItem(true);
            }

            // finaliza a leitura e a lista
            d.setTransactionSuccessful();

            // Returning inside try still runs the finally block, which ends the transaction
            // already marked successful and closes the database.
            return itens;

        } finally {

            // fecha o cursor
            if (c !=null)
                c.close();

            // fecha o banco de dados
            if (d !=null) {
                d.endTransaction();
                d.close();
            }

        }

    }

    /**
     * Builds, per materia, the list of its contents with active-question counts for a
     * content-level filter. One grouped row per materia and content pair arrives, ordered by
     * materia, then content. The loop folds consecutive rows into Materia objects. Counts respect
     * every enabled exclusion, including deselected materias, so a materia whose questions are all
     * filtered out is absent. All querying runs inside the filtro check, so a null filtro returns
     * an empty list.
     */
    public ArrayList<Materia> ListarFiltroConteudos(FiltroSimuladoQuestao filtro) {

        // define a lista de retorno
        ArrayList<Materia> materias = new ArrayList<Materia>();

        // define o cursor
        Cursor c = null;

        // abre o banco de dados
        SQLiteDatabase d = null;

        try {

            // abre o banco de dados
            d = getReadableDatabase();
            // Begun before the query so the grouped read and loop run in one transaction, ended in
            // finally.
            d.beginTransaction();

            // obtem as materias
            String query = "select count(*) quantidade, m.id materia_id, m.nome materia_nome, m.nome_order materia_ordem, mc.id conteudo_id, mc.nome conteudo_nome, mc.nome_order conteudo_ordem from materia m, prova p, questao q\n" +
                    " LEFT OUTER JOIN banca b ON  b.id = p.banca " +
                    " LEFT OUTER JOIN orgao o ON o.id = p.orgao" +
                    " LEFT OUTER JOIN cargo c ON c.id = p.cargo" +
                    " LEFT OUTER JOIN prova_tipo pt ON pt.id = q.prova_tipo\n" +
                    " LEFT OUTER JOIN materia_conteudo mc ON mc.id = q.conteudo \n" +
                    " where p.id = q.prova and q.materia = m.id and q.ativa = 1 ";
            // The left join on materia_conteudo keeps questions without content. Their conteudo
            // columns are null, and grouping gathers them into one row per materia.
            ArrayList<String> args = new ArrayList<>();

            // existe filtro ?
            if (filtro != null){
                // filtra pelo nível da prova?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_NIVEL_EXIBIR &&
                        filtro.getNiveisNaoSelecionadosChavesQuery() != null){

                    QueryFiltro condicao = filtro.getNiveisNaoSelecionadosChavesQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query = "select count(*) quantidade, m.id materia_id, m.nome materia_nome, m.nome_order materia_ordem, mc.id conteudo_id, mc.nome conteudo_nome, mc.nome_order conteudo_ordem from materia m, prova p, questao q\n" +
                                    " LEFT OUTER JOIN banca b ON  b.id = p.banca " +
                                    " LEFT OUTER JOIN orgao o ON o.id = p.orgao" +
                                    " LEFT OUTER JOIN cargo c ON c.id = p.cargo" +
                                    " LEFT OUTER JOIN prova_tipo pt ON pt.id = q.prova_tipo\n" +
                                    " LEFT OUTER JOIN materia_conteudo mc ON mc.id = q.conteudo \n" +
                                    " where p.id = q.prova and q.materia = m.id and q.ativa = 1 " +
                                    " and p.nivel not in (" + condicao.getTexto() + ") ";
                            // As in the other methods, the level branch replaces the base text, so
                            // it must stay the first condition or earlier clauses would be lost.
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pela banca da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_BANCA_EXIBIR &&
                        filtro.getBancasNaoSelecionadasIdsQuery() != null){

                    QueryFiltro condicao = filtro.getBancasNaoSelecionadasIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            // Banca, orgao, cargo and year exclusions are appended after the where
                            // clause of the outer query, since here there is no subquery.
                            query += " and p.banca not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo orgao da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ORGAO_EXIBIR &&
                        filtro.getOrgaosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getOrgaosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.orgao not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo cargo da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_CARGO_EXIBIR &&
                        filtro.getCargosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getCargosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.cargo not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo ano da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ANO_EXIBIR &&
                        filtro.getAnosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getAnosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.ano not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pela materia da questao ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_MATERIAS_EXIBIR &&
                        filtro.getMateriasNaoSelecionadasIdsQuery() != null){

                    QueryFiltro condicao = filtro.getMateriasNaoSelecionadasIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            // Unlike the materia category, deselected materias are removed from
                            // the rows here, so their contents never appear.
                            query += " and q.materia not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // Grouping includes content id and name, so each content of a materia gets its own
                // count. Ordering by materia_ordem first keeps one materia's rows together, which
                // the materia change check in the loop relies on.
                query += " group by m.id, m.nome, mc.id, mc.nome order by materia_ordem, conteudo_ordem ";
                // Executed only inside the filtro check; with a null filtro c stays null and the
                // finally block skips it.
                c = d.rawQuery(query, args.toArray(new String[args.size()]) );
                int quantidade_questoes = 0;
                int materia_id = 0;
                // A sentinel with id 0 makes the first row start a new materia. Its id fails the
                // greater-than-zero check, so it is never saved.
                Materia materia = new Materia(0, "");
                Conteudo conteudo = null;
                while (c.moveToNext()) {

                    // define os dados do item
                    quantidade_questoes = c.getInt(0);
                    // Column 0 is the grouped count and column 1 the materia id used to detect a
                    // change of materia.
                    materia_id = c.getInt(1);

                    // cria o conteudo
                    conteudo = new Conteudo();
                    conteudo.setNome(c.getString(5));
                    conteudo.setSelecionado(true);
                    // Every content starts selected and is then overwritten by the deselection
                    // check below.
                    conteudo.setQuantidadeQuestoes(quantidade_questoes);

                    // informa o id do conteudo
                    if (!TextUtils.isEmpty(conteudo.getNome()) && (conteudo.getNome().length()>0)
                        ) {
                        try {
                            // Column 5 is the content name. When it is null or empty the row
                            // counts as the no-content group and gets id 0, and a failure reading
                            // the id also falls back to 0.
                            conteudo.setId(c.getInt(4));
                        } catch (Exception ex) {
                            conteudo.setId(0);
                        }
                    } else {
                        conteudo.setId(0);
                    }

                    // encontra o item nao selecionado
                    boolean isSelecionado = true;
                    // A real content is looked up by its own id. The no-content entry is tracked
                    // by materia id instead, so deselecting the no-content entry of materia 4 puts
                    // 4 in getMateriasConteudosNulosNaoSelecionadosIds.
                    if (conteudo.getId() > 0) {
                        if (filtro.getConteudosNaoSelecionadosIds() != null)
                            if (filtro.getConteudosNaoSelecionadosIds().contains(conteudo.getId()) )
                                isSelecionado = false;
                    } else {
                        if (filtro.getMateriasConteudosNulosNaoSelecionadosIds() != null)
                            if (filtro.getMateriasConteudosNulosNaoSelecionadosIds().contains(materia_id) )
                                isSelecionado = false;
                    }

                    // define o selecionado do conteudo
                    conteudo.setSelecionado(isSelecionado);

                    // materia nao foi adicionada ?
                    if (materia.getId() != materia_id) {

                        // salva a materia anterior
                        if (materia.getId() > 0) {
                            // When the materia changes, the finished one gets a heading
                            // Conteudo(-1, "", 2) at index 0, ahead of its no-content entry, and
                            // is saved before the new one starts.
                            materia.getConteudos().add(0, new Conteudo(-1, "", 2));
                            materias.add(materia);
                        }

                        // cria a nova materia
                        materia = new Materia(materia_id, c.getString(2));
                        // Each materia built here gets the materia icon and the
                        // MATERIA_COM_CONTEUDO tipo.
                        materia.setIcone(R.drawable.ic_filtro_materias);
                        materia.setTipo("MATERIA_COM_CONTEUDO");

                    }

                    // sem conteudo ?
                    if (conteudo.getId() == 0) {
                        // The no-content entry gets a localized name and goes to the front, before
                        // any named content already added for the materia.
                        conteudo.setNome(context.getString(R.string.simulado_novo_sem_conteudo));
                        materia.getConteudos().add(0, conteudo);
                    } else {
                        materia.getConteudos().add(conteudo);
                    }
                }

                // Flushes the last materia, since no later row triggers its save; skipped when no
                // rows came back.
                if (materia.getId() > 0) {
                    materia.getConteudos().add(0, new Conteudo(-1, "", 2));
                    materias.add(materia);
                }

            }

            // finaliza a leitura e a lista
            d.setTransactionSuccessful();

        } finally {

            // fecha o cursor
            if (c !=null)
                c.close();

            // fecha o banco de dados
            if (d !=null) {
                d.endTransaction();
                d.close();
            }

        }

        return materias;

    }

    /**
     * Fills the questions already listed in a simulado with prova data, statements, alternatives
     * and alternative text pieces, matching rows to list entries by question id. It writes into
     * the Questao objects obtained from getQuestoes and returns the same simulado, so list order
     * holds whatever order the rows arrive in. A null simulado is returned untouched, and so is
     * one with id 0, without opening the database.
     */
    public Simulado ListarQuestoesSimulado(Simulado simulado) {

        // simulado existe ?
        if (simulado == null)
            return simulado;

        // define o cursor
        Cursor c = null;
        Cursor c_enunciados = null;
        Cursor c_alternativas = null;
        Cursor c_trecho = null;

        // abre o banco de dados
        SQLiteDatabase d = null;

        try {

            // nao esta relacionado a um simulado ?
            if (simulado.getId() == 0)
                return simulado;

            // abre o banco de dados
            d = getReadableDatabase();
            d.beginTransaction();

            // incializa o cursor com os dados
            String query = "select q.id, p.id prova_id, p.nivel, b.sigla banca_sigla, o.sigla orgao_sigla, p.ano, p.semestre, c.nome cargo_nome, p.informacoes, pt.nome provatipo, q.numero,  q.ativa, q.resposta, q.enumeracao, m.id materia_id, m.nome materia_nome,  mc.id conteudo_id, mc.nome conteudo_nome from materia m, prova p, questao q " +
                    " LEFT OUTER JOIN banca b ON  b.id = p.banca " +
                    " LEFT OUTER JOIN orgao o ON o.id = p.orgao" +
                    " LEFT OUTER JOIN cargo c ON c.id = p.cargo" +
                    " LEFT OUTER JOIN prova_tipo pt ON pt.id = q.prova_tipo " +
                    " LEFT OUTER JOIN materia_conteudo mc ON mc.id = q.conteudo" +
                    " where p.id = q.prova and q.materia = m.id  ";
            // There is no q.ativa condition here, unlike ListarQuestoes, so a listed question that
            // is inactive is still loaded, and setAtivo records its flag.
            ArrayList<String> args = new ArrayList<>();

            // existe lista de questoes ?
            ArrayList<Questao> questoes = simulado.getQuestoes();
            // With an empty list the id restriction is left out and the query covers every
            // question. The matching loop below has no entries to fill, so the simulado comes back
            // unchanged.
            if (questoes.size() > 0) {

                // adiciona a restriçao para incluir apenas as questoes
                query += " and q.id in ( ";
                // Each id adds ", ?" to the text and its value to the arguments, and substring(1)
                // cuts the leading comma. For three ids, ", ?, ?, ?" becomes " ?, ?, ?".
                String ids = "";
                if (questoes != null) {
                    for (int i = 0; i < questoes.size(); i++) {
                        ids += ", ?";
                        args.add(String.valueOf(questoes.get(i).getId()));
                    }
                    ids = ids.substring(1, ids.length());
                }
                query += ids + " ) ";

            }
            // Bound arguments are the question ids as strings, in list order, matching the
            // placeholders just built.
            c = d.rawQuery(query, args.toArray(new String[args.size()]));

            // define os dados
            Questao questao;
            QuestaoEnunciado enunciado;
            QuestaoAlternativa alternativa;
            QuestaoTrecho trecho;
            String[] colunas = null;
            String[] argumentos = null;
            ArrayList<QuestaoEnunciado> enunciados = null;
            ArrayList<QuestaoAlternativa> alternativas = null;
            ArrayList<QuestaoTrecho> trechos = null;

            // para cada questao
            while (c.moveToNext()) {

                // encontra a questao
                for (int i_quest = 0; i_quest < questoes.size(); i_quest++) {

                    // deve salvar a questao ?
                    questao = questoes.get(i_quest);
                    // Each row is compared with every list entry without stopping at the first
                    // match, so duplicate ids in the list are each filled; rows matching no entry
                    // are ignored.
                    if (questao.getId() == c.getInt(0)) {

                        // inicializa a questao
                        Prova prova = new Prova();
                        // Prova fields come from the main row. Banca and orgao siglas and the
                        // cargo name are null when the left join finds no row.
                        prova.setId(c.getInt(1));
                        prova.setNivel(c.getString(2));
                        prova.setBanca(c.getString(3));
                        prova.setOrgao(c.getString(4));
                        prova.setAno(c.getInt(5));
                        prova.setSemestreMes(c.getString(6));
                        prova.setCargo(c.getString(7));
                        prova.setInformacoesAdicionais(c.getString(8));

                        // Columns follow the select list: 9 is the prova type name, 10 the
                        // question number, 11 the active flag with 1 meaning active, 12 the
                        // correct alternative id, 13 the enumeracao, 15 the materia name and 17
                        // the content name.
                        questao.setProva(prova);
                        questao.setTipoProva(c.getString(9));
                        questao.setNumeroQuestaoEdital(c.getString(10));
                        questao.setAtivo((c.getInt(11) == 1));
                        questao.setAlternativaCertaId(c.getInt(12));
                        questao.setEnumeracao(c.getString(13));
                        questao.setMateria(c.getString(15));
                        questao.setConteudo(c.getString(17));

                        // carrega os dados
                        colunas = new String[]{"id", "sequencia", "texto", "imagem"};
                        // The question id is bound as a string argument for the selection
                        // "questao=?".
                        argumentos = new String[]{String.valueOf(questao.getId())};
                        enunciados = new ArrayList<QuestaoEnunciado>();
                        // Statement parts of this question, ordered by sequencia. The query runs
                        // once per matched question while the main cursor stays open.
                        c_enunciados = d.query("questao_enunciado", colunas, "questao=?", argumentos, null, null, "sequencia");

                        while (c_enunciados.moveToNext()) {

                            // adiciona o enunciado
                            enunciado = new QuestaoEnunciado();
                            enunciado.setId(c_enunciados.getInt(0));
                            enunciado.setSequencia(c_enunciados.getInt(1));
                            enunciado.setTextoHTML(c_enunciados.getString(2));
                            enunciado.setImagem(c_enunciados.getString(3));
                            enunciados.add(enunciado);

                        }
                        // Closed right away so the next question can reopen c_enunciados. The
                        // finally block covers a cursor left open by an exception.
                        if (c_enunciados != null)
                            c_enunciados.close();

                        // define os enunciados
                        questao.setEnunciados(enunciados);

                        // carrega as alternativas
                        colunas = new String[]{"id", "sequencia"};
                        argumentos = new String[]{String.valueOf(questao.getId())};
                        alternativas = new ArrayList<QuestaoAlternativa>();
                        // The first pass reads only alternative ids and order. Texts are loaded in
                        // a second pass, after this cursor closes.
                        c_alternativas = d.query("questao_alternativa", colunas, "questao=?", argumentos, null, null, "sequencia");
                        while (c_alternativas.moveToNext()) {

                            // adiciona a alternativa
                            alternativa = new QuestaoAlternativa();
                            alternativa.setId(c_alternativas.getInt(0));
                            alternativa.setSequencia(c_alternativas.getInt(1));
                            // Each alternative copies the enumeracao of its question, read from
                            // column 13.
                            alternativa.setEnumeracao(questao.getEnumeracao());
                            alternativas.add(alternativa);

                        }
                        if (c_alternativas != null)
                            c_alternativas.close();

                        // percorre as alternativas e pega o seus dados
                        for (int i_dados = 0; i_dados < alternativas.size(); i_dados++) {

                            // dados da alternativa
                            alternativa = alternativas.get(i_dados);
                            colunas = new String[]{"id", "sequencia", "texto", "imagem"};
                            argumentos = new String[]{String.valueOf(alternativa.getId())};
                            trechos = new ArrayList<QuestaoTrecho>();
                            // One query per alternative for its text pieces, ordered by sequencia.
                            // A question with five alternatives costs five such queries.
                            c_trecho = d.query("questao_alternativa_trecho", colunas, "alternativa=?", argumentos, null, null, "sequencia");
                            while (c_trecho.moveToNext()) {

                                // adiciona o trecho
                                trecho = new QuestaoTrecho();
                                trecho.setId(c_trecho.getInt(0));
                                trecho.setSequencia(c_trecho.getInt(1));
                                trecho.setTextoHTML(c_trecho.getString(2));
                                trecho.setImagem(c_trecho.getString(3));
                                trechos.add(trecho);

                            }
                            // Trechos are attached before the cursor closes; the list is complete
                            // once the loop ends.
                            alternativa.setTrechos(trechos);
                            if (c_trecho != null)
                                c_trecho.close();

                        }

                        // define as alternativas
                        questao.setAlternativas(alternativas);
                    }

                }
            }

            // finaliza a leitura e a lista
            d.setTransactionSuccessful();

        } finally {

            // fecha o cursor
            if (c !=null)
                c.close();

            // fecha o cursor
            if (c_enunciados !=null)
                c_enunciados.close();

            // fecha o cursor
            if (c_alternativas !=null)
                c_alternativas.close();

            // fecha o cursor
            if (c_trecho !=null)
                c_trecho.close();

            // fecha o banco de dados
            if (d !=null) {
                // Ending the transaction before closing keeps the begin, end and close order used
                // by every method here.
                d.endTransaction();
                d.close();
            }

        }

        return simulado;

    }

    /**
     * Draws a random set of active questions allowed by the filter, up to the number the user
     * chose, and builds each one fully. Exclusions cover level, banca, orgao, cargo, year and
     * materia, plus contents when getFiltrarPorConteudo is true. Questions get sequencia 1, 2, 3
     * in the order drawn and start with no user answer.
     */
    public ArrayList<Questao> ListarQuestoes(FiltroSimuladoQuestao filtro) {

        // define a lista de retorno
        ArrayList<Questao> questoes = new ArrayList<Questao>();

        // define o cursor
        Cursor c = null;
        Cursor c_enunciados = null;
        Cursor c_alternativas = null;
        Cursor c_trecho = null;

        // abre o banco de dados
        SQLiteDatabase d = null;

        try {

            // abre o banco de dados
            d = getReadableDatabase();
            // Reads, including the per-question child queries, all share this transaction.
            d.beginTransaction();

            // incializa o cursor com os dados
            String query = "select q.id, p.id prova_id, p.nivel, b.sigla banca_sigla, o.sigla orgao_sigla, p.ano, p.semestre, c.nome cargo_nome, p.informacoes, pt.nome provatipo, q.numero, q.ativa, q.resposta, q.enumeracao, m.id materia_id, m.nome materia_nome, mc.id conteudo_id, mc.nome conteudo_nome from materia m, prova p, questao q\n" +
                    "LEFT OUTER JOIN banca b ON  b.id = p.banca " +
                    " LEFT OUTER JOIN orgao o ON o.id = p.orgao" +
                    " LEFT OUTER JOIN cargo c ON c.id = p.cargo" +
                    " LEFT OUTER JOIN prova_tipo pt ON pt.id = q.prova_tipo\n" +
                    "LEFT OUTER JOIN materia_conteudo mc ON mc.id = q.conteudo" +
                    " where p.id = q.prova and q.materia = m.id and q.ativa = 1 ";
            ArrayList<String> args = new ArrayList<>();
            // Becomes the SQL limit; it is set from getQuantidadeDefinidaUsuario when a filter is
            // given.
            int quantidadeQuestoes = 0;

            // existe filtro ?
            if (filtro != null){
                // filtra pelo nível da prova?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_NIVEL_EXIBIR &&
                        filtro.getNiveisNaoSelecionadosChavesQuery() != null){

                    QueryFiltro condicao = filtro.getNiveisNaoSelecionadosChavesQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            // The level branch replaces the base text with its clause added; the
                            // other conditions append after it.
                            query = "select q.id, p.id prova_id, p.nivel, b.sigla banca_sigla, o.sigla orgao_sigla, p.ano, p.semestre, c.nome cargo_nome, p.informacoes, pt.nome provatipo, q.numero, q.ativa, q.resposta, q.enumeracao, m.id materia_id, m.nome materia_nome, mc.id conteudo_id, mc.nome conteudo_nome from materia m, prova p, questao q\n" +
                                    "LEFT OUTER JOIN banca b ON  b.id = p.banca " +
                                    " LEFT OUTER JOIN orgao o ON o.id = p.orgao" +
                                    " LEFT OUTER JOIN cargo c ON c.id = p.cargo" +
                                    " LEFT OUTER JOIN prova_tipo pt ON pt.id = q.prova_tipo\n" +
                                    "LEFT OUTER JOIN materia_conteudo mc ON mc.id = q.conteudo" +
                                    " where p.id = q.prova and q.materia = m.id and q.ativa = 1 " +
                                    " and p.nivel not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pela banca da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_BANCA_EXIBIR &&
                        filtro.getBancasNaoSelecionadasIdsQuery() != null){

                    QueryFiltro condicao = filtro.getBancasNaoSelecionadasIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.banca not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo orgao da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ORGAO_EXIBIR &&
                        filtro.getOrgaosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getOrgaosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.orgao not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo cargo da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_CARGO_EXIBIR &&
                        filtro.getCargosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getCargosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.cargo not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo ano da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ANO_EXIBIR &&
                        filtro.getAnosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getAnosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.ano not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pela materia da questao ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_MATERIAS_EXIBIR &&
                        filtro.getMateriasNaoSelecionadasIdsQuery() != null){

                    QueryFiltro condicao = filtro.getMateriasNaoSelecionadasIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and q.materia not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo conteudo da questao ?
                if (filtro.getFiltrarPorConteudo()) {

                    // existe condicao direta de conteudo
                    if (filtro.getConteudosNaoSelecionadosIdsQuery() != null) {
                        // The content condition keeps questions with no content. A null q.conteudo
                        // makes 'not in' yield null, which fails the where clause, so the 'is
                        // null' branch is needed to keep them.
                        QueryFiltro condicao = filtro.getConteudosNaoSelecionadosIdsQuery();
                        // possui condicoes ?
                        if (condicao.getArgs() != null)
                            if (condicao.getArgs().size() > 0) {
                                query += " and (q.conteudo not in (" + condicao.getTexto() + " ) or q.conteudo is null) ";
                                args.addAll(condicao.getArgs());
                            }
                    }

                    // existe condicao direta de conteudos nulos
                    if (filtro.getMateriasConteudosNulosNaoSelecionadosIdsQuery() != null) {
                        // Questions without content are excluded separately, by negating the
                        // condition text the filter builds for materias whose no-content entry is
                        // deselected.
                        QueryFiltro condicao = filtro.getMateriasConteudosNulosNaoSelecionadosIdsQuery();
                        // possui condicoes ?
                        if (condicao.getArgs() != null)
                            if (condicao.getArgs().size() > 0) {
                                query += " and not (" + condicao.getTexto() + ") ";
                                args.addAll(condicao.getArgs());
                            }
                    }

                }

                // restringe a quantidade de questoes
                quantidadeQuestoes = filtro.getQuantidadeDefinidaUsuario();

            }

            // RANDOM() shuffles the filtered rows and the limit keeps the first ones, so each call
            // can return a different set. The count is concatenated as an int rather than bound.
            query += " order by RANDOM() limit " + quantidadeQuestoes;
            // Arguments are bound in the order their clauses were appended: level, banca, orgao,
            // cargo, year, materia, content, then no-content.
            c = d.rawQuery(query, args.toArray(new String[args.size()]));

            // define os dados
            Questao questao;
            QuestaoEnunciado enunciado;
            QuestaoAlternativa alternativa;
            QuestaoTrecho trecho;
            String[] colunas = null;
            String[] argumentos = null;
            ArrayList<QuestaoEnunciado> enunciados = null;
            ArrayList<QuestaoAlternativa> alternativas = null;
            ArrayList<QuestaoTrecho> trechos = null;

            // para cada questao
            int quest_atual = 0;
            while (c.moveToNext()) {

                // inicializa a questao
                quest_atual += 1;
                Prova prova = null;
                // A new Questao per row, so the returned list never shares objects with earlier
                // calls.
                questao = new Questao();
                // Sequencia counts rows in the order drawn, starting at 1.
                questao.setSequencia(quest_atual);
                questao.setId(c.getInt(0));
                prova = new Prova();
                prova.setId(c.getInt(1));
                prova.setNivel(c.getString(2));
                prova.setBanca(c.getString(3));
                prova.setOrgao(c.getString(4));
                prova.setAno(c.getInt(5));
                prova.setSemestreMes(c.getString(6));
                prova.setCargo(c.getString(7));
                prova.setInformacoesAdicionais(c.getString(8));

                questao.setProva(prova);
                questao.setTipoProva(c.getString(9));
                questao.setNumeroQuestaoEdital(c.getString(10));
                questao.setAtivo((c.getInt(11) == 1));
                questao.setAlternativaCertaId(c.getInt(12));
                questao.setEnumeracao(c.getString(13));
                questao.setMateria(c.getString(15));
                questao.setConteudo(c.getString(17));
                // Starts with no alternative chosen by the user.
                questao.setAlternativaUsuarioId(0);

                // carrega os dados
                colunas = new String[]{"id", "sequencia", "texto", "imagem"};
                argumentos = new String[]{String.valueOf(questao.getId())};
                enunciados = new ArrayList<QuestaoEnunciado>();
                // Same per-question loading as in ListarQuestoesSimulado: statement parts, then
                // alternatives, then each alternative's text pieces, all ordered by sequencia.
                c_enunciados = d.query("questao_enunciado", colunas, "questao=?", argumentos, null, null, "sequencia");

                while (c_enunciados.moveToNext()) {

                    // adiciona o enunciado
                    enunciado = new QuestaoEnunciado();
                    enunciado.setId(c_enunciados.getInt(0));
                    enunciado.setSequencia(c_enunciados.getInt(1));
                    enunciado.setTextoHTML(c_enunciados.getString(2));
                    enunciado.setImagem(c_enunciados.getString(3));
                    enunciados.add(enunciado);

                }
                if (c_enunciados != null)
                    c_enunciados.close();

                // define os enunciados
                questao.setEnunciados(enunciados);

                // carrega as alternativas
                colunas = new String[]{"id", "sequencia"};
                argumentos = new String[]{String.valueOf(questao.getId())};
                alternativas = new ArrayList<QuestaoAlternativa>();
                // Alternative ids come first; the text pieces are fetched after this cursor is
                // closed.
                c_alternativas = d.query("questao_alternativa", colunas, "questao=?", argumentos, null, null, "sequencia");
                while (c_alternativas.moveToNext()) {

                    // adiciona a alternativa
                    alternativa = new QuestaoAlternativa();
                    alternativa.setId(c_alternativas.getInt(0));
                    alternativa.setSequencia(c_alternativas.getInt(1));
                    alternativa.setEnumeracao(questao.getEnumeracao());
                    alternativas.add(alternativa);

                }
                if (c_alternativas != null)
                    c_alternativas.close();

                // percorre as alternativas e pega o seus dados
                for (int i_dados = 0; i_dados < alternativas.size(); i_dados++) {

                    // dados da alternativa
                    alternativa = alternativas.get(i_dados);
                    colunas = new String[]{"id", "sequencia", "texto", "imagem"};
                    argumentos = new String[]{String.valueOf(alternativa.getId())};
                    trechos = new ArrayList<QuestaoTrecho>();
                    // One query per alternative, bound to the alternative id.
                    c_trecho = d.query("questao_alternativa_trecho", colunas, "alternativa=?", argumentos, null, null, "sequencia");
                    while (c_trecho.moveToNext()) {

                        // adiciona o trecho
                        trecho = new QuestaoTrecho();
                        trecho.setId(c_trecho.getInt(0));
                        trecho.setSequencia(c_trecho.getInt(1));
                        trecho.setTextoHTML(c_trecho.getString(2));
                        trecho.setImagem(c_trecho.getString(3));
                        trechos.add(trecho);

                    }
                    alternativa.setTrechos(trechos);
                    if (c_trecho != null)
                        c_trecho.close();

                }

                // adiciona na lista de questoes
                questao.setAlternativas(alternativas);
                // Added only after its alternatives are complete, so the returned list holds
                // finished questions in random order.
                questoes.add(questao);

            }

            // finaliza a leitura e a lista
            d.setTransactionSuccessful();

        } finally {

            // fecha o cursor
            if (c !=null)
                c.close();

            // fecha o cursor
            if (c_enunciados !=null)
                c_enunciados.close();

            // fecha o cursor
            if (c_alternativas !=null)
                c_alternativas.close();

            // fecha o cursor
            if (c_trecho !=null)
                c_trecho.close();

            // fecha o banco de dados
            if (d !=null) {
                d.endTransaction();
                d.close();
            }

        }

        return questoes;

    }

    /**
     * Reports whether the current selection leaves anything to take. With filtro_com_conteudo
     * false, it checks each enabled category on its own: its possui flag becomes whether rows
     * remain after excluding only that category's deselected values. With it true, it checks only
     * the content selection. Both modes then count active questions under all enabled exclusions,
     * adding content conditions only in content mode, and set possuiQuestoes from that count.
     */
    public SimuladoFiltroSelecionado ObterFiltroSelecionado(FiltroSimuladoQuestao filtro, boolean filtro_com_conteudo) {

        // define a lista de retorno
        SimuladoFiltroSelecionado filtro_selecionado = new SimuladoFiltroSelecionado();

        // define o cursor
        Cursor c = null;

        // abre o banco de dados
        SQLiteDatabase d = null;

        try {

            // abre o banco de dados
            d = getReadableDatabase();
            // Reads only; the transaction is ended in finally like the others.
            d.beginTransaction();

            // caso nao deva filtrar pelo conteudo
            if (!filtro_com_conteudo) {

                // exibe o filtro de nivel ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_NIVEL_EXIBIR &&
                        filtro.getNiveisNaoSelecionadosChavesQuery() != null &&
                        filtro.getNiveisNaoSelecionadosChavesQuery().getArgs() != null &&
                        filtro.getNiveisNaoSelecionadosChavesQuery().getArgs().size() > 0) {

                    // obtem as chaves dos niveis
                    String[] nivel_chaves = context.getResources().getStringArray(R.array.simulado_filtro_nivel_tipos_chave);
                    String[] nivel_nomes = context.getResources().getStringArray(R.array.simulado_filtro_nivel_tipos);

                    // inicializa a query
                    String query = "";
                    ArrayList<String> args = new ArrayList<>();
                    QueryFiltro args_filtro = null;

                    // percorre as chaves e informa as que nao serao usadas
                    query = "select count(*) quantidade from prova t where not nivel in (";
                    // Counts provas whose level is not deselected. If every prova has a deselected
                    // level the count is 0 and possuiNivel becomes false.
                    args_filtro = filtro.getNiveisNaoSelecionadosChavesQuery();
                    query += args_filtro.getTexto() + ") ";
                    args.addAll(args_filtro.getArgs());
                    c = d.rawQuery(query, args.toArray(new String[args.size()]));
                    // count(*) always returns one row, so the loop reads it once; the break just
                    // stops after it.
                    while (c.moveToNext()) {
                        int total = c.getInt(0);
                        filtro_selecionado.setPossuiNivel((total > 0));
                        break;
                    }
                    c.close();

                } else {
                    // With the category disabled or nothing deselected, the category cannot empty
                    // the selection and is reported as present.
                    filtro_selecionado.setPossuiNivel(true);
                }

                // exibe o filtro de banca ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_BANCA_EXIBIR &&
                        filtro.getBancasNaoSelecionadasIdsQuery() != null &&
                        filtro.getBancasNaoSelecionadasIdsQuery().getArgs() != null &&
                        filtro.getBancasNaoSelecionadasIdsQuery().getArgs().size() > 0) {

                    // inicializa a query
                    String query = "";
                    ArrayList<String> args = new ArrayList<>();
                    QueryFiltro args_filtro = null;

                    // percorre as chaves e informa as que nao serao usadas
                    query = "select count(*) quantidade from prova t where not banca in (";
                    args_filtro = filtro.getBancasNaoSelecionadasIdsQuery();
                    query += args_filtro.getTexto() + ") ";
                    args.addAll(args_filtro.getArgs());
                    // Banca, orgao, cargo and year repeat the level check on the prova table, each
                    // ignoring the other categories' exclusions.
                    c = d.rawQuery(query, args.toArray(new String[args.size()]));
                    while (c.moveToNext()) {
                        int total = c.getInt(0);
                        filtro_selecionado.setPossuiBanca((total > 0));
                        break;
                    }
                    c.close();

                } else {
                    filtro_selecionado.setPossuiBanca(true);
                }

                // exibe o filtro de orgao ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ORGAO_EXIBIR &&
                        filtro.getOrgaosNaoSelecionadosIdsQuery() != null &&
                        filtro.getOrgaosNaoSelecionadosIdsQuery().getArgs() != null &&
                        filtro.getOrgaosNaoSelecionadosIdsQuery().getArgs().size() > 0) {

                    // inicializa a query
                    String query = "";
                    ArrayList<String> args = new ArrayList<>();
                    QueryFiltro args_filtro = null;

                    // percorre as chaves e informa as que nao serao usadas
                    query = "select count(*) quantidade from prova t where not orgao in (";
                    // Counts provas outside the deselected orgaos, with no regard to the other
                    // categories.
                    args_filtro = filtro.getOrgaosNaoSelecionadosIdsQuery();
                    query += args_filtro.getTexto() + ") ";
                    args.addAll(args_filtro.getArgs());
                    c = d.rawQuery(query, args.toArray(new String[args.size()]));
                    while (c.moveToNext()) {
                        int total = c.getInt(0);
                        filtro_selecionado.setPossuiOrgao((total > 0));
                        break;
                    }
                    c.close();

                } else {
                    filtro_selecionado.setPossuiOrgao(true);
                }

                // exibe o filtro de cargo ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_CARGO_EXIBIR &&
                        filtro.getCargosNaoSelecionadosIdsQuery() != null &&
                        filtro.getCargosNaoSelecionadosIdsQuery().getArgs() != null &&
                        filtro.getCargosNaoSelecionadosIdsQuery().getArgs().size() > 0) {

                    // inicializa a query
                    String query = "";
                    ArrayList<String> args = new ArrayList<>();
                    QueryFiltro args_filtro = null;

                    // percorre as chaves e informa as que nao serao usadas
                    query = "select count(*) quantidade from prova t where not cargo in (";
                    // Counts provas outside the deselected cargos; this runs even though the cargo
                    // category is hidden in the filter list.
                    args_filtro = filtro.getCargosNaoSelecionadosIdsQuery();
                    query += args_filtro.getTexto() + ") ";
                    args.addAll(args_filtro.getArgs());
                    c = d.rawQuery(query, args.toArray(new String[args.size()]));
                    while (c.moveToNext()) {
                        int total = c.getInt(0);
                        filtro_selecionado.setPossuiCargo((total > 0));
                        break;
                    }
                    c.close();

                } else {
                    filtro_selecionado.setPossuiCargo(true);
                }

                // exibe o filtro de ano ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ANO_EXIBIR &&
                        filtro.getAnosNaoSelecionadosIdsQuery() != null &&
                        filtro.getAnosNaoSelecionadosIdsQuery().getArgs() != null &&
                        filtro.getAnosNaoSelecionadosIdsQuery().getArgs().size() > 0) {

                    // inicializa a query
                    String query = "";
                    ArrayList<String> args = new ArrayList<>();
                    QueryFiltro args_filtro = null;

                    // percorre as chaves e informa as que nao serao usadas
                    query = "select count(*) quantidade from prova t where not ano in (";
                    // Counts provas outside the deselected years.
                    args_filtro = filtro.getAnosNaoSelecionadosIdsQuery();
                    query += args_filtro.getTexto() + ") ";
                    args.addAll(args_filtro.getArgs());
                    c = d.rawQuery(query, args.toArray(new String[args.size()]));
                    while (c.moveToNext()) {
                        int total = c.getInt(0);
                        filtro_selecionado.setPossuiAno((total > 0));
                        break;
                    }
                    c.close();

                } else {
                    filtro_selecionado.setPossuiAno(true);
                }

                // exibe o filtro de materia ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_MATERIAS_EXIBIR &&
                        filtro.getMateriasNaoSelecionadasIdsQuery() != null &&
                        filtro.getMateriasNaoSelecionadasIdsQuery().getArgs() != null &&
                        filtro.getMateriasNaoSelecionadasIdsQuery().getArgs().size() > 0) {

                    // inicializa a query
                    String query = "";
                    ArrayList<String> args = new ArrayList<>();
                    QueryFiltro args_filtro = null;

                    // percorre as chaves e informa as que nao serao usadas
                    query = "select count(*) quantidade from questao t where not t.materia in (";
                    args_filtro = filtro.getMateriasNaoSelecionadasIdsQuery();
                    query += args_filtro.getTexto() + ") ";
                    args.addAll(args_filtro.getArgs());
                    // The materia check counts questao rows directly, with no join to prova and no
                    // active-question condition.
                    c = d.rawQuery(query, args.toArray(new String[args.size()]));
                    while (c.moveToNext()) {
                        int total = c.getInt(0);
                        filtro_selecionado.setPossuiMateria((total > 0));
                        break;
                    }
                    c.close();

                } else {
                    filtro_selecionado.setPossuiMateria(true);
                }

            } else {

                // deve filtrar pelo conteudo ?
                if ((filtro.getFiltrarPorConteudo()) &&
                        (filtro.getMateriasNaoSelecionadasIdsQuery() != null) &&
                        (filtro.getMateriasNaoSelecionadasIdsQuery().getArgs() != null) &&
                        (filtro.getMateriasNaoSelecionadasIdsQuery().getArgs().size()) > 0 &&
                        (filtro.getConteudosNaoSelecionadosIdsQuery() != null) &&
                        (filtro.getConteudosNaoSelecionadosIdsQuery().getArgs() != null) &&
                        (filtro.getConteudosNaoSelecionadosIdsQuery().getArgs().size()) > 0
                        ) {

                    // inicializa a query
                    String query = "";
                    // Runs only when content filtering is on and both the materia and content
                    // exclusions have arguments; otherwise possuiConteudo is set true.
                    ArrayList<String> args = new ArrayList<>();

                    // percorre as chaves e informa as que nao serao usadas
                    query = "select count(*) quantidade from questao q where not q.materia in (";
                    QueryFiltro materia_filtro = filtro.getMateriasNaoSelecionadasIdsQuery();
                    QueryFiltro conteudo_filtro = filtro.getConteudosNaoSelecionadosIdsQuery();
                    // Counts questions outside deselected materias whose content is not deselected
                    // or is null; the null case is kept because 'not in' gives null for a null
                    // content. Materia arguments are added before content arguments to match
                    // clause order.
                    query += materia_filtro.getTexto() + ") and (q.conteudo not in  (" +
                            conteudo_filtro.getTexto() + ") or q.conteudo is null) ";
                    args.addAll(materia_filtro.getArgs());
                    args.addAll(conteudo_filtro.getArgs());

                    // existe condicao direta de conteudos nulos
                    if (filtro.getMateriasConteudosNulosNaoSelecionadosIdsQuery() != null) {
                        QueryFiltro condicao = filtro.getMateriasConteudosNulosNaoSelecionadosIdsQuery();
                        // possui condicoes ?
                        if (condicao.getArgs() != null)
                            if (condicao.getArgs().size() > 0) {
                                // Further removes no-content questions of materias whose
                                // no-content entry is deselected.
                                query += " and not (" + condicao.getTexto() + ") ";
                                args.addAll(condicao.getArgs());
                            }
                    }

                    // executa o comando
                    c = d.rawQuery(query, args.toArray(new String[args.size()]));
                    while (c.moveToNext()) {
                        int total = c.getInt(0);
                        filtro_selecionado.setPossuiConteudo((total > 0));
                        break;
                    }
                    c.close();

                } else {
                    filtro_selecionado.setPossuiConteudo(true);
                }

            }

            // obtem os filtros
            String query = "select count(*) quantidade from materia m, prova p, questao q\n" +
                    "LEFT OUTER JOIN banca b ON  b.id = p.banca " +
                    " LEFT OUTER JOIN orgao o ON o.id = p.orgao" +
                    " LEFT OUTER JOIN cargo c ON c.id = p.cargo" +
                    " LEFT OUTER JOIN prova_tipo pt ON pt.id = q.prova_tipo\n" +
                    "where p.id = q.prova and q.materia = m.id and q.ativa = 1 ";
            // The final count joins prova and materia and keeps only active questions, so it
            // mirrors the rows ListarQuestoes could draw, without the limit.
            ArrayList<String> args = new ArrayList<>();

            // existe filtro ?
            if (filtro != null){

                // filtra pelo nível da prova?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_NIVEL_EXIBIR &&
                        filtro.getNiveisNaoSelecionadosChavesQuery() != null){

                    QueryFiltro condicao = filtro.getNiveisNaoSelecionadosChavesQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            // As elsewhere, the level branch rebuilds the base text, so it has to
                            // run before the other conditions are appended.
                            query = "select count(*) quantidade from materia m, prova p, questao q\n" +
                                    "LEFT OUTER JOIN banca b ON  b.id = p.banca " +
                                    " LEFT OUTER JOIN orgao o ON o.id = p.orgao" +
                                    " LEFT OUTER JOIN cargo c ON c.id = p.cargo" +
                                    " LEFT OUTER JOIN prova_tipo pt ON pt.id = q.prova_tipo\n" +
                                    "where p.id = q.prova and q.materia = m.id and q.ativa = 1 " +
                                    " and p.nivel not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pela banca da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_BANCA_EXIBIR &&
                        filtro.getBancasNaoSelecionadasIdsQuery() != null){

                    QueryFiltro condicao = filtro.getBancasNaoSelecionadasIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.banca not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo orgao da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ORGAO_EXIBIR &&
                        filtro.getOrgaosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getOrgaosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.orgao not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo cargo da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_CARGO_EXIBIR &&
                        filtro.getCargosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getCargosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.cargo not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pelo ano da prova ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_ANO_EXIBIR &&
                        filtro.getAnosNaoSelecionadosIdsQuery() != null){

                    QueryFiltro condicao = filtro.getAnosNaoSelecionadosIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            query += " and p.ano not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // filtra pela materia da questao ?
                if (SimuladoJaConfiguracao.SIMULADO_FILTRO_MATERIAS_EXIBIR &&
                        filtro.getMateriasNaoSelecionadasIdsQuery() != null){

                    QueryFiltro condicao = filtro.getMateriasNaoSelecionadasIdsQuery();
                    // possui condicoes ?
                    if (condicao.getArgs() != null)
                        if (condicao.getArgs().size() > 0) {
                            // Materia exclusion applies in both modes, so the total always leaves
                            // out deselected materias when that category is enabled.
                            query += " and q.materia not in (" + condicao.getTexto() + ") ";
                            args.addAll(condicao.getArgs());
                        }
                }

                // deve filtrar pelo conteudo
                if (filtro_com_conteudo) {

                    // filtra pelo conteudo da questao ?
                    if (filtro.getFiltrarPorConteudo()) {

                        // existe condicao direta de conteudos
                        if (filtro.getConteudosNaoSelecionadosIdsQuery() != null) {
                            // Content conditions are added only in content mode and only when
                            // getFiltrarPorConteudo is true, matching the conditions
                            // ListarQuestoes uses.
                            QueryFiltro condicao = filtro.getConteudosNaoSelecionadosIdsQuery();
                            // possui condicoes ?
                            if (condicao.getArgs() != null)
                                if (condicao.getArgs().size() > 0) {
                                    query += " and (q.conteudo not in (" + condicao.getTexto() + ") or q.conteudo is null) ";
                                    args.addAll(condicao.getArgs());
                                }
                        }

                        // existe condicao direta de conteudos nulos
                        if (filtro.getMateriasConteudosNulosNaoSelecionadosIdsQuery() != null) {
                            QueryFiltro condicao = filtro.getMateriasConteudosNulosNaoSelecionadosIdsQuery();
                            // possui condicoes ?
                            if (condicao.getArgs() != null)
                                if (condicao.getArgs().size() > 0) {
                                    query += " and not (" + condicao.getTexto() + ") ";
                                    args.addAll(condicao.getArgs());
                                }
                        }

                    }

                }

                // executa o comando
                c = d.rawQuery(query, args.toArray(new String[args.size()]));
                // The count row is read once. possuiQuestoes is set only inside the filtro check.
                while (c.moveToNext()) {
                    int total = c.getInt(0);
                    filtro_selecionado.setPossuiQuestoes((total > 0));
                    break;
                }

            }

            // finaliza a leitura e a lista
            d.setTransactionSuccessful();

        } finally {

            // fecha o cursor
            if (c !=null)
                c.close();

            // fecha o banco de dados
            if (d !=null) {
                // The cursor is already closed above before this; closing the database last
                // releases the connection opened by getReadableDatabase.
                d.endTransaction();
                d.close();
            }

        }

        // Flags that the chosen mode does not set keep whatever the new SimuladoFiltroSelecionado
        // holds.
        return filtro_selecionado;

    }

}
