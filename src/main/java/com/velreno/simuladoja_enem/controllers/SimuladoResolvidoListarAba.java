/*
 * Lists the simulados already solved and offers a button that starts a new one. Each onResume runs
 * CarregandoTask, which reads the solved list in the background. When there are more than two, it
 * also sets the review flag from their total question count, then builds the adapter.
 * onPostExecute attaches the adapter, shows the empty message when there is nothing to list, hides
 * the loading view and sets isCarregadoLista, which the new-simulado button waits for. Row taps
 * and long presses are turned into the two callbacks of RecyclerViewOnClickListenerHack by
 * RecyclerViewTouchListener.
 */
package com.velreno.simuladoja_enem.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaConfiguracao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.controllers.adapters.SimuladoResolvidoItemAdapter;
import com.velreno.simuladoja_enem.controllers.extras.RecyclerViewOnClickListenerHack;
import com.velreno.simuladoja_enem.models.entities.SimuladoResolvido;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the solved-simulados screen; it is also the tap callback for its own list.
 */
public class SimuladoResolvidoListarAba extends Fragment implements RecyclerViewOnClickListenerHack {
    private FloatingActionButton fabNovo;
    private EasyTracker tracker;
    private List<SimuladoResolvido> mList;
    private RecyclerView lvEnunciado;
    
    private InterstitialAd bannerFullscreen;

    private TextView tvListaVazia;
    private RecyclerView lista;
    /**
     * False while loading, true once onPostExecute has run; the new-simulado button does nothing
     * while it is false.
     */
    private boolean isCarregadoLista;
    private LinearLayout lyCarregando;
    private List<SimuladoResolvido> listaDados;
    /**
     * Assigned in doInBackground and attached to the list in onPostExecute.
     */
    SimuladoResolvidoItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simulado_resolvido_listar_aba, container, false);

        //Monitore o seu aplicativo Android com o Google Analytics
        tracker = EasyTracker.getInstance(getActivity());

        bannerFullscreen = UtilitarioAplicacao.getInstance().carregarBannerFullscreen(getActivity());
        
        //Configurar a lista de simulados concluídos
        fabNovo = (FloatingActionButton) getActivity().findViewById(R.id.fabNovo);
        lista = (RecyclerView) view.findViewById(R.id.lista);
        lista.setHasFixedSize(true);
        // Passes this fragment as the callback, so taps on rows reach onClickListener and
        // onLongPressClickListener below.
        lista.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), lista, this));
        LinearLayoutManager llmTarefas = new LinearLayoutManager(getActivity());
        llmTarefas.setOrientation(LinearLayoutManager.VERTICAL);
        lista.setLayoutManager(llmTarefas);
        lyCarregando = (LinearLayout) view.findViewById(R.id.lyCarregando);
        tvListaVazia = (TextView) view.findViewById(R.id.tvListaVazia);
        
        getActivity().setTitle(getString(R.string.menu_item_sim_resolvidos));
        
        //fab - New Simulate
        fabNovo.setVisibility(View.VISIBLE);
        fabNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the list has loaded; after that the button hides itself and moves
                // navigation to the new-simulado menu item.
                if (isCarregadoLista) {
                    fabNovo.setVisibility(View.GONE);
                    UtilitarioAplicacao.getInstance().selecionarItemMenu(getActivity(), getActivity().getString(R.string.menu_item_sim_resolvidos), R.id.nav_simulado_novo);
                }
            }
        });

        fabNovo.startAnimation(UtilitarioAplicacao.getInstance().animacaoBotao);
        setHasOptionsMenu(true);

        return view;
    }


    /**
     * Carregando a lista de simulados concluídos
     */
    private void carregandoDados() {
        // Resets the loaded flag and shows the loading view before starting the background task,
        // so the screen shows loading until onPostExecute runs.
        isCarregadoLista = false;
        lyCarregando.setVisibility(View.VISIBLE);
        tvListaVazia.setVisibility(View.GONE);
        CarregandoTask task = new CarregandoTask();
        task.execute();
    }

    /**
     * Recarregar a lista ao exibir a tela
     */
    @Override
    public void onResume() {
        super.onResume();
        // The list is loaded again on every resume, so simulados finished on other screens appear
        // on return.
        carregandoDados();
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.set(Fields.SCREEN_NAME, getString(R.string.menu_item_sim_resolvidos));
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        //Limpar o menu criado
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClickListener(View view, final int position) {
    }

    @Override
    public void onLongPressClickListener(View view, int position) {
    }

    private class CarregandoTask extends AsyncTask<Boolean, Integer, ArrayList<SimuladoResolvido>> {
        @Override
        protected ArrayList<SimuladoResolvido> doInBackground(Boolean... params) {
            try {
                // Runs on the background thread.
                ArrayList<SimuladoResolvido> simuladosConcluidos = SimuladoJaAplicacao.getInstance().getSimuladoResolvidos(getActivity());
                //Configurar a visualização das perguntas de Review
                if (simuladosConcluidos!=null && simuladosConcluidos.size()>2) {

                    boolean reviewPossuiQuestoes = false;
                    int qtdQuestoes = 0;
                    for (int s=0; s<simuladosConcluidos.size(); s++) {
                        qtdQuestoes += simuladosConcluidos.get(s).getQuestoesQuantidade();
                    }

                    if (qtdQuestoes>SimuladoJaConfiguracao.QUANTIDADE_QUESTOES_REVIEW) {
                        reviewPossuiQuestoes = true;
                    }

                    SimuladoJaAplicacao.getInstance().setReviewPossuiQuestoes(reviewPossuiQuestoes, getActivity());
                }

                adapter = new SimuladoResolvidoItemAdapter(getActivity(), simuladosConcluidos);
                return simuladosConcluidos;
            } catch (Exception e) {
                // Any failure sets the shared error flag and returns null, so onPostExecute shows
                // the empty message.
                UtilitarioAplicacao.ocorreuErroTenteNovamente = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ArrayList<SimuladoResolvido> resultado) {
            //Exibir itens na lista
            lista.setAdapter(adapter);
            if (resultado == null || resultado.size() == 0) {
                tvListaVazia.setVisibility(View.VISIBLE);
            }
            //Oculte a tela de carregamento
            lyCarregando.setVisibility(View.GONE);
            //Infome que a lista foi carregada com sucesso
            isCarregadoLista = true;
        }
    }

    /**
     * Feeds every touch on the list into a GestureDetector and turns single taps and long presses
     * into callbacks with the row under the finger and its position.
     */
    private static class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

        private Context mContext;
        private GestureDetector mGestureDetector;
        private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

        public RecyclerViewTouchListener(Context c, final RecyclerView rv, RecyclerViewOnClickListenerHack rvoclh) {
            mContext = c;
            mRecyclerViewOnClickListenerHack = rvoclh;

            mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);

                    // findChildViewUnder returns null when the touch falls between rows; no
                    // callback is made then.
                    View cv = rv.findChildViewUnder(
                            e.getX(), e.getY());
                    if(cv != null && mRecyclerViewOnClickListenerHack != null){
                        mRecyclerViewOnClickListenerHack.onLongPressClickListener(cv,
                                rv.getChildPosition(cv));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View cv = rv.findChildViewUnder(
                            e.getX(), e.getY());

                    if(cv != null && mRecyclerViewOnClickListenerHack!= null){
                        mRecyclerViewOnClickListenerHack.onClickListener(cv,
                                rv.getChildPosition(cv));
                    }

                    return(true);
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
            // Returns false so the RecyclerView still scrolls and handles the touch itself; the
            // detector only watches the events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
