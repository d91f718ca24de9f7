/*
 * Shows the result of the active simulado held by SimuladoJaAplicacao. onCreate reads it once and
 * fills in the prova and matéria tags, the question, hit, error and unanswered counts, a
 * percentage bar chart, the date, the duration and a grid of question tiles; tapping a tile opens
 * SimuladoVerQuestoesActivity at that index. Leaving through back or home reopens the simulado and
 * rewinds its chronometer. Concluding or deleting replaces the active simulado with an empty one,
 * counts one banner page access and finishes the screen. The share menu item screenshots the
 * result panel and sends it as an image.
 */
package com.velreno.simuladoja_enem.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.controllers.extras.HorizontalFlowLayout;
import com.velreno.simuladoja_enem.controllers.extras.QuestaoResultadoView;
import com.velreno.simuladoja_enem.controllers.extras.TextoTagView;
import com.velreno.simuladoja_enem.controllers.extras.TituloExpandableView;
import com.velreno.simuladoja_enem.models.business.SimuladoBus;
import com.velreno.simuladoja_enem.models.entities.ConfiguracoesGerais;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;
import com.velreno.simuladoja_enem.models.entities.Duracao;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.Simulado;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Every view field is bound in onCreate, so the methods that read them assume onCreate has already
 * run.
 */
public class SimuladoResultadoActivity extends AppCompatActivity {

    private Button btnConcluir;
    private Button btnExcluir;
    private ScrollView svTela;

    private HorizontalFlowLayout hlProvas;
    private HorizontalFlowLayout hlMaterias;

    private LinearLayout lyInformacoesCompartilhamento;
    private LinearLayout lnAplicativoTitulo;

    private RecyclerView lvEnunciado;

    private TituloExpandableView vwQuestoesTitulo;
    private TextView tvQuestoesTitulo;

    private LinearLayout lyQuestoes;

    private TituloExpandableView vwRevisaoTitulo;
    private TextView tvRevisaoTitulo;

    private HorizontalFlowLayout hlRevisoes;
    private LinearLayout lyFacebook;

    private HorizontalFlowLayout hlQuestoes;

    private TextView tvDuracao;
    private TextView tvData;
    private TextView tvQuantidadeErros;
    private TextView tvQuantidadeQuestoesNaoRespond;
    private TextView tvQuantidadeQuestoes;
    private TextView tvAcertos;
    private TextView tvAcertosPorcentagem;

    /**
     * Horizontal bar chart that carregarGrafico fills with a single bar for the hit percentage on
     * a fixed 0 to 100 axis.
     */
    protected BarChart grafico;

    /**
     * Fullscreen interstitial requested from UtilitarioAplicacao when the screen is created.
     */
    private InterstitialAd bannerPagina;

    /**
     * Shows and stores the Facebook sharing preference; onCreate makes it non-clickable, so only a
     * tap on the lyFacebook row toggles it.
     */
    private SwitchCompat swFacebookCompartilhar;
    private FloatingActionButton fabNovo;

    /**
     * Analytics tracker that reports a screen view from onStart.
     */
    private EasyTracker tracker;
    /**
     * Created fresh on each compartilharFacebook call and registered with that call's ShareDialog.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simulado_resultado);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tracker = EasyTracker.getInstance(this);

        this.bannerPagina = UtilitarioAplicacao.getInstance().carregarBannerFullscreen(this);

        // onCreate needs an active simulado, because its getters are called below with no null
        // check; all counts and views come from this one instance.
        Simulado simuladoSelecionado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(this);

        svTela = (ScrollView)findViewById(R.id.svTela);

        ArrayList<String> provas = simuladoSelecionado.getProvas();

        hlProvas = (HorizontalFlowLayout)findViewById(R.id.hlProvas);
        this.carregarProvas(provas);

        ArrayList<String> materias = simuladoSelecionado.getMaterias();

        hlMaterias = (HorizontalFlowLayout)findViewById(R.id.hlMaterias);
        this.carregarMaterias(materias);

        int quantidadeQuestoes = simuladoSelecionado.getQuestoes().size();

        tvQuantidadeQuestoes = (TextView)findViewById(R.id.tvQuantidadeQuestoes);
        // getQuantityString uses the count both to pick the plural form and as the format
        // argument.
        String textoQuantidadeQuestoes = this.getResources().getQuantityString(R.plurals.simulado_qtdequestoes, quantidadeQuestoes, quantidadeQuestoes);
        tvQuantidadeQuestoes.setText(textoQuantidadeQuestoes);

        int quantidadeAcertos = simuladoSelecionado.getAcertosQuantidade();

        tvAcertos = (TextView)findViewById(R.id.tvAcertos);
        String textoQuantidadeAcertos = this.getResources().getQuantityString(R.plurals.simulado_qtdacertos, quantidadeAcertos, quantidadeAcertos);
        tvAcertos.setText(textoQuantidadeAcertos);

        // These defaults stay when there are no questions or no hits, which also keeps the
        // division below from running with a zero divisor.
        String porcentagemTexto = "0%";
        float porcentagem = 0;
        if (quantidadeQuestoes > 0 && quantidadeAcertos > 0)
        {
            try {
                DecimalFormat df = new DecimalFormat("");
                // The multiplication and division are done in integers before the float
                // assignment, so the result is truncated: 7 hits out of 9 give 700 / 9 = 77.
                porcentagem = (quantidadeAcertos * 100) / quantidadeQuestoes;
                // The "0" prefix is added only when the truncated value is below 1, which happens
                // when hits times 100 is less than the question count; for example, 1 hit out of
                // 150 gives 100 / 150 = 0.
                porcentagemTexto = (porcentagem < 1 ? "0" :"") + df.format(porcentagem) + "%";
            }
            catch (Exception e)
            {
            }
        }

        grafico = (HorizontalBarChart)findViewById(R.id.grafico);
        // The chart receives the same truncated percentage that the text shows.
        this.carregarGrafico(porcentagem);


        tvAcertosPorcentagem = (TextView)findViewById(R.id.tvAcertosPorcentagem);
        tvAcertosPorcentagem.setText(porcentagemTexto);

        tvDuracao = (TextView)findViewById(R.id.tvDuracao);
        tvDuracao.setText(simuladoSelecionado.getDuracaoTexto());

        tvData = (TextView)findViewById(R.id.tvData);
        tvData.setText(simuladoSelecionado.getDataHoraInicio().formatado(UtilitarioAplicacao.FORMATO_DATA));

        // Errors count only answered questions: 10 resolved with 7 correct gives 3 errors.
        // Unanswered questions are reported separately below.
        int quantidadeErros = simuladoSelecionado.getQuestoesResolvidasQuantidade() - simuladoSelecionado.getAcertosQuantidade();

        tvQuantidadeErros = (TextView)findViewById(R.id.tvQuantidadeErros);
        String textoErros = this.getResources().getQuantityString(R.plurals.simulado_qtderros, quantidadeErros, quantidadeErros);
        tvQuantidadeErros.setText(textoErros);

        tvQuantidadeQuestoesNaoRespond = (TextView)findViewById(R.id.tvQuantidadeQuestoesNaoRespond);
        // With no unanswered questions the line is hidden, instead of showing a zero count.
        if (simuladoSelecionado.getQuestoesNaoResolvidasQuantidade() > 0)
        {
            String textoQuestoesNaoRespondidas = this.getResources().getQuantityString(R.plurals.simulado_qtdquestoesnaorespondidas, simuladoSelecionado.getQuestoesNaoResolvidasQuantidade(), simuladoSelecionado.getQuestoesNaoResolvidasQuantidade());
            tvQuantidadeQuestoesNaoRespond.setText(textoQuestoesNaoRespondidas);
        }
        else
        {
            tvQuantidadeQuestoesNaoRespond.setVisibility(View.GONE);
        }

        hlQuestoes = (HorizontalFlowLayout)findViewById(R.id.hlQuestoes);
        this.carregarQuestoes(simuladoSelecionado.getQuestoes());

        lyInformacoesCompartilhamento = (LinearLayout) findViewById(R.id.lyInformacoesCompartilhamento);

        lnAplicativoTitulo = (LinearLayout)findViewById(R.id.lnAplicativoTitulo);

        vwQuestoesTitulo = (TituloExpandableView)findViewById(R.id.vwQuestoesTitulo);
        // The tvTitulo and imgTitulo ids are looked up inside each header view, so the same ids
        // resolve to separate children for the questions and revision headers.
        tvQuestoesTitulo = (TextView)vwQuestoesTitulo.findViewById(R.id.tvTitulo);
        tvQuestoesTitulo.setText(R.string.simulado_resultado_questoes_titulo);

        ImageView imgTituloQuestoes = (ImageView)vwQuestoesTitulo.findViewById(R.id.imgTitulo);
        imgTituloQuestoes.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_questao));


        lyQuestoes = (LinearLayout) findViewById(R.id.lyQuestoes);

        vwQuestoesTitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the header's isExpandido flag; content visibility and
                // expandir/recolher change together so the two stay in step.
                if (vwQuestoesTitulo.isExpandido)
                {
                    lyQuestoes.setVisibility(View.GONE);
                    vwQuestoesTitulo.recolher();
                }
                else
                {
                    lyQuestoes.setVisibility(View.VISIBLE);
                    vwQuestoesTitulo.expandir();
                }
            }
        });


        vwRevisaoTitulo = (TituloExpandableView)findViewById(R.id.vwRevisaoTitulo);
        tvRevisaoTitulo = (TextView)vwRevisaoTitulo.findViewById(R.id.tvTitulo);
        tvRevisaoTitulo.setText(R.string.simulado_resultado_revisao_titulo);

        hlRevisoes = (HorizontalFlowLayout)findViewById(R.id.hlRevisoes);

        ImageView imgTituloRevisao = (ImageView)vwRevisaoTitulo.findViewById(R.id.imgTitulo);
        imgTituloRevisao.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_revisao));

        vwRevisaoTitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the questions section, applied to the revision tags.
                if (vwRevisaoTitulo.isExpandido)
                {
                    hlRevisoes.setVisibility(View.GONE);
                    vwRevisaoTitulo.recolher();
                }
                else
                {
                    hlRevisoes.setVisibility(View.VISIBLE);
                    vwRevisaoTitulo.expandir();
                }
            }
        });

        swFacebookCompartilhar = (SwitchCompat)findViewById(R.id.swFacebookCompartilhar);
        swFacebookCompartilhar.setClickable(false);

        lyFacebook = (LinearLayout)findViewById(R.id.lyFacebook);
        lyFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row flips the switch itself and then writes the new value into the general
                // settings, which are stored through the application singleton, so the choice
                // carries over to later results.
                swFacebookCompartilhar.setChecked(!swFacebookCompartilhar.isChecked());

                ConfiguracoesGerais config = SimuladoJaAplicacao.getInstance().getConfiguracoesGerais();
                config.setIsCompartilharFacebook(swFacebookCompartilhar.isChecked());
                SimuladoJaAplicacao.getInstance().setConfiguracoesGerais(config, getApplicationContext());
            }
        });

        // The switch starts from the stored setting; it keeps its layout default when no general
        // settings exist.
        ConfiguracoesGerais configuracoesGerais = SimuladoJaAplicacao.getInstance().getConfiguracoesGerais();
        if (configuracoesGerais != null)
            swFacebookCompartilhar.setChecked(configuracoesGerais.getIsCompartilharFacebook());

        btnConcluir = (Button) findViewById(R.id.btnConcluir);
        btnConcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                concluir();
            }
        });


        btnExcluir = (Button) findViewById(R.id.btnExcluir);
        btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excluir();
            }
        });

        setTitle(this.getString(R.string.tela_resultado_titulo));
    }


    /**
     * Asks for confirmation; only the positive button goes on to excluirConfirmado, and the
     * negative button just closes the dialog.
     */
    private void excluir()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogMaterialTheme);
        builder.setMessage(this.getString(R.string.mensagem_simulado_confirmacao_excluir))
                .setTitle(R.string.mensagem_atencao)
                .setPositiveButton(R.string.dialog_sim, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        excluirConfirmado();
                    }
                })
                .setNegativeButton(R.string.dialog_nao, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    private void excluirConfirmado()
    {
        Simulado simuladoSelecionado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(this.getApplicationContext());

        SimuladoBus simuladoBus = new SimuladoBus(this.getApplicationContext());
        // The stored simulado is deleted by id. An empty Simulado then becomes the active one, so
        // the active slot no longer refers to the removed record.
        simuladoBus.Excluir(simuladoSelecionado.getId());

        Simulado simulado = new Simulado();
        SimuladoJaAplicacao.getInstance().setSimuladoAtivo(simulado, this.getApplicationContext());

        SimuladoJaAplicacao.getInstance().acrescentarUmaPaginaAcessadasBanner(this.getApplicationContext());

        this.finish();
    }

    @Override
    public void onBackPressed()
    {
        // The simulado is reopened before the default back handling finishes the screen.
        this.voltarParaQuestoes();

        super.onBackPressed();
    }

    /**
     * Reopens the active simulado for answering: it clears the finished flag, rewinds the
     * chronometer start and stores the instance back as active.
     */
    public void voltarParaQuestoes()
    {
        Simulado simuladoSelecionado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(this);

        simuladoSelecionado.setIsFinalizado(false);

        long millis = Calendar.getInstance().getTimeInMillis();
        long milisegundos = simuladoSelecionado.getDuracao().getTotalEmMilisegundos();
        // Rewinds the chronometer start by the time already spent, so the running total resumes
        // where it stopped. Example: with a duration of 600000 ms and a current time T, the new
        // start is T - 600000.
        millis = millis - milisegundos;
        simuladoSelecionado.setDataInicioCronometro(new DataCalendario(millis));

        SimuladoJaAplicacao.getInstance().setSimuladoAtivo(simuladoSelecionado, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops the share item from being added twice if the menu is built again.
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.compartilhar, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.compartilharItem:
                this.compartilharItem();
                return true;

            case android.R.id.home:
                // Home does the same reopening as back and then finishes the screen directly.
                this.voltarParaQuestoes();

                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void compartilharItem()
    {
        // lnAplicativoTitulo stays visible only while lyInformacoesCompartilhamento is captured;
        // it is hidden again after the chooser starts or after an error is reported.
        lnAplicativoTitulo.setVisibility(View.VISIBLE);

        try {
            String arquivoImagem = UtilitarioAplicacao.gerarSalvarScreenshot(this, lyInformacoesCompartilhamento);

            // The file path returned by the screenshot is parsed into the Uri sent as
            // EXTRA_STREAM, with the share tag as the accompanying text.
            Uri uri = Uri.parse(arquivoImagem);
            Intent it    = new Intent(Intent.ACTION_SEND);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra(Intent.EXTRA_STREAM,uri);
            it.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.compartilhamento_tag));
            it.setType("image/*");

            startActivity(Intent.createChooser(it, getResources().getText(R.string.compartilhar_titulo)));
        }
        catch (Exception e)
        {
            // Any failure from the capture through the chooser launch is reported with a user
            // message and does not propagate.
            UtilitarioAplicacao.getInstance().publicarMensagemErro(e.getMessage(), "Simulado - Resultado", this, this.getString(R.string.erro_compartilhar_mensagem_usuario));
        }

        lnAplicativoTitulo.setVisibility(View.INVISIBLE);
    }

    private void concluir()
    {
        Simulado simuladoSelecionado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(this);

        // Nothing happens without an active simulado. With sharing on, compartilharFacebook
        // performs the same save, reset and finish after opening the share dialog.
        if (simuladoSelecionado != null) {
            if (swFacebookCompartilhar.isChecked()) {
                this.compartilharFacebook(simuladoSelecionado.getQuestoesQuantidade(), simuladoSelecionado.getMateriasTexto(), simuladoSelecionado.getDataHoraInicio(), simuladoSelecionado.getDuracao());
            } else {
                simuladoSelecionado.setIsConcluido(true);

                SimuladoBus simuladoBus = new SimuladoBus(this);
                simuladoBus.Atualizar(simuladoSelecionado);

                Simulado simulado = new Simulado();
                SimuladoJaAplicacao.getInstance().setSimuladoAtivo(simulado, this);

                SimuladoJaAplicacao.getInstance().acrescentarUmaPaginaAcessadasBanner(this);

                this.finish();
            }
        }
    }

    /**
     * Builds an Open Graph "take" action on a "test" object. The object's title is the question
     * count, with the duration appended when it is positive, and its description lists the
     * matérias. The start time is formatted in UTC with an ISO-style pattern.
     */
    private void compartilharFacebook(int quantidadeQuestoes, String materiasTexto, DataCalendario dataHoraInicio, Duracao duracao)
    {
        FacebookSdk.sdkInitialize(this);

        callbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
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


        String quantidadeTexto = this.getResources().getQuantityString(R.plurals.simulado_qtdequestoes, quantidadeQuestoes, quantidadeQuestoes);

        // With a duration of 0 seconds the title is just the plural count; otherwise " - " and
        // toStringHMSTrunc() follow it.
        if (duracao != null && duracao.getTotalEmSegundos() > 0)
            quantidadeTexto = quantidadeTexto + " - " + duracao.toStringHMSTrunc();

        String descricao = this.getString(R.string.simulado_compartilhamento_materias) + ": " + materiasTexto;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = sdf.format(dataHoraInicio);

        ShareOpenGraphObject object =
                new ShareOpenGraphObject.Builder()
                        .putString("og:type", "simuladoja_enem:test")
                        .putInt("test:quant_questoes", quantidadeQuestoes)
                        .putString("fb:app_id", this.getString(R.string.facebook_app_id))
                        .putString("og:url",  this.getString(R.string.url_site_aplicativo))
                        .putString("og:title", quantidadeTexto)
                        .putString("og:description", descricao)
                        .build();

        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("simuladoja_enem:take")
                .putObject("test", object)
                .putBoolean("fb:explicitly_shared", true)
                .putString("start_time", date)
                .build();

        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("test")
                .setAction(action)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(this.getString(R.string.compartilhamento_tag)).build())
                .build();

        ShareDialog.show(this, content);

        // The simulado is saved as concluded right after the dialog opens, without waiting on the
        // share callbacks, which are all empty.
        Simulado simuladoSelecionado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(this);
        simuladoSelecionado.setIsConcluido(true);

        SimuladoBus simuladoBus = new SimuladoBus(this);
        simuladoBus.Atualizar(simuladoSelecionado);

        Simulado simulado = new Simulado();
        SimuladoJaAplicacao.getInstance().setSimuladoAtivo(simulado, this);

        SimuladoJaAplicacao.getInstance().acrescentarUmaPaginaAcessadasBanner(this);

        this.finish();
    }

    /**
     * Adds one tile per question in list order. A user alternative id above 0 marks the question
     * as answered, and isAcertouQuestao then picks the hit or miss state; any other id shows it as
     * unanswered.
     */
    private void carregarQuestoes(ArrayList<Questao> questoes)
    {
        for (int idx = 0; idx < questoes.size(); idx++)
        {
            QuestaoResultadoView questaoView = new QuestaoResultadoView(this);

            Questao questao = questoes.get(idx);

            if (questao.getAlternativaUsuarioId() > 0)
            {
                if (questao.isAcertouQuestao())
                {
                    questaoView.setAcertouQuestao();
                }
                else
                {
                    questaoView.setErrouQuestao();
                }
            }
            else
            {
                questaoView.setNaoRespondeuQuestao();
            }

            questaoView.tvTexto.setText(questao.getNumeroQuestao());

            // The loop index is copied into a final local so each listener keeps its own question
            // position.
            final int indiceQuestao = idx;
            questaoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visualizarQuestao(indiceQuestao);
                }
            });

            hlQuestoes.addView(questaoView);
        }
    }

    /**
     * Stores the position on the active simulado and passes that same instance as an extra, so the
     * viewer opens at the tapped question.
     */
    private void visualizarQuestao(int indiceQuestao)
    {
        Simulado simuladoSelecionado = SimuladoJaAplicacao.getInstance().getSimuladoAtivo(this);

        simuladoSelecionado.setQuestaoVisualizarAtivaPosicao(indiceQuestao);

        Intent it = new Intent(this, SimuladoVerQuestoesActivity.class);
        it.putExtra(SimuladoJaAplicacao.SIMULADO_SELECIONADO, simuladoSelecionado);
        startActivity(it);
    }

    private void carregarProvas(ArrayList<String> provas)
    {
        // A null list leaves the flow layout empty; otherwise each string becomes one tag view.
        if (provas != null) {
            for (int idx = 0; idx < provas.size(); idx++) {
                TextoTagView tagView = new TextoTagView(this);
                tagView.tvTexto.setText(provas.get(idx));

                hlProvas.addView(tagView);
            }
        }
    }


    private void carregarMaterias(ArrayList<String> materias)
    {
        // Same as carregarProvas: null adds nothing, and each matéria becomes one tag.
        if (materias != null) {
            for (int idx = 0; idx < materias.size(); idx++) {
                TextoTagView tagView = new TextoTagView(this);
                tagView.tvTexto.setText(materias.get(idx));

                hlMaterias.addView(tagView);
            }
        }
    }


    /**
     * Returns a float in the range from startsfrom up to, but not including, startsfrom + range,
     * based on Math.random.
     */
    protected float getRandom(float range, float startsfrom) {
        return (float) (Math.random() * range) + startsfrom;
    }

    /**
     * Sets up a static, non-interactive chart with axis lines, grids and labels hidden. Both value
     * axes are pinned to 0 to 100, so the single bar's length reads directly as the percentage.
     */
    private void carregarGrafico(float porcentagem)
    {
        grafico.setDrawBarShadow(true);
        grafico.setDrawValueAboveBar(false);
        grafico.setDescription("");

        grafico.setTouchEnabled(false);

        grafico.setPinchZoom(false);
        grafico.setClickable(false);

        grafico.setDrawGridBackground(false);


        XAxis xAxis = grafico.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);

        YAxis leftAxis = grafico.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setAxisMinValue(0);
        leftAxis.setAxisMaxValue(100);

        YAxis rightAxis = grafico.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setAxisMinValue(0);
        rightAxis.setAxisMaxValue(100);

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        yVals1.add(new BarEntry(0, porcentagem));

        BarDataSet set1 = new BarDataSet(yVals1, "");

        // Color bands: below 30 uses the bad color, 30 up to but not including 60 uses the
        // reasonable one, and 60 or more uses the great one; for example, 45 falls in the
        // reasonable band. The ids are color resources, resolved through this context.
        if (porcentagem < 60) {
            if (porcentagem < 30) {
                set1.setColors(new int[]{R.color.simulado_resolvido_grafico_acerto_ruim}, this);
            } else {
                set1.setColors(new int[]{R.color.simulado_resolvido_grafico_acerto_razoavel}, this);
            }
        } else {
            set1.setColors(new int[]{R.color.simulado_resolvido_grafico_acerto_otimo}, this);
        }

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setDrawValues(false);
        data.setBarWidth(9f);

        grafico.setData(data);
        grafico.setFitBars(true);


        // animateY takes milliseconds, so the bar grows over 2.5 seconds.
        grafico.animateY(2500);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 12 runs compartilharItem again; all other results are
        // ignored.
        if (requestCode == 12) {
            this.compartilharItem();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each time the screen becomes visible, the screen name is set before the app-view hit is
        // sent, so the hit is recorded under this screen's title.
        this.tracker.set(Fields.SCREEN_NAME, this.getString(R.string.tela_resultado_titulo));
        this.tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
