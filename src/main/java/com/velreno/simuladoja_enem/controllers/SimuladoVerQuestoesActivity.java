/*
 * Shows the questions of one Simulado, one per page, in a swipeable pager with a tab strip, and
 * keeps the screen title and the two header labels in step with the page being shown. onCreate
 * reads the Simulado from the intent, builds a SimuladosQuestoesAdapter over its question list,
 * links the SlidingTabLayout to the ViewPager, and opens at the position already stored in the
 * Simulado. On each page change the new position is written back into that same Simulado, and
 * carregarFuncoesPagina fills the title, the exam label and the subject label. onStart reports a
 * screen view to the analytics tracker each time the screen becomes visible.
 */
package com.velreno.simuladoja_enem.controllers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.InterstitialAd;
import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.controllers.adapters.SimuladosQuestoesAdapter;
import com.velreno.simuladoja_enem.controllers.extras.SlidingTabLayout;
import com.velreno.simuladoja_enem.models.entities.Questao;
import com.velreno.simuladoja_enem.models.entities.Simulado;

public class SimuladoVerQuestoesActivity extends AppCompatActivity {

    private Simulado simulado;
    private EasyTracker tracker;
    private InterstitialAd bannerFullscreen;
    private SlidingTabLayout tabs;
    private ViewPager vwPaginas;
    private SimuladosQuestoesAdapter adapter;
    private FragmentManager supportFragmentManager;
    private TextView tvProvaAno;
    private TextView tvMateria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Simulado must arrive under this key. Without it, the screen finishes here and no
        // layout or views are set up.
        simulado = (Simulado) getIntent().getSerializableExtra(SimuladoJaAplicacao.SIMULADO_SELECIONADO);
        if (simulado == null) {
            finish();
            return;
        }
        setContentView(R.layout.simulado_questoes_visualizar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tracker = EasyTracker.getInstance(this);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        vwPaginas = (ViewPager) findViewById(R.id.vwPaginas);
        bannerFullscreen = UtilitarioAplicacao.getInstance().carregarBannerFullscreen(this);

        tvProvaAno = (TextView) findViewById(R.id.tvProvaAno);
        tvMateria = (TextView) findViewById(R.id.tvMateria);

        supportFragmentManager = getSupportFragmentManager();
        adapter = new SimuladosQuestoesAdapter(supportFragmentManager, SimuladoVerQuestoesActivity.this, simulado.getQuestoes(), true);

        vwPaginas.setAdapter(adapter);

        tabs.setBackgroundColor(getResources().getColor(R.color.tabBackground));
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.tabIndicador));

        tabs.setHorizontalFadingEdgeEnabled(false);
        tabs.setHorizontalScrollBarEnabled(false);

        // A null question list skips this check. With one or two questions the tab strip is asked
        // to spread its tabs evenly across the width rather than sizing them to their text.
        if (simulado.getQuestoes() != null) {
            if (simulado.getQuestoes().size() < 3) {
                tabs.setDistributeEvenly(true);
            }
        }

        // The listener is registered on the tab strip before setViewPager links the strip to the
        // pager. The active position is stored in the Simulado object itself, which is the same
        // value read below to pick the starting page.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                simulado.setQuestaoVisualizarAtivaPosicao(position);
                carregarFuncoesPagina(position);
            }
        });

        tabs.setViewPager(vwPaginas);

        setTitle(R.string.tela_ver_questoes);

        // The header is filled directly because no page-selected event fires when the requested
        // page is already the current one, for example position 0. The title set here replaces the
        // generic title set just above.
        vwPaginas.setCurrentItem(simulado.getQuestaoVisualizarAtivaPosicao());
        carregarFuncoesPagina(simulado.getQuestaoVisualizarAtivaPosicao());



    }

    /**
     * The up arrow finishes this screen, which returns to whichever activity started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                voltarParaResultado();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void voltarParaResultado() {
    }

    /**
     * Builds the header for the question at position. For example, a Prova with orgao "X", ano 5
     * and semestreMes "2" gives "X - 5 - 2", and an empty semestreMes gives "X - 5". The position
     * must be inside the question list, or get throws.
     */
    private void carregarFuncoesPagina(int position) {

        if (simulado.getQuestoes() != null) {
            Questao questaoSelecionada = simulado.getQuestoes().get(position);

            // For a null question only a generic title is set. Both labels keep the text left by
            // the previous page.
            if (questaoSelecionada != null) {
                setTitle(getString(R.string.ver_questao_titulo) + " " + questaoSelecionada.getSequencia());
            } else {
                setTitle(getString(R.string.ver_questoes_titulo));
                return;
            }

            // When the question has no Prova, tvProvaAno is not cleared and still shows the
            // previous page's text.
            if (questaoSelecionada.getProva() != null) {
                String provaAno = questaoSelecionada.getProva().getOrgao() + " - " + questaoSelecionada.getProva().getAno();

                if (questaoSelecionada.getProva().getSemestreMes() != null) {
                    if (questaoSelecionada.getProva().getSemestreMes().length() > 0) {
                        provaAno += " - " + questaoSelecionada.getProva().getSemestreMes();
                    }
                }

                tvProvaAno.setText(provaAno);
            }

            // getMateria must not be null here. Conteudo is appended only when it is non-empty:
            // materia "M" with conteudo "C" shows "M - C", while an empty conteudo shows only "M".
            if (questaoSelecionada.getMateria().length() > 0) {
                tvMateria.setText(questaoSelecionada.getMateria());

                if (!TextUtils.isEmpty(questaoSelecionada.getConteudo())) {
                    if (questaoSelecionada.getConteudo().length() > 0) {
                        tvMateria.setText(questaoSelecionada.getMateria() + " - " + questaoSelecionada.getConteudo());
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The screen name is set on the tracker before the view hit is sent, so the hit is
        // recorded under this screen.
        tracker.set(Fields.SCREEN_NAME, getString(R.string.tela_ver_questoes));
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
