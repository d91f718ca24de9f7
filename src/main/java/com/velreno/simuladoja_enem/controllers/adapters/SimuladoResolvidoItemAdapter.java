/*
 * Binds resolved mock exams from a list into RecyclerView cards that show counts, dates, subjects
 * and a bar whose colour and width follow the hit percentage. Each card gets three actions in
 * onBindViewHolder. A generic share screenshots part of the card and sends it through a chooser in
 * compartilharItem. A Facebook Open Graph share is assembled in compartilharFacebook, and an edit
 * action loads the exam and opens SimuladoEditarActivity. The Activity given to the constructor
 * supplies resources, the inflater and every startActivity call, and taps on a whole card go to an
 * optional external listener.
 */
package com.velreno.simuladoja_enem.controllers.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.controllers.SimuladoEditarActivity;
import com.velreno.simuladoja_enem.controllers.extras.RecyclerViewOnClickListenerHack;
import com.velreno.simuladoja_enem.models.business.SimuladoBus;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;
import com.velreno.simuladoja_enem.models.entities.Duracao;
import com.velreno.simuladoja_enem.models.entities.Simulado;
import com.velreno.simuladoja_enem.models.entities.SimuladoResolvido;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class SimuladoResolvidoItemAdapter extends RecyclerView.Adapter<SimuladoResolvidoItemAdapter.SimuladoResolvidoItemViewHolder> {

    private LayoutInflater inflater;
    /**
     * Kept as an Activity rather than a plain Context because ShareDialog and the share chooser
     * are launched from it, and its resources are read on every bind.
     */
    private Activity context;
    /**
     * The caller's list is stored by reference, not rebuilt; getItemCount, getItem and the
     * add/remove helpers all read or change this same list, so changes made from outside need a
     * matching notify call to keep rows in step.
     */
    private List<SimuladoResolvido> lista;
    /**
     * Optional listener for taps on a whole card; while it is null, the holder's onClick does
     * nothing.
     */
    private RecyclerViewOnClickListenerHack rvOnClickListenerCustom;
    /**
     * A new instance replaces this one on every Facebook share; it is held only in this field.
     */
    private CallbackManager callbackManager;

    public SimuladoResolvidoItemAdapter(Activity context, List<SimuladoResolvido> lis) {
        this.context = context;
        this.lista = lis;
        // Fetched once here and reused by onCreateViewHolder for every card.
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public SimuladoResolvido getItem(int i) {
        return lista.get(i);
    }

    @Override
    public SimuladoResolvidoItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing the parent
        // still lets the layout params from the item XML take effect.
        View v = inflater.inflate(R.layout.simulado_resolvido_item, viewGroup, false);
        SimuladoResolvidoItemViewHolder vwItem = new SimuladoResolvidoItemViewHolder(v);
        return vwItem;
    }

    @Override
    public void onBindViewHolder(final SimuladoResolvidoItemViewHolder vwItem, final int posicao) {
        // The item and holder are final so the posted Runnable and the click listeners below
        // capture this bind's values; a recycled holder gets fresh listeners on its next bind.
        final SimuladoResolvido item = lista.get(posicao);
        if (item != null) {
            //Obtem descrição da quantidade de questões
            String descQuantidadeQuestoes = context.getResources().getQuantityString(R.plurals.simulado_listar_qtdquestoestexto, item.getQuestoesQuantidade(), item.getQuestoesQuantidade());
            vwItem.tvQuantidadeQuestoes.setText(descQuantidadeQuestoes);
            vwItem.tvProximaRevisao.setText(item.getProximaRevisao());
            vwItem.tvAcertosPorcentagem.setText(item.getAcertosPorcentagemTexto());
            vwItem.tvDuracao.setText(item.getDuracaoTexto());
            // Without a start time the date text is cleared, as the holder may be recycled.
            if (item.getDataHoraInicio() != null) {
                vwItem.tvData.setText(item.getDataHoraInicio().formatado(UtilitarioAplicacao.FORMATO_DATA));
            } else {
                vwItem.tvData.setText("");
            }
            vwItem.tvProvas.setText(item.getProvasTexto());
            vwItem.tvMaterias.setText(item.getMateriasTexto());

            //Gerando gráfico de acertos
            if (item.getAcertosPorcentagem() < 60) {
                // Thresholds are checked from the top: 29.9 paints the ruim colour, 30 up to 59.9
                // the razoável colour, and 60 or more the otimo colour.
                if (item.getAcertosPorcentagem() < 30) {
                    //ruim
                    vwItem.sfGraficoAcerto.setBackgroundColor(context.getResources().getColor(R.color.simulado_resolvido_grafico_acerto_ruim));
                } else {
                    //razoável
                    vwItem.sfGraficoAcerto.setBackgroundColor(context.getResources().getColor(R.color.simulado_resolvido_grafico_acerto_razoavel));
                }
            } else {
                //bom
                vwItem.sfGraficoAcerto.setBackgroundColor(context.getResources().getColor(R.color.simulado_resolvido_grafico_acerto_otimo));
            }
            //Alterando dimensão da sessão do gráfico
            vwItem.sfGraficoAcerto.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after layout, when lyGrafico has a real width; the percentage is cut to
                    // an int before scaling, so a 400 px container at 45.7% gives 400 * 45 / 100 =
                    // 180 px. Multiplying before dividing keeps the integer rounding to the last
                    // step.
                    int graficoLargura = ((vwItem.lyGrafico.getWidth() * (int) item.getAcertosPorcentagem()) / 100);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vwItem.sfGraficoAcerto.getLayoutParams();
                    params.width = graficoLargura;
                    vwItem.sfGraficoAcerto.setLayoutParams(params);
                    // The container is made visible only after the bar width has been applied.
                    vwItem.lyGrafico.setVisibility(View.VISIBLE);
                }
            });
            vwItem.sfGraficoAcerto.setVisibility(View.VISIBLE);

            //Caso o usuario utilize a versão não paga, é adicionado uma margem extra no ultimo item
            //para deixar o botão da publicidade mais harmonico
            if (posicao == (lista.size() - 1) && (!SimuladoJaAplicacao.getInstance().isPossuiAtualizacaoPRO())) {
                UtilitarioAplicacao.getInstance().alteraMarginView(context, vwItem.cvItem, 10, 7, 10, 140);
            } else {
                // The else branch is needed because holders are recycled: a card that was once
                // last for a non-PRO user would otherwise keep the 140 bottom margin.
                UtilitarioAplicacao.getInstance().alteraMarginView(context, vwItem.cvItem, 10, 7, 10, 5);
            }

            //Compartilhar resultado
            vwItem.btnCompartilhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, context.getString(R.string.aguarde_mensagem), Toast.LENGTH_SHORT).show();

                    //Compartilha itens do screanshot com ocultação dos botões de compartilhamento
                    vwItem.btnFacebook.setVisibility(View.GONE);
                    vwItem.btnCompartilhar.setVisibility(View.GONE);
                    vwItem.tvAplicativoTituloUrl.setVisibility(View.VISIBLE);
                    // The screenshot is taken while both share buttons are gone and the app title
                    // text shows, so neither button appears in the shared image; the restore below
                    // runs as soon as compartilharItem returns.
                    compartilharItem(vwItem.lyInformacoesCompartilhamento);

                    //Restaura a exibição dos botões de compartilhamento
                    vwItem.btnFacebook.setVisibility(View.VISIBLE);
                    vwItem.btnCompartilhar.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the title's space in the layout while it is
                    // hidden.
                    vwItem.tvAplicativoTituloUrl.setVisibility(View.INVISIBLE);
                    //Impede que o RecyclerView intercepte o toque
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
            });

            //Compartilhar resultado Facebook
            vwItem.btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the fields the Open Graph post needs are passed; the start time and
                    // duration may be null and are checked inside.
                    compartilharFacebook(item.getQuestoesQuantidade(), item.getMateriasTexto(), item.getDataHoraInicio(), item.getDuracao());

                    //Impede que o RecyclerView intercepte o toque
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
            });

            //Editar simulado resolvido
            vwItem.lyEditarSimulado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Recuperando simulado resolvido selecionado para obter o id do simulado aplicado
                    if (item != null) {
                        // Ids of zero or below open nothing; a positive id of the resolved item is
                        // the key given to SimuladoBus.Obter.
                        if (item.getId() > 0) {
                            SimuladoBus simuladoBus = new SimuladoBus(context);
                            Simulado simulado = simuladoBus.Obter(item.getId());

                            // The exam is read at tap time and handed to the edit screen as an
                            // extra under SIMULADO_SELECIONADO.
                            Intent i = new Intent(context, SimuladoEditarActivity.class);
                            i.putExtra(SimuladoJaAplicacao.SIMULADO_SELECIONADO, simulado);
                            context.startActivity(i);
                        }
                    }
                }
            });
        }
    }

    /**
     * Compartilha o item
     *
     * @param view
     */
    public void compartilharItem(LinearLayout view) {

        try {
            String caminho = UtilitarioAplicacao.gerarSalvarScreenshot(context, view);
            Uri uri = Uri.parse(caminho);

            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.putExtra(Intent.EXTRA_TEXT, context.getResources().getText(R.string.compartilhar_texto_padrao));
            i.setType("image/*");
            context.startActivity(Intent.createChooser(i, context.getResources().getText(R.string.compartilhar_titulo)));

        } catch (Exception e) {
            // Any exception while saving or launching the share is reported through
            // publicarMensagemErro with a fixed user message instead of leaving the click handler.
            UtilitarioAplicacao.getInstance().publicarMensagemErro(e.getMessage(), "Simulado - Resultado", context, context.getString(R.string.erro_compartilhar_mensagem_usuario));
        }
    }

    /**
     * Compartilha o item no facebook
     */
    private void compartilharFacebook(int questoesQuantidade, String materiasTexto, DataCalendario dataHoraInicio, Duracao duracao) {

        //Inicializa sdk do FB e seu callbackmanager
        FacebookSdk.sdkInitialize(context);
        // A fresh CallbackManager is created on each call and stored in the field; the callbacks
        // registered below have empty bodies, so the share outcome leads to no action.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        //verificando e formatando dados do simulado
        String questoesQuantidadeTexto = context.getResources().getQuantityString(R.plurals.simulado_qtdequestoes, questoesQuantidade, questoesQuantidade);
        // The duration is appended only when present and above zero seconds, so a null or zero
        // duration leaves just the plural question count as the title.
        if (duracao != null) {
            if (duracao.getTotalEmSegundos() > 0) {
                questoesQuantidadeTexto += " - " + duracao.toStringHMSTrunc();
            }
        }
        //string com matérias
        String descricaoSimulado = context.getString(R.string.simulado_compartilhamento_materias);
        // The description becomes the localized label, then ": ", then the subjects text passed
        // in.
        descricaoSimulado += ": " + materiasTexto;

        //Formatando data/hora
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // The pattern gives a date-time with a numeric offset, and with UTC set that offset is
        // always +0000; a null start leaves start_time null in the action.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dataHoraInicioTexto = dataHoraInicio != null ? dateFormat.format(dataHoraInicio) : null;

        //Quantidade de questões respondidas
        ShareOpenGraphObject simulado = new ShareOpenGraphObject.Builder()
                .putString("og:type", "simuladoja_enem:test")
                .putInt("test:quant_questoes", questoesQuantidade)
                .putString("fb:app_id", context.getString(R.string.facebook_app_id))
                .putString("og:url", context.getString(R.string.url_site_aplicativo))
                .putString("og:title", questoesQuantidadeTexto)
                .putString("og:description", descricaoSimulado)
                .build();

        //Cria action de compartilhamento de simulado
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("simuladoja_enem:take")
                .putObject("test", simulado)
                .putBoolean("fb:explicitly_shared", true)
                .putString("start_time", dataHoraInicioTexto)
                .build();

        //Cria content opengraph
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("test")
                .setAction(action)
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag(context.getString(R.string.compartilhamento_tag))
                        .build()
                )
                .build();

        //Compartilha content opengraph
        ShareDialog.show(context, content);
    }

    @Override
    public int getItemCount() {
        // The count follows the stored list directly, so it changes as soon as the caller or the
        // helpers below modify it.
        return lista.size();
    }

    /**
     * Seta um evento de click customizado
     *
     * @param rvoclh
     */
    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack rvoclh) {
        // Replaces any earlier listener; passing null stops forwarding card taps.
        rvOnClickListenerCustom = rvoclh;
    }

    /**
     * Adiciona um item a lista
     *
     * @param item
     * @param p
     */
    public void addListItem(SimuladoResolvido item, int p) {
        // The item always goes to the end of the list while p is passed unchanged to
        // notifyItemInserted; the two agree only when p equals the list size before the add.
        lista.add(item);
        notifyItemInserted(p);
    }

    /**
     * Remove um item a lista
     *
     * @param p
     */
    public void removeListItem(int p) {
        // Removes by index, so p must lie between 0 and size - 1 or List.remove throws; the same p
        // tells RecyclerView which row to animate out.
        lista.remove(p);
        notifyItemRemoved(p);
    }

    /**
     * Looks up every child view of one card once, at construction, so each bind reuses the
     * references; as an inner class its onClick can read the adapter's listener field.
     */
    public class SimuladoResolvidoItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView tvQuantidadeQuestoes, tvProximaRevisao, tvAcertosPorcentagem, tvDuracao, tvData, tvMaterias, tvProvas;
        public SurfaceView sfGraficoAcerto;
        public LinearLayout lyGrafico, lyInformacoesCompartilhamento, lyBotoes, lyEditarSimulado;
        public CardView cvItem;
        public FrameLayout btnFacebook, btnCompartilhar;
        public TextView tvAplicativoTituloUrl;

        public SimuladoResolvidoItemViewHolder(View itemView) {
            super(itemView);

            tvQuantidadeQuestoes = (TextView) itemView.findViewById(R.id.tvQuantidadeQuestoes);
            tvProximaRevisao = (TextView) itemView.findViewById(R.id.tvProximaRevisao);
            tvAcertosPorcentagem = (TextView) itemView.findViewById(R.id.tvAcertosPorcentagem);
            tvDuracao = (TextView) itemView.findViewById(R.id.tvDuracao);
            tvData = (TextView) itemView.findViewById(R.id.tvData);
            tvMaterias = (TextView) itemView.findViewById(R.id.tvMaterias);
            tvProvas = (TextView) itemView.findViewById(R.id.tvProvas);
            sfGraficoAcerto = (SurfaceView) itemView.findViewById(R.id.graficoAcertos);

            lyGrafico = (LinearLayout) itemView.findViewById(R.id.lyGrafico);
            lyInformacoesCompartilhamento = (LinearLayout) itemView.findViewById(R.id.lyInformacoesCompartilhamento);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);

            btnFacebook = (FrameLayout) itemView.findViewById(R.id.btnFacebook);
            btnCompartilhar = (FrameLayout) itemView.findViewById(R.id.btnCompartilhar);
            lyBotoes = (LinearLayout) itemView.findViewById(R.id.lyBotoes);
            tvAplicativoTituloUrl = (TextView) itemView.findViewById(R.id.tvAplicativoTituloUrl);
            lyEditarSimulado = (LinearLayout) itemView.findViewById(R.id.lyEditarSimulado);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Card taps are forwarded with the value of getPosition() only when a listener has
            // been set.
            if (rvOnClickListenerCustom != null) {
                rvOnClickListenerCustom.onClickListener(v, getPosition());
            }
        }
    }

}
