/*
 * Keeps the filter exclusions a user made for a question search: for each category it holds a list
 * of keys or ids marked as not selected, along with a lazily built QueryFiltro for that list. A
 * QueryFiltro holds a SQL fragment of `?` placeholders and their values as strings.
 * Comma-separated text goes in through the String setters and comes back out through the matching
 * Texto getters. adicionarItemFiltro and removerItemFiltro choose a list by a type label. Every
 * change made through a setter clears that list's cached QueryFiltro, so the next Query getter
 * call rebuilds it from the current contents. The class also stores a user-chosen quantity and a
 * content-filter flag.
 */
package com.velreno.simuladoja_enem.models.entities;

import java.util.ArrayList;

/**
 * Each list field is paired with a Query field that caches what was built from it. The cache stays
 * valid only while the list is unchanged, so any code that changes a list must also clear its
 * Query field. The setters do this.
 */
public class FiltroSimuladoQuestao {
    /**
     * Starts at zero and is only stored and returned here; nothing in this class reads it.
     */
    private int quantidadeDefinidaUsuario=0;

    private ArrayList<String> niveisNaoSelecionadosChaves;
    /**
     * A null value means the placeholder fragment has not been built since the last change, or the
     * list gave nothing to build. In that case the getter returns null again.
     */
    private QueryFiltro niveisNaoSelecionadosChavesQuery;
    private ArrayList<Integer> bancasNaoSelecionadasIds;
    private QueryFiltro bancasNaoSelecionadasIdsQuery;
    private ArrayList<Integer> orgaosNaoSelecionadosIds;
    private QueryFiltro orgaosNaoSelecionadosIdsQuery;
    private ArrayList<Integer> cargosNaoSelecionadosIds;
    private QueryFiltro cargosNaoSelecionadosIdsQuery;
    private ArrayList<Integer> anosNaoSelecionadosIds;
    private QueryFiltro anosNaoSelecionadosIdsQuery;

    private ArrayList<Integer> materiasNaoSelecionadasIds;
    private QueryFiltro materiasNaoSelecionadasIdsQuery;

    private ArrayList<Integer> conteudosNaoSelecionadosIds;
    private QueryFiltro conteudosNaoSelecionadosIdsQuery;

    /**
     * The query built from this list is not a placeholder list. It is a chain of OR-ed
     * materia/conteudo-null conditions; see getMateriasConteudosNulosNaoSelecionadosIdsQuery.
     */
    private ArrayList<Integer> materiasConteudosNulosNaoSelecionadosIds;
    private QueryFiltro materiasConteudosNulosNaoSelecionadosIdsQuery;

    /**
     * Only stored and returned by this class; no method here reads it when building queries.
     */
    private boolean filtrarPorConteudo=false;

    /**
     * Every list starts empty and non-null. The add and remove methods call indexOf on the list
     * right away, so they depend on it not being null. Every cache starts null, so the first Query
     * call builds it.
     */
    public FiltroSimuladoQuestao() {
        this.filtrarPorConteudo = false;
        this.niveisNaoSelecionadosChaves = new ArrayList<String>();
        this.niveisNaoSelecionadosChavesQuery = null;
        this.bancasNaoSelecionadasIds = new ArrayList<Integer>();
        this.bancasNaoSelecionadasIdsQuery = null;
        this.orgaosNaoSelecionadosIds = new ArrayList<Integer>();
        this.orgaosNaoSelecionadosIdsQuery = null;
        this.cargosNaoSelecionadosIds = new ArrayList<Integer>();
        this.cargosNaoSelecionadosIdsQuery = null;
        this.anosNaoSelecionadosIds = new ArrayList<Integer>();
        this.anosNaoSelecionadosIdsQuery = null;
        this.materiasNaoSelecionadasIds = new ArrayList<Integer>();
        this.materiasNaoSelecionadasIdsQuery = null;  //Materias sem conteudo
        this.conteudosNaoSelecionadosIds = new ArrayList<Integer>();
        this.conteudosNaoSelecionadosIdsQuery = null;
        this.materiasConteudosNulosNaoSelecionadosIds = new ArrayList<Integer>();
        this.materiasConteudosNulosNaoSelecionadosIdsQuery = null; //Materias com conteudo null
    }

    public int getQuantidadeDefinidaUsuario() {
        return quantidadeDefinidaUsuario;
    }

    public void setQuantidadeDefinidaUsuario(int quantidadeDefinidaUsuario) {
        this.quantidadeDefinidaUsuario = quantidadeDefinidaUsuario;
    }

    public ArrayList<String> getNiveisNaoSelecionadosChaves() {
        return niveisNaoSelecionadosChaves;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * show up here. The add and remove methods pass the same list back in just to clear the cached
     * query.
     */
    public void setNiveisNaoSelecionadosChaves(ArrayList<String> niveisNaoSelecionadosChaves) {
        this.niveisNaoSelecionadosChaves = niveisNaoSelecionadosChaves;
        this.niveisNaoSelecionadosChavesQuery = null;
    }

    /**
     * Splits on commas and keeps every piece as-is, including blanks and surrounding spaces. For
     * example, "A,,B" gives ["A", "", "B"], and an empty string gives one empty key. Trailing
     * commas add nothing because String.split drops trailing empty pieces. A null argument throws
     * NullPointerException at split.
     */
    public void setNiveisNaoSelecionadosChaves(String pTexto) {
        String[] texto = pTexto.split(",");
        this.niveisNaoSelecionadosChaves = new ArrayList<String>();
        if (texto != null && texto.length > 0) {

            for (int i=0;i<texto.length;i++) {
                this.niveisNaoSelecionadosChaves.add(texto[i]);
            }
        }
        this.niveisNaoSelecionadosChavesQuery = null;
    }

    /**
     * Joins the keys back with commas and no spaces, so passing the result to the String setter
     * restores an equal list. An empty or null list gives "".
     */
    public String getNiveisNaoSelecionadosChavesTexto() {
        String texto = "";

        if (this.niveisNaoSelecionadosChaves!=null) {
            for (int I=0;I<this.niveisNaoSelecionadosChaves.size();I++) {
                try {
                    String numero = this.niveisNaoSelecionadosChaves.get(I);
                    if (texto.length() != 0) {
                        texto += "," + numero;
                    } else
                        texto = numero;
                } catch (Exception e) {}
            }
        }
        return texto;
    }

    /**
     * Builds the fragment once and caches it. Later calls return the same object until a setter
     * clears it. The method returns null when the list is null or empty, or when every key is
     * blank.
     */
    public QueryFiltro getNiveisNaoSelecionadosChavesQuery() {
        if (this.niveisNaoSelecionadosChavesQuery==null) {
            if (this.niveisNaoSelecionadosChaves!=null) {
                if (this.niveisNaoSelecionadosChaves.size()>0) {
                    ArrayList<String> vetorParametros = new ArrayList<String>();
                    String consulta = "";

                    for (int I=0;I<this.niveisNaoSelecionadosChaves.size();I++) {
                        String chave = this.niveisNaoSelecionadosChaves.get(I);
                        // Blank keys, such as those the String setter keeps from "A,,B", are
                        // skipped so that they produce neither a placeholder nor a parameter.
                        if (chave.trim().length()>0) {
                            consulta += ", ?";
                            vetorParametros.add(String.valueOf(chave));
                        }
                    }
                    // When every key was blank, consulta is still empty here. The cache then stays
                    // null, and the next call scans the list again.
                    if (consulta.length()>0) {
                        // Drops only the leading comma. For ["A", "B"], ", ?, ?" becomes " ?, ?"
                        // with a leading space, and the parameters are ["A", "B"].
                        consulta = consulta.substring(1, consulta.length());
                        this.niveisNaoSelecionadosChavesQuery = new QueryFiltro(consulta, vetorParametros);
                    }
                }
            }
        }
        return this.niveisNaoSelecionadosChavesQuery;
    }

    public ArrayList<Integer> getBancasNaoSelecionadasIds() {
        return bancasNaoSelecionadasIds;
    }

    public void setBancasNaoSelecionadasIds(ArrayList<Integer> bancasNaoSelecionadasIds) {
        this.bancasNaoSelecionadasIds = bancasNaoSelecionadasIds;
        this.bancasNaoSelecionadasIdsQuery = null;
    }

    /**
     * Each piece is parsed with Integer.parseInt, and any piece that fails is dropped silently.
     * For example, "3,x, 7,5" gives [3, 5]: "x" is not a number, and " 7" has a leading space,
     * which parseInt rejects. An empty string gives an empty list.
     */
    public void setBancasNaoSelecionadasIds(String pTexto) {
        String[] texto = pTexto.split(",");
        this.bancasNaoSelecionadasIds = new ArrayList<Integer>();
        if (texto != null && texto.length > 0) {

            for (int i=0;i<texto.length;i++) {
                try {
                    int id = Integer.parseInt(texto[i]);
                    this.bancasNaoSelecionadasIds.add(id);
                }
                catch (Exception e) {}
            }
        }
        this.bancasNaoSelecionadasIdsQuery = null;
    }

    /**
     * Writes the ids comma-joined, for example [3, 5] gives "3,5". This is the format the String
     * setter reads, so the two round-trip.
     */
    public String getBancasNaoSelecionadasIdsTexto() {
        String texto = "";

        if (this.bancasNaoSelecionadasIds!=null) {
            for (int I=0;I<this.bancasNaoSelecionadasIds.size();I++) {
                try {
                    String numero = String.valueOf(this.bancasNaoSelecionadasIds.get(I));
                    if (texto.length() != 0) {
                        texto += "," + numero;
                    } else
                        texto = numero;
                } catch (Exception e) {}
            }
        }
        return texto;
    }

    /**
     * Returns null for a null or empty list. Otherwise it emits one placeholder per id, in list
     * order, with each id turned into a string parameter. Unlike the niveis version it skips
     * nothing, so the placeholder count always equals the list size.
     */
    public QueryFiltro getBancasNaoSelecionadasIdsQuery() {
        if (this.bancasNaoSelecionadasIdsQuery==null) {
            if (this.bancasNaoSelecionadasIds!=null) {
                if (this.bancasNaoSelecionadasIds.size()>0) {
                    ArrayList<String> vetorParametros = new ArrayList<String>();
                    String consulta = "";

                    for (int I=0;I<this.bancasNaoSelecionadasIds.size();I++) {
                        int id = this.bancasNaoSelecionadasIds.get(I);
                        consulta += ", ?";
                        vetorParametros.add(String.valueOf(id));
                    }
                    // For [4, 9], ", ?, ?" becomes " ?, ?" and the parameters are ["4", "9"]. The
                    // size check above guarantees at least one ", ?", so substring(1) is always in
                    // range here.
                    consulta = consulta.substring(1,consulta.length());
                    this.bancasNaoSelecionadasIdsQuery = new QueryFiltro(consulta,vetorParametros);
                }
            }
        }
        return this.bancasNaoSelecionadasIdsQuery;
    }

    public ArrayList<Integer> getOrgaosNaoSelecionadosIds() {
        return orgaosNaoSelecionadosIds;
    }

    public void setOrgaosNaoSelecionadosIds(ArrayList<Integer> orgaosNaoSelecionadosIds) {
        this.orgaosNaoSelecionadosIds = orgaosNaoSelecionadosIds;
        this.orgaosNaoSelecionadosIdsQuery = null;
    }

    /**
     * Same parsing as for bancas: pieces that are not plain integers (letters, spaces, blanks) are
     * skipped without error, and the previous list is replaced rather than appended to.
     */
    public void setOrgaosNaoSelecionadosIds(String pTexto) {
        String[] texto = pTexto.split(",");
        this.orgaosNaoSelecionadosIds = new ArrayList<Integer>();
        if (texto != null && texto.length > 0) {

            for (int i=0;i<texto.length;i++) {
                try {
                    int id = Integer.parseInt(texto[i]);
                    this.orgaosNaoSelecionadosIds.add(id);
                }
                catch (Exception e) {}
            }
        }
        this.orgaosNaoSelecionadosIdsQuery = null;
    }

    public String getOrgaosNaoSelecionadosIdsTexto() {
        String texto = "";

        if (this.orgaosNaoSelecionadosIds!=null) {
            for (int I=0;I<this.orgaosNaoSelecionadosIds.size();I++) {
                try {
                    String numero = String.valueOf(this.orgaosNaoSelecionadosIds.get(I));
                    if (texto.length() != 0) {
                        texto += "," + numero;
                    } else
                        texto = numero;
                } catch (Exception e) {}
            }
        }
        return texto;
    }

    /**
     * Once built, the same QueryFiltro instance is handed back on repeated calls. Changing the
     * list in place without calling a setter leaves this cached fragment out of date.
     */
    public QueryFiltro getOrgaosNaoSelecionadosIdsQuery() {
        if (this.orgaosNaoSelecionadosIdsQuery==null) {
            if (this.orgaosNaoSelecionadosIds!=null) {
                if (this.orgaosNaoSelecionadosIds.size()>0) {
                    ArrayList<String> vetorParametros = new ArrayList<String>();
                    String consulta = "";

                    for (int I=0;I<this.orgaosNaoSelecionadosIds.size();I++) {
                        int id = this.orgaosNaoSelecionadosIds.get(I);
                        consulta += ", ?";
                        vetorParametros.add(String.valueOf(id));
                    }
                    consulta = consulta.substring(1,consulta.length());
                    this.orgaosNaoSelecionadosIdsQuery = new QueryFiltro(consulta,vetorParametros);
                }
            }
        }
        return this.orgaosNaoSelecionadosIdsQuery;
    }

    public ArrayList<Integer> getCargosNaoSelecionadosIds() {
        return cargosNaoSelecionadosIds;
    }

    public void setCargosNaoSelecionadosIds(ArrayList<Integer> cargosNaoSelecionadosIds) {
        this.cargosNaoSelecionadosIds = cargosNaoSelecionadosIds;
        this.cargosNaoSelecionadosIdsQuery=null;
    }

    /**
     * Same parsing rules: "10,,12" gives [10, 12], because the empty middle piece fails parseInt
     * and is skipped.
     */
    public void setCargosNaoSelecionadosIds(String pTexto) {
        String[] texto = pTexto.split(",");
        this.cargosNaoSelecionadosIds = new ArrayList<Integer>();
        if (texto != null && texto.length > 0) {

            for (int i=0;i<texto.length;i++) {
                try {
                    int id = Integer.parseInt(texto[i]);
                    this.cargosNaoSelecionadosIds.add(id);
                }
                catch (Exception e) {}
            }
        }
        this.cargosNaoSelecionadosIdsQuery=null;
    }

    public String getCargosNaoSelecionadosIdsTexto() {
        String texto = "";

        if (this.cargosNaoSelecionadosIds!=null) {
            for (int I=0;I<this.cargosNaoSelecionadosIds.size();I++) {
                try {
                    String numero = String.valueOf(this.cargosNaoSelecionadosIds.get(I));
                    if (texto.length() != 0) {
                        texto += "," + numero;
                    } else
                        texto = numero;
                } catch (Exception e) {}
            }
        }
        return texto;
    }

    /**
     * Placeholders follow list order. Because adicionarItemFiltro appends, ids appear in the order
     * they were added.
     */
    public QueryFiltro getCargosNaoSelecionadosIdsQuery() {
        if (this.cargosNaoSelecionadosIdsQuery==null) {
            if (this.cargosNaoSelecionadosIds!=null) {
                if (this.cargosNaoSelecionadosIds.size()>0) {
                    ArrayList<String> vetorParametros = new ArrayList<String>();
                    String consulta = "";

                    for (int I=0;I<this.cargosNaoSelecionadosIds.size();I++) {
                        int id = this.cargosNaoSelecionadosIds.get(I);
                        consulta += ", ?";
                        vetorParametros.add(String.valueOf(id));
                    }
                    consulta = consulta.substring(1,consulta.length());
                    this.cargosNaoSelecionadosIdsQuery = new QueryFiltro(consulta,vetorParametros);
                }
            }
        }
        return this.cargosNaoSelecionadosIdsQuery;
    }

    public ArrayList<Integer> getAnosNaoSelecionadosIds() {
        return anosNaoSelecionadosIds;
    }

    public void setAnosNaoSelecionadosIds(ArrayList<Integer> anosNaoSelecionadosIds) {
        this.anosNaoSelecionadosIds = anosNaoSelecionadosIds;
        this.anosNaoSelecionadosIdsQuery=null;
    }

    /**
     * Same parsing rules as the other id setters. Any text that Integer.parseInt rejects is
     * ignored rather than reported.
     */
    public void setAnosNaoSelecionadosIds(String pTexto) {
        String[] texto = pTexto.split(",");
        this.anosNaoSelecionadosIds = new ArrayList<Integer>();
        if (texto != null && texto.length > 0) {

            for (int i=0;i<texto.length;i++) {
                try {
                    int id = Integer.parseInt(texto[i]);
                    this.anosNaoSelecionadosIds.add(id);
                }
                catch (Exception e) {}
            }
        }
        this.anosNaoSelecionadosIdsQuery=null;
    }

    public String getAnosNaoSelecionadosIdsTexto() {
        String texto = "";

        if (this.anosNaoSelecionadosIds!=null) {
            for (int I=0;I<this.anosNaoSelecionadosIds.size();I++) {
                try {
                    String numero = String.valueOf(this.anosNaoSelecionadosIds.get(I));
                    if (texto.length() != 0) {
                        texto += "," + numero;
                    } else
                        texto = numero;
                } catch (Exception e) {}
            }
        }
        return texto;
    }

    /**
     * Returns null for a null or empty list. Otherwise the result has one `?` per entry, in list
     * order, with each value passed as its decimal string form.
     */
    public QueryFiltro getAnosNaoSelecionadosIdsQuery() {
        if (this.anosNaoSelecionadosIdsQuery==null) {
            if (this.anosNaoSelecionadosIds!=null) {
                if (this.anosNaoSelecionadosIds.size()>0) {
                    ArrayList<String> vetorParametros = new ArrayList<String>();
                    String consulta = "";

                    for (int I=0;I<this.anosNaoSelecionadosIds.size();I++) {
                        int id = this.anosNaoSelecionadosIds.get(I);
                        consulta += ", ?";
                        vetorParametros.add(String.valueOf(id));
                    }
                    consulta = consulta.substring(1,consulta.length());
                    this.anosNaoSelecionadosIdsQuery = new QueryFiltro(consulta,vetorParametros);
                }
            }
        }
        return this.anosNaoSelecionadosIdsQuery;
    }

   /*MATERIA SEM CONTEUDO*/
    public ArrayList<Integer> getMateriasNaoSelecionadasIds() {
        return materiasNaoSelecionadasIds;
    }

    public void setMateriasNaoSelecionadasIds(ArrayList<Integer> materiasNaoSelecionadasIds) {
        this.materiasNaoSelecionadasIds = materiasNaoSelecionadasIds;
        this.materiasNaoSelecionadasIdsQuery=null;
    }

    /**
     * Replaces the whole list with the parsed ids and clears the cached query. Unparseable pieces
     * are dropped, as in the other id setters.
     */
    public void setMateriasNaoSelecionadasIds(String pTexto) {
        String[] texto = pTexto.split(",");
        this.materiasNaoSelecionadasIds = new ArrayList<Integer>();
        if (texto != null && texto.length > 0) {

            for (int i=0;i<texto.length;i++) {
                try {
                    int id = Integer.parseInt(texto[i]);
                    this.materiasNaoSelecionadasIds.add(id);
                }
                catch (Exception e) {}
            }
        }
        this.materiasNaoSelecionadasIdsQuery=null;
    }

    public String getMateriasNaoSelecionadasIdsTexto() {
        String texto = "";

        if (this.materiasNaoSelecionadasIds!=null) {
            for (int I=0;I<this.materiasNaoSelecionadasIds.size();I++) {
                try {
                    String numero = String.valueOf(this.materiasNaoSelecionadasIds.get(I));
                    if (texto.length() != 0) {
                        texto += "," + numero;
                    } else
                        texto = numero;
                } catch (Exception e) {}
            }
        }
        return texto;
    }

    /**
     * Builds " ?, ?, ..." with one placeholder per materia id. An empty list yields null rather
     * than an empty fragment.
     */
    public QueryFiltro getMateriasNaoSelecionadasIdsQuery() {
        if (this.materiasNaoSelecionadasIdsQuery==null) {
            if (this.materiasNaoSelecionadasIds!=null) {
                if (this.materiasNaoSelecionadasIds.size()>0) {
                    ArrayList<String> vetorParametros = new ArrayList<String>();
                    String consulta = "";

                    for (int I=0;I<this.materiasNaoSelecionadasIds.size();I++) {
                        int id = this.materiasNaoSelecionadasIds.get(I);
                        consulta += ", ?";
                        vetorParametros.add(String.valueOf(id));
                    }
                    consulta = consulta.substring(1,consulta.length());
                    this.materiasNaoSelecionadasIdsQuery = new QueryFiltro(consulta,vetorParametros);
                }
            }
        }
        return this.materiasNaoSelecionadasIdsQuery;
    }

    /*CONTEUDOS*/
    public ArrayList<Integer> getConteudosNaoSelecionadosIds() {
        return conteudosNaoSelecionadosIds;
    }

    public void setConteudosNaoSelecionadosIds(ArrayList<Integer> conteudosNaoSelecionadosIds) {
        this.conteudosNaoSelecionadosIds = conteudosNaoSelecionadosIds;
        this.conteudosNaoSelecionadosIdsQuery = null;
    }

    /**
     * Same parsing rules as the other id setters. This list is the one that the
     * "MATERIA_COM_CONTEUDO" label in the add and remove methods changes.
     */
    public void setConteudosNaoSelecionadosIds(String pTexto) {
        String[] texto = pTexto.split(",");
        this.conteudosNaoSelecionadosIds = new ArrayList<Integer>();
        if (texto != null && texto.length > 0) {

            for (int i=0;i<texto.length;i++) {
                try {
                    int id = Integer.parseInt(texto[i]);
                    this.conteudosNaoSelecionadosIds.add(id);
                }
                catch (Exception e) {}
            }
        }
        this.conteudosNaoSelecionadosIdsQuery = null;
    }

    public String getConteudosNaoSelecionadosIdsTexto() {
        String texto = "";

        if (this.conteudosNaoSelecionadosIds!=null) {
            for (int I=0;I<this.conteudosNaoSelecionadosIds.size();I++) {
                try {
                    String numero = String.valueOf(this.conteudosNaoSelecionadosIds.get(I));
                    if (texto.length() != 0) {
                        texto += "," + numero;
                    } else
                        texto = numero;
                } catch (Exception e) {}
            }
        }
        return texto;
    }

    /**
     * Same placeholder pattern as the other id lists. The result is cached until this list's
     * setter runs again.
     */
    public QueryFiltro getConteudosNaoSelecionadosIdsQuery() {
        if (this.conteudosNaoSelecionadosIdsQuery==null) {
            if (this.conteudosNaoSelecionadosIds!=null) {
                if (this.conteudosNaoSelecionadosIds.size()>0) {
                    ArrayList<String> vetorParametros = new ArrayList<String>();
                    String consulta = "";

                    for (int I=0;I<this.conteudosNaoSelecionadosIds.size();I++) {
                        int id = this.conteudosNaoSelecionadosIds.get(I);
                        consulta += ", ?";
                        vetorParametros.add(String.valueOf(id));
                    }
                    consulta = consulta.substring(1,consulta.length());
                    this.conteudosNaoSelecionadosIdsQuery = new QueryFiltro(consulta,vetorParametros);
                }
            }
        }
        return this.conteudosNaoSelecionadosIdsQuery;
    }

    /*QUESTOES SEM CONTEUDO*/

    public ArrayList<Integer> getMateriasConteudosNulosNaoSelecionadosIds() {
        return materiasConteudosNulosNaoSelecionadosIds;
    }

    public void setMateriasConteudosNulosNaoSelecionadosIds(ArrayList<Integer> materiasConteudosNulosNaoSelecionadosIds) {
        this.materiasConteudosNulosNaoSelecionadosIds = materiasConteudosNulosNaoSelecionadosIds;
        this.materiasConteudosNulosNaoSelecionadosIdsQuery = null;
    }

    /**
     * Uses the same comma parsing as the other id setters. The ids end up inside the OR-ed
     * conditions built below rather than in a plain placeholder list.
     */
    public void setMateriasConteudosNulosNaoSelecionadosIds(String pTexto) {
        String[] texto = pTexto.split(",");
        this.materiasConteudosNulosNaoSelecionadosIds = new ArrayList<Integer>();
        if (texto != null && texto.length > 0) {

            for (int i=0;i<texto.length;i++) {
                try {
                    int id = Integer.parseInt(texto[i]);
                    this.materiasConteudosNulosNaoSelecionadosIds.add(id);
                }
                catch (Exception e) {}
            }
        }
        this.materiasConteudosNulosNaoSelecionadosIdsQuery = null;
    }

    public String getMateriasConteudosNulosNaoSelecionadosIdsTexto() {
        String texto = "";

        if (this.materiasConteudosNulosNaoSelecionadosIds!=null) {
            for (int I=0;I<this.materiasConteudosNulosNaoSelecionadosIds.size();I++) {
                try {
                    String numero = String.valueOf(this.materiasConteudosNulosNaoSelecionadosIds.get(I));
                    if (texto.length() != 0) {
                        texto += "," + numero;
                    } else
                        texto = numero;
                } catch (Exception e) {}
            }
        }
        return texto;
    }

    /**
     * Each id becomes one "(q.materia = ? and q.conteudo is null)" condition, and the conditions
     * are joined by "or". For [3, 5], the fragment is " (q.materia = ? and q.conteudo is null) or
     * (q.materia = ? and q.conteudo is null) " with parameters ["3", "5"].
     */
    public QueryFiltro getMateriasConteudosNulosNaoSelecionadosIdsQuery() {
        if (this.materiasConteudosNulosNaoSelecionadosIdsQuery==null) {
            if (this.materiasConteudosNulosNaoSelecionadosIds!=null) {
                if (this.materiasConteudosNulosNaoSelecionadosIds.size()>0) {
                    ArrayList<String> vetorParametros = new ArrayList<String>();
                    String consulta = "";

                    for (int I=0;I<this.materiasConteudosNulosNaoSelecionadosIds.size();I++) {
                        int id = this.materiasConteudosNulosNaoSelecionadosIds.get(I);
                        // Every piece starts with "or" and ends with a space, so the pieces run
                        // together as valid OR chains. Only the first "or" then needs to be cut
                        // off.
                        consulta += "or (q.materia = ? and q.conteudo is null) ";
                        vetorParametros.add(String.valueOf(id));
                    }
                    // substring(2) removes exactly the leading "or" and leaves its following
                    // space. The size check above guarantees at least one piece, so index 2 is in
                    // range.
                    consulta = consulta.substring(2,consulta.length());
                    this.materiasConteudosNulosNaoSelecionadosIdsQuery = new QueryFiltro(consulta,vetorParametros);
                }
            }
        }
        return this.materiasConteudosNulosNaoSelecionadosIdsQuery;
    }

    /**
     * Only the "NIVEL" label is handled; any other label leaves the filter unchanged. Matching
     * uses String.equals through indexOf, and only the first equal key is removed.
     */
    public void removerItemFiltro(String pTipoFiltro, String pId) {
        switch (pTipoFiltro) {
            case "NIVEL":
                int numero = this.getNiveisNaoSelecionadosChaves().indexOf(pId);
                if (numero>=0) {
                    this.getNiveisNaoSelecionadosChaves().remove(numero);
                    // The list was already changed in place. Passing it back to its own setter is
                    // what clears the cached query, so the next Query call sees the removal.
                    this.setNiveisNaoSelecionadosChaves(this.getNiveisNaoSelecionadosChaves());
                }

                break;
        }
    }

    /**
     * indexOf boxes pId to an Integer and matches by value. remove(numero) then takes an int, so
     * it removes by position rather than by value. Changing numero to an Integer would make remove
     * look for an element equal to it instead of using it as an index.
     */
    public void removerItemFiltro(String pTipoFiltro, int pId) {
        switch (pTipoFiltro) {
            // The braces give each case its own numero. Without them the name would clash with the
            // numero declared by the unbraced case below.
            case "BANCA": {
                int numero = this.getBancasNaoSelecionadasIds().indexOf(pId);
                if (numero >= 0) {
                    this.getBancasNaoSelecionadasIds().remove(numero);
                    this.setBancasNaoSelecionadasIds(this.getBancasNaoSelecionadasIds());
                }
            }
            break;
            case "ORGAO": {
                int numero = this.getOrgaosNaoSelecionadosIds().indexOf(pId);
                if (numero >= 0) {
                    this.getOrgaosNaoSelecionadosIds().remove(numero);
                    this.setOrgaosNaoSelecionadosIds(this.getOrgaosNaoSelecionadosIds());
                }
            }
            break;
            case "CARGO": {
                int numero = this.getCargosNaoSelecionadosIds().indexOf(pId);
                if (numero >= 0) {
                    this.getCargosNaoSelecionadosIds().remove(numero);
                    this.setCargosNaoSelecionadosIds(this.getCargosNaoSelecionadosIds());
                }
            }
            break;
            case "ANO": {
                int numero = this.getAnosNaoSelecionadosIds().indexOf(pId);
                if (numero >= 0) {
                    this.getAnosNaoSelecionadosIds().remove(numero);
                    this.setAnosNaoSelecionadosIds(this.getAnosNaoSelecionadosIds());
                }
            }
            break;
            case "MATERIA": {

                int numero = this.getMateriasNaoSelecionadasIds().indexOf(pId);
                if (numero >= 0) {
                    this.getMateriasNaoSelecionadasIds().remove(numero);
                    this.setMateriasNaoSelecionadasIds(this.getMateriasNaoSelecionadasIds());
                }
            }
            break;

            // This label changes the conteudos list. This case has no braces, so its numero
            // belongs to the scope of the whole switch.
            case "MATERIA_COM_CONTEUDO":
                int numero = this.getConteudosNaoSelecionadosIds().indexOf(pId);
                if (numero>=0) {
                    this.getConteudosNaoSelecionadosIds().remove(numero);
                    this.setConteudosNaoSelecionadosIds(this.getConteudosNaoSelecionadosIds());
                }
            break;

            case "MATERIA_SEM_CONTEUDO_NULO_TIPO":
                // A different name is needed because the numero from the unbraced case above is
                // still in scope. This is the last case, so there is nothing below it to fall
                // into.
                int numero1 = this.getMateriasConteudosNulosNaoSelecionadosIds().indexOf(pId);
                if (numero1>=0) {
                    this.getMateriasConteudosNulosNaoSelecionadosIds().remove(numero1);
                    this.setMateriasConteudosNulosNaoSelecionadosIds(this.getMateriasConteudosNulosNaoSelecionadosIds());
                }
        }
    }

    /**
     * Adds the key only when no equal key is present, so the list holds no duplicates. For
     * "NIVEL", re-adding an existing key neither changes the list nor clears the cached query.
     */
    public void adicionarItemFiltro(String pTipoFiltro, String pId) {
        switch (pTipoFiltro) {
            case "NIVEL":
                // The match is case-sensitive and exact, so "a" and "A", or "A" and " A", count as
                // different keys.
                if (this.getNiveisNaoSelecionadosChaves().indexOf(pId)<0) {
                    this.getNiveisNaoSelecionadosChaves().add(pId);
                    this.setNiveisNaoSelecionadosChaves(this.getNiveisNaoSelecionadosChaves());
                }
                break;
        }
    }

    /**
     * For each label, pId is appended only if absent, and the setter call then clears that list's
     * cached query. An unknown label does nothing. Because items are appended, the order of the
     * list and of the built placeholders follows the order in which ids were added.
     */
    public void adicionarItemFiltro(String pTipoFiltro, int pId) {
        switch (pTipoFiltro) {
            case "BANCA": {
                // indexOf here boxes pId to an Integer, so an equal id already in the list blocks
                // the add.
                if (this.getBancasNaoSelecionadasIds().indexOf(pId)<0) {
                    this.getBancasNaoSelecionadasIds().add(pId);
                    this.setBancasNaoSelecionadasIds(this.getBancasNaoSelecionadasIds());
                }
            }
            break;
            case "ORGAO": {
                if (this.getOrgaosNaoSelecionadosIds().indexOf(pId)<0) {
                    this.getOrgaosNaoSelecionadosIds().add(pId);
                    this.setOrgaosNaoSelecionadosIds(this.getOrgaosNaoSelecionadosIds());
                }
            }
            break;
            case "CARGO": {
                if (this.getCargosNaoSelecionadosIds().indexOf(pId)<0) {
                    this.getCargosNaoSelecionadosIds().add(pId);
                    this.setCargosNaoSelecionadosIds(this.getCargosNaoSelecionadosIds());
                }
            }
            break;
            case "ANO": {
                if (this.getAnosNaoSelecionadosIds().indexOf(pId)<0) {
                    this.getAnosNaoSelecionadosIds().add(pId);
                    this.setAnosNaoSelecionadosIds(this.getAnosNaoSelecionadosIds());
                }
            }
            break;

            case "MATERIA":
                if (this.getMateriasNaoSelecionadasIds().indexOf(pId)<0) {
                    this.getMateriasNaoSelecionadasIds().add(pId);
                    this.setMateriasNaoSelecionadasIds(this.getMateriasNaoSelecionadasIds());
                }
                break;

            // As in removerItemFiltro, this label works on the conteudos list.
            case "MATERIA_COM_CONTEUDO":
                if (this.getConteudosNaoSelecionadosIds().indexOf(pId)<0) {
                    this.getConteudosNaoSelecionadosIds().add(pId);
                    this.setConteudosNaoSelecionadosIds(this.getConteudosNaoSelecionadosIds());
                }
                break;
            // This list feeds the OR predicate built by
            // getMateriasConteudosNulosNaoSelecionadosIdsQuery.
            case "MATERIA_SEM_CONTEUDO_NULO_TIPO":
                if (this.getMateriasConteudosNulosNaoSelecionadosIds().indexOf(pId)<0) {
                    this.getMateriasConteudosNulosNaoSelecionadosIds().add(pId);
                    this.setMateriasConteudosNulosNaoSelecionadosIds(this.getMateriasConteudosNulosNaoSelecionadosIds());
                }
                break;

        }
    }

    /**
     * Returns only what was last stored. It starts false from both the field initializer and the
     * constructor.
     */
    public boolean getFiltrarPorConteudo() {
        return filtrarPorConteudo;
    }

    public void setFiltrarPorConteudo(boolean filtrarPorConteudo) {
        this.filtrarPorConteudo = filtrarPorConteudo;
    }
}
