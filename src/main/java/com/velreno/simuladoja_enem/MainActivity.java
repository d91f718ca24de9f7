/*
 * Builds the home screen and hands it to the shared SimuladoJaAplicacao object, which then drives
 * navigation, banners and push registration. onCreate sets up the toolbar and drawer, loads the
 * footer banner, opens the first screen on a fresh start, may show the review dialog, and starts a
 * background task that gets the push registration id and sends it to the server. Menu taps and the
 * startup choice both go through UtilitarioAplicacao.selecionarItemMenu, so every screen change
 * follows the same path. onResume reloads the footer banner each time the screen comes back.
 */
package com.velreno.simuladoja_enem;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.material.navigation.NavigationView;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.UtilitarioAplicacao;
import com.velreno.simuladoja_enem.controllers.ReviewEstrelinhaDialog;
import com.velreno.simuladoja_enem.models.entities.Simulado;

/**
 * Tela inicial: barra, menu lateral, área das telas, botões flutuantes e o banner do rodapé.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept as a field so onBackPressed can check and close the drawer.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's menu button. syncState is called after the
        // listener is added so the icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.abrir_menu, R.string.fechar_menu);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        SimuladoJaAplicacao aplicacao = SimuladoJaAplicacao.getInstance();
        // Runs before any other call on the application object in this method, handing it the
        // drawer and the fragment manager that later screen changes use.
        aplicacao.iniciarAplicacao(this, drawer, getSupportFragmentManager());

        //Banner do rodapé para quem não tem o PRO
        aplicacao.setAdView((AdView) findViewById(R.id.adView));
        aplicacao.carregarBannerRodape();

        // Um simulado em andamento volta às suas questões; senão, a lista de resolvidos.
        if (savedInstanceState == null) {
            Simulado simuladoAtivo = aplicacao.getSimuladoAtivo(this);
            // For example, an active simulado that is not concluded gives nav_simulado_novo, which
            // selecionarItemMenu turns into the questions screen. A null simulado gives
            // nav_simulados, the list of solved ones. When the activity is recreated, the fragment
            // manager restores the current screen, which is why this block is skipped.
            int idMenu = (simuladoAtivo != null && simuladoAtivo.getIsAtivo() && !simuladoAtivo.getIsConcluido()) ? R.id.nav_simulado_novo : R.id.nav_simulados;
            UtilitarioAplicacao.getInstance().selecionarItemMenu(this, getTitle().toString(), idMenu);
        }

        // The dialog is shown only when the review date has been reached and there are questions
        // to review.
        if (aplicacao.reviewDataAlcancada && aplicacao.getReviewPossuiQuestoes(this))
            new ReviewEstrelinhaDialog().show(getSupportFragmentManager(), "review");

        // Depois de uma falha de comunicação o registro só é tentado de novo num novo início.
        if (!Boolean.TRUE.equals(SimuladoJaAplicacao.servidorForaDoAr))
            new RegistrarGCMTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the footer banner on every return to the screen, not just the first time.
        SimuladoJaAplicacao.getInstance().recarregarBannerRodape();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true marks the tapped item as selected in the drawer.
        UtilitarioAplicacao.getInstance().selecionarItemMenu(this, getTitle().toString(), item.getItemId());
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    /**
     * Pede ao serviço de push o registration id do aparelho, fora da thread principal, e o envia
     * ao servidor.
     */
    private class RegistrarGCMTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // register blocks on the network, which is why it runs in doInBackground. Any
                // exception, here or while saving the id, makes the task return false.
                String registrationId = GoogleCloudMessaging.getInstance(MainActivity.this).register(getString(R.string.gcm_remetente_id));
                SimuladoJaAplicacao.getInstance().setGCMRegistrationId(registrationId, MainActivity.this);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean registrado) {
            // Runs on the main thread and only after the id was obtained and saved.
            if (registrado)
                SimuladoJaAplicacao.getInstance().configurarRegistrationIdGCM(MainActivity.this);
        }
    }
}
