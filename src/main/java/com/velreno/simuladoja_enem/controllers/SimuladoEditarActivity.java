/*
 * Shows the result of one Simulado passed in the launching Intent and lets the user conclude it,
 * delete it or share it. onCreate reads the Simulado and fills every view from it: tags for provas
 * and matérias, counts of questions, hits, errors and unanswered questions, a percentage bar
 * chart, and a grid of question boxes that open SimuladoVerQuestoesActivity. The simulado field is
 * then shared by the click handlers, so onCreate must have set it before any of them run.
 * Concluding saves the Simulado as concluded through SimuladoBus, optionally after opening a
 * Facebook share dialog; deleting removes it after confirmation; both count a page for the
 * interstitial and finish. The share menu item captures lyInformacoesCompartilhamento as an image
 * and offers it through a chooser.
 */
package com.velreno.simuladoja_enem.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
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
import java.util.TimeZone;

public class SimuladoEditarActivity extends AppCompatActivity{

	/**
	 * Read from the Intent in onCreate and shared by every handler; concluir, visualizarQuestao
	 * and the delete dialog all act on this one object.
	 */
	Simulado simulado;

	private ScrollView svTela;
	/**
	 * lnAplicativoTitulo is made visible only while compartilharItem captures
	 * lyInformacoesCompartilhamento, so the app title appears in the shared image but not on
	 * screen.
	 */
	private LinearLayout lnAplicativoTitulo, lyInformacoesCompartilhamento, lyFacebook;

	private TextView tvQuestoesTitulo, tvRevisaoTitulo;
	private TextView tvAcertos,tvAcertosPorcentagem;


	protected BarChart grafico;

	private TextView tvQuantidadeQuestoes,tvDuracao,tvData,tvQuantidadeErros, tvQuantidadeQuestoesNaoRespond;
	private RecyclerView lvEnunciado;
	private Button btnConcluir, btnExcluir;

	private EasyTracker tracker;
	private InterstitialAd bannerPagina;
    private FloatingActionButton fabNovo;

    private TituloExpandableView vwQuestoesTitulo,vwRevisaoTitulo;
    private LinearLayout lyQuestoes;

	private HorizontalFlowLayout hlProvas,hlMaterias, hlQuestoes,hlRevisoes;

	private SwitchCompat swFacebookCompartilhar;

	/**
	 * Created only when compartilharFacebook runs; it stays null until then.
	 */
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		//busca simulado selecionado pelo usuario
		simulado=(Simulado)this.getIntent().getSerializableExtra(SimuladoJaAplicacao.SIMULADO_SELECIONADO);
		// Without a Simulado in the intent, the screen finishes before setContentView and before
		// any view or the tracker is set up.
		if(simulado==null ){
			this.finish();
			return ;
		}
		
		setContentView(R.layout.simulado_resultado);

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setHomeButtonEnabled(true);

		// onStart sends the screen view through this tracker, so it must be set here; the early
		// finish above keeps onStart from being reached without it.
		this.tracker=EasyTracker.getInstance(this);

		this.bannerPagina= UtilitarioAplicacao.getInstance().carregarBannerFullscreen(this);

		svTela=(ScrollView)this.findViewById(R.id.svTela);

		ArrayList<String> provas=simulado.getProvas();
		hlProvas=(HorizontalFlowLayout) this.findViewById(R.id.hlProvas);
		this.carregarProvas(provas);

		ArrayList<String> materias=simulado.getMaterias();
		hlMaterias=(HorizontalFlowLayout) this.findViewById(R.id.hlMaterias);
		this.carregarMaterias(materias);

		//quantidade de questoes
		int quantidadeQuestoes=simulado.getQuestoes().size();
		tvQuantidadeQuestoes= (TextView) this.findViewById(R.id.tvQuantidadeQuestoes);
		String textoQuestoes = getResources().getQuantityString(R.plurals.simulado_qtdequestoes, quantidadeQuestoes, quantidadeQuestoes);
		tvQuantidadeQuestoes.setText(textoQuestoes);

		//quantidade de acertos
		int quantidadeAcertos=simulado.getAcertosQuantidade();
		tvAcertos=(TextView) this.findViewById(R.id.tvAcertos);
		String textoAcertos = getResources().getQuantityString(R.plurals.simulado_qtdacertos, quantidadeAcertos, quantidadeAcertos);
		tvAcertos.setText(textoAcertos);

		//acertos em porcentagem
		String acertosPorcentagem="0%";
		float acertosPorcentagemGrafico=0;
		// Any exception while computing leaves the text at "0%" and the bar at 0.
		try{
			// With zero questions the division below is skipped, and with zero hits the initial
			// "0%" and 0 are kept.
			if(quantidadeQuestoes>0){
				if(quantidadeAcertos>0){
					DecimalFormat formatar = new DecimalFormat("");
					// The division is on ints, so the result is truncated before it becomes a
					// float: 7 hits of 9 questions gives 700 / 9 = 77, not 77.78. With 1 hit of
					// 200 it gives 0, which is the case the "0" prefix on the next line handles.
					acertosPorcentagemGrafico=((quantidadeAcertos*100)/quantidadeQuestoes);
					acertosPorcentagem=((acertosPorcentagemGrafico<1)?"0":"")+formatar.format(acertosPorcentagemGrafico)+"%";
				}
			}
		}catch(Exception ex){
			
		}

		grafico = (HorizontalBarChart)this.findViewById(R.id.grafico);
		// The same truncated percentage drives the bar length and its colour band in
		// carregarGrafico.
		this.carregarGrafico(acertosPorcentagemGrafico);

		tvAcertosPorcentagem=(TextView) this.findViewById(R.id.tvAcertosPorcentagem);
		tvAcertosPorcentagem.setText(acertosPorcentagem);

		tvDuracao=(TextView) this.findViewById(R.id.tvDuracao);
		tvDuracao.setText(simulado.getDuracaoTexto());

		tvData=(TextView) this.findViewById(R.id.tvData);
		tvData.setText(simulado.getDataHoraInicio().formatado(UtilitarioAplicacao.FORMATO_DATA));

		//quantidade de erros
		int quantidadeErros=simulado.getQuestoesResolvidasQuantidade()-simulado.getAcertosQuantidade();
		tvQuantidadeErros=(TextView) this.findViewById(R.id.tvQuantidadeErros);
		String textoErros = getResources().getQuantityString(R.plurals.simulado_qtderros, quantidadeErros, quantidadeErros);
		tvQuantidadeErros.setText(textoErros);

		//quantidade de questoes nao respondidas
		tvQuantidadeQuestoesNaoRespond=(TextView) this.findViewById(R.id.tvQuantidadeQuestoesNaoRespond);
		// The line is hidden entirely when every question was answered, rather than showing a zero
		// count.
		if(simulado.getQuestoesNaoResolvidasQuantidade()>0){
			String textoQuestoesNaoRespondidas = getResources().getQuantityString(R.plurals.simulado_qtdquestoesnaorespondidas, simulado.getQuestoesNaoResolvidasQuantidade(), simulado.getQuestoesNaoResolvidasQuantidade());
			tvQuantidadeQuestoesNaoRespond.setText(textoQuestoesNaoRespondidas);
		}
		else{
			tvQuantidadeQuestoesNaoRespond.setVisibility(View.GONE);
		}


		//carrega as questoes em box
		hlQuestoes=(HorizontalFlowLayout) this.findViewById(R.id.hlQuestoes);
		this.carregarQuestoes(simulado.getQuestoes());

		this.lyInformacoesCompartilhamento=(LinearLayout) this.findViewById(R.id.lyInformacoesCompartilhamento);
		this.lnAplicativoTitulo=(LinearLayout) this.findViewById(R.id.lnAplicativoTitulo);


		//titulos das secoes expansiveis
		this.vwQuestoesTitulo=(TituloExpandableView) this.findViewById(R.id.vwQuestoesTitulo);
		this.tvQuestoesTitulo=(TextView) this.vwQuestoesTitulo.findViewById(R.id.tvTitulo);
		this.tvQuestoesTitulo.setText(R.string.simulado_resultado_questoes_titulo);
		ImageView imgQuestoes=(ImageView) this.vwQuestoesTitulo.findViewById(R.id.imgTitulo);
		imgQuestoes.setImageDrawable(getResources().getDrawable(R.drawable.ic_questao));
		this.lyQuestoes=(LinearLayout) this.findViewById(R.id.lyQuestoes);
		// The title view's isExpandido flag decides the direction, so the section's visibility and
		// the title's expanded state change together on each click.
		this.vwQuestoesTitulo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vwQuestoesTitulo.isExpandido){
					lyQuestoes.setVisibility(View.GONE);
					vwQuestoesTitulo.recolher();
				}
				else{
					lyQuestoes.setVisibility(View.VISIBLE);
					vwQuestoesTitulo.expandir();
				}
			}
		});	


		this.vwRevisaoTitulo=(TituloExpandableView) this.findViewById(R.id.vwRevisaoTitulo);
		this.tvRevisaoTitulo=(TextView)this.vwRevisaoTitulo.findViewById(R.id.tvTitulo);
		this.tvRevisaoTitulo.setText(R.string.simulado_resultado_revisao_titulo);	
		this.hlRevisoes=(HorizontalFlowLayout) this.findViewById(R.id.hlRevisoes);
		ImageView imgRevisoes=(ImageView) this.vwRevisaoTitulo.findViewById(R.id.imgTitulo);
		imgRevisoes.setImageDrawable(getResources().getDrawable(R.drawable.ic_revisao));
		// Same toggle as the questions section, applied to the review tags.
		this.vwRevisaoTitulo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vwRevisaoTitulo.isExpandido){
					hlRevisoes.setVisibility(View.GONE);
					vwRevisaoTitulo.recolher();
				}
				else{
					hlRevisoes.setVisibility(View.VISIBLE);
					vwRevisaoTitulo.expandir();
				}
			}
		});	


		this.swFacebookCompartilhar=(SwitchCompat) this.findViewById(R.id.swFacebookCompartilhar);
		// The switch itself ignores taps; only a click on the lyFacebook row flips it. That keeps
		// the toggle and the saved setting in one handler.
		this.swFacebookCompartilhar.setClickable(false);
		this.lyFacebook=(LinearLayout) this.findViewById(R.id.lyFacebook);
		this.lyFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is written into ConfiguracoesGerais right away and stored through
				// setConfiguracoesGerais with the application context, so the choice carries over
				// to later screens.
				swFacebookCompartilhar.setChecked(!swFacebookCompartilhar.isChecked());
				ConfiguracoesGerais configuracoesGerais= SimuladoJaAplicacao.getInstance().getConfiguracoesGerais();
				configuracoesGerais.setIsCompartilharFacebook(swFacebookCompartilhar.isChecked());
				SimuladoJaAplicacao.getInstance().setConfiguracoesGerais(configuracoesGerais, getApplicationContext());
			}
		});	
		// The switch starts from the stored preference; when no configuration exists, it keeps its
		// layout default.
		ConfiguracoesGerais configuracoesGerais= SimuladoJaAplicacao.getInstance().getConfiguracoesGerais();
		if(configuracoesGerais!=null)
			this.swFacebookCompartilhar.setChecked(configuracoesGerais.getIsCompartilharFacebook());
	

		this.btnConcluir=(Button) this.findViewById(R.id.btnConcluir);
		this.btnConcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				concluir();
			}
		});
		this.btnExcluir=(Button) this.findViewById(R.id.btnExcluir);
		this.btnExcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excluir();
			}
		});
	

		this.setTitle(this.getString(R.string.tela_simulado_editar));
	}






	/**
	 * Opens a yes/no dialog. On yes, the Simulado is deleted by id, a page is counted for the
	 * interstitial and the screen closes. On no, nothing happens apart from the dialog closing.
	 */
	public void excluir() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogMaterialTheme);
		alertDialog.setMessage(this.getString(R.string.mensagem_simulado_confirmacao_excluir))
			.setTitle(R.string.mensagem_atencao)
			.setPositiveButton(R.string.dialog_sim, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SimuladoBus simuladoBus= new SimuladoBus(getApplicationContext());
					simuladoBus.Excluir(simulado.getId());
					SimuladoJaAplicacao.getInstance().acrescentarUmaPaginaAcessadasBanner(getApplicationContext());
					SimuladoEditarActivity.this.finish();
				}
			}).setNegativeButton(R.string.dialog_nao, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

		alertDialog.create().show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Adds the share item that onOptionsItemSelected routes to compartilharItem.
		this.getMenuInflater().inflate(R.menu.compartilhar, menu);  
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
		// The action bar's up button, enabled in onCreate, simply closes this screen.
		case android.R.id.home : 
			finish();
			return true;
		case R.id.compartilharItem:
			this.compartilharItem();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * The title is shown before the screenshot and set back to INVISIBLE afterwards, so it keeps
	 * its space in the layout. If the capture or the chooser throws, the error is reported with a
	 * user-facing message and the title is still hidden again.
	 */
	public void compartilharItem() {	
		this.lnAplicativoTitulo.setVisibility(View.VISIBLE);

		try {

			String pathImagem= UtilitarioAplicacao.gerarSalvarScreenshot(SimuladoEditarActivity.this, lyInformacoesCompartilhamento);
			Uri uri = Uri.parse(pathImagem);

			Intent intentCompartilhar = new Intent(Intent.ACTION_SEND);
			// The chooser is started from this Activity with FLAG_ACTIVITY_NEW_TASK set on the
			// share intent.
			intentCompartilhar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentCompartilhar.putExtra(Intent.EXTRA_STREAM, uri);
			intentCompartilhar.putExtra(Intent.EXTRA_TEXT,  getResources().getText(R.string.compartilhamento_tag));
			intentCompartilhar.setType("image/*");
			startActivity(Intent.createChooser(intentCompartilhar,  getResources().getText(R.string.compartilhar_titulo)));
		} catch (Exception e) {
			UtilitarioAplicacao.getInstance().publicarMensagemErro(e.getMessage(), "Simulado - Resultado", SimuladoEditarActivity.this, this.getString(R.string.erro_compartilhar_mensagem_usuario));
		}

		this.lnAplicativoTitulo.setVisibility(View.INVISIBLE);
	}


	/**
	 * Both branches end with the Simulado saved as concluded, a page counted and the screen
	 * finished; the Facebook branch does this inside compartilharFacebook after showing the
	 * dialog.
	 */
	private void concluir(){
		if(simulado==null)
				return ;

		if(swFacebookCompartilhar.isChecked()){
			this.compartilharFacebook(simulado.getQuestoesQuantidade(), simulado.getMateriasTexto(), simulado.getDataHoraInicio(), simulado.getDuracao());
		}
		else{
			simulado.setIsConcluido(true);

			SimuladoBus simuladoBus= new SimuladoBus(this);
			simuladoBus.Atualizar(simulado);

			SimuladoJaAplicacao.getInstance().acrescentarUmaPaginaAcessadasBanner(this);
			finish();
		}

	}



	/**
	 * Builds an Open Graph "take" action on a "test" object from the Simulado's question count,
	 * matérias, start time and duration, then shows the share dialog. The callbacks registered
	 * here are empty, and the method goes on to save and finish without waiting for any share
	 * result.
	 */
	private void compartilharFacebook(int quantidadeQuestoes, String materiasEditadas, DataCalendario dataHoraInicio, Duracao duracao){
		// The SDK is initialised and the CallbackManager created here, on first use, rather than
		// in onCreate.
		FacebookSdk.sdkInitialize(this);
		this.callbackManager = CallbackManager.Factory.create();

		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) { }
			@Override
			public void onCancel() {  }
			@Override
			public void onError(FacebookException error) {  }
		});



		String titulo = getResources().getQuantityString(R.plurals.simulado_qtdequestoes, quantidadeQuestoes, quantidadeQuestoes);
		// The duration is appended only when it exists and is above zero seconds. For example, "10
		// questões" becomes "10 questões - " followed by the truncated H:M:S text.
		if(duracao!=null && duracao.getTotalEmSegundos()>0)
			titulo+=" - "+duracao.toStringHMSTrunc();
		String descricao=this.getString(R.string.simulado_compartilhamento_materias)+": "+materiasEditadas;
		// The start time is written in the pattern yyyy-MM-dd'T'HH:mm:ss with a numeric zone
		// offset, in UTC, for the action's start_time property.
		SimpleDateFormat dateFormat = new SimpleDateFormat( 	"yyyy-MM-dd'T'HH:mm:ssZ");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dataFacebook = dateFormat.format(dataHoraInicio); 
		
		 // The og:type and the action type share the simuladoja_enem namespace, and
		 // setPreviewPropertyName("test") below must match the key used in putObject("test", ...).
		 ShareOpenGraphObject test = new ShareOpenGraphObject.Builder()
		     .putString("og:type", "simuladoja_enem:test")
		     .putInt("test:quant_questoes", quantidadeQuestoes)
		     .putString("fb:app_id", this.getString(R.string.facebook_app_id))
		     .putString("og:url", this.getString(R.string.url_site_aplicativo))
		     .putString("og:title", titulo)
		     .putString("og:description", descricao)
		     .build();

		// Create an action
		ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
		     .setActionType("simuladoja_enem:take")
		     .putObject("test", test)
		     .putBoolean("fb:explicitly_shared", true)
		     .putString("start_time", dataFacebook)
		     .build();

		// Create the content
		ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
		     .setPreviewPropertyName("test")
		     .setAction(action)
			 .setShareHashtag(new ShareHashtag.Builder()
				.setHashtag(this.getString(R.string.compartilhamento_tag))
				.build())
		     .build();



		// The dialog is shown, then the Simulado is marked concluded, saved and the Activity
		// finished immediately. The result of the share does not affect whether the Simulado is
		// saved.
		ShareDialog.show(SimuladoEditarActivity.this, content);

		simulado.setIsConcluido(true);
		
		SimuladoBus simuladoBus= new SimuladoBus(this);
		simuladoBus.Atualizar(simulado);
		
		SimuladoJaAplicacao.getInstance().acrescentarUmaPaginaAcessadasBanner(this);
		finish();
	}



	/**
	 * Adds one QuestaoResultadoView per question in list order, so a box's index is the question's
	 * position in simulado.getQuestoes().
	 */
	private void carregarQuestoes(ArrayList<Questao> questoes){
		for(int i=0;i<questoes.size();i++){

			QuestaoResultadoView vwSimuladoQuestao = new QuestaoResultadoView(this);

			Questao questao=questoes.get(i);
			// An alternative id above zero means the user answered. Only then is the box marked as
			// a hit or a miss; otherwise it is marked unanswered.
			if(questao.getAlternativaUsuarioId()>0){
				if(questao.isAcertouQuestao())
					vwSimuladoQuestao.setAcertouQuestao();
				else
					vwSimuladoQuestao.setErrouQuestao();
			}
			else{
				vwSimuladoQuestao.setNaoRespondeuQuestao();
			}
			vwSimuladoQuestao.tvTexto.setText(questao.getNumeroQuestao());

			// The loop index is copied into a final local so each click listener keeps its own
			// position.
			final int posicaoQuestao=i;
			vwSimuladoQuestao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					visualizarQuestao(posicaoQuestao);
				}
			});

			this.hlQuestoes.addView(vwSimuladoQuestao);
		}
	}


	/**
	 * The active position is stored on the Simulado before it goes into the extra, so the next
	 * screen receives both the questions and the position to open.
	 */
	private void visualizarQuestao(int posicaoQuestao){
		simulado.setQuestaoVisualizarAtivaPosicao(posicaoQuestao);

		Intent i = new Intent(SimuladoEditarActivity.this, SimuladoVerQuestoesActivity.class);
		i.putExtra(SimuladoJaAplicacao.SIMULADO_SELECIONADO, simulado);
		SimuladoEditarActivity.this.startActivity(i);
	}


	/**
	 * A null list adds no tags; each string becomes one TextoTagView in hlProvas.
	 */
	private void carregarProvas(ArrayList<String> provas){
		if(provas!=null){
			for(int i=0;i<provas.size();i++){
				TextoTagView tagView=new TextoTagView(this);
				tagView.tvTexto.setText(provas.get(i));
				hlProvas.addView(tagView);
			}
		}
	}
	/**
	 * Same as carregarProvas, filling hlMaterias.
	 */
	private void carregarMaterias(ArrayList<String> materias){
		if(materias!=null){
			for(int i=0;i<materias.size();i++){
				TextoTagView tagView=new TextoTagView(this);
				tagView.tvTexto.setText(materias.get(i));
				hlMaterias.addView(tagView);
			}
		}
	}




	/**
	 * Returns a value in [startsfrom, startsfrom + range), since Math.random() is in [0, 1).
	 */
	protected float getRandom(float range, float startsfrom) {

		return (float) (Math.random() * range) + startsfrom;
	}



	/**
	 * Draws a single bar of the given percentage with touch, zoom, grid and labels turned off, so
	 * the chart works as a static progress bar.
	 */
	private void carregarGrafico(float porcentagem){
		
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
		// Both value axes are fixed to 0..100, so the bar's length is the percentage itself and
		// does not rescale to the data.
		leftAxis.setAxisMinValue(0f);
		leftAxis.setAxisMaxValue(100);


		YAxis rightAxis = grafico.getAxisRight();
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawLabels(false);
		rightAxis.setAxisMinValue(0);
		rightAxis.setAxisMaxValue(100);

		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

		yVals.add(new BarEntry(0, porcentagem ));
	
		BarDataSet set = new BarDataSet(yVals, "");
		// Colour bands: below 30 is ruim, from 30 up to below 60 is razoável, and 60 or more is
		// ótimo. For example, 45 is razoável, while 60 is ótimo.
		if(porcentagem<60){
			if(porcentagem<30)
				set.setColors(new int[] { R.color.simulado_resolvido_grafico_acerto_ruim }, this);
			else
				set.setColors(new int[] { R.color.simulado_resolvido_grafico_acerto_razoavel }, this);
		}
		else
		{
			set.setColors(new int[] { R.color.simulado_resolvido_grafico_acerto_otimo }, this);
		}
		
		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set);

		BarData data = new BarData(dataSets);
		data.setDrawValues(false);
		// A width of 9 with setFitBars on the single entry at x = 0 lets the bar fill the chart's
		// height.
		data.setBarWidth(9f);
		grafico.setData(data);
		grafico.setFitBars(true);
		// The bar grows along the value axis over 2500 ms when the screen opens.
		grafico.animateY(2500);


	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 12 repeats the image share.
		if(requestCode==12){
			this.compartilharItem();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The screen name and an app view are sent on every start, so returning from the question
		// viewer or the share chooser counts again.
		tracker.set(Fields.SCREEN_NAME, this.getString(R.string.tela_resultado_titulo));
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {
		super.onStop();
	}



}
