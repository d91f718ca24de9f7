/*
 * Shows the open-source licences screen and adds a hidden action to the tvCodigo text. Three taps
 * copy the app's GCM registration id to the clipboard and then show a confirmation toast. The two
 * boolean fields at the end of the class hold the tap stage. The click listener and the delayed
 * resets it posts both read and write these fields. The up arrow finishes the screen.
 */
package com.velreno.simuladoja_enem.controllers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;

public class SobreLicencasCodigoAbertoActivity extends AppCompatActivity {

    private TextView tvCodigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sobre_licencas_codigo);

        tvCodigo = (TextView) findViewById(R.id.tvCodigo);

        tvCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap stages work like this. The first tap sets codigoTocadoDuasVezes, and a
                // second tap within 5 s sets codigoTocadoTresVezes. A third tap within 5 s of the
                // second then copies. Each flag is cleared by its own timer 5 s after it was set,
                // not after the latest tap. Until that timer runs, every further tap copies again.
                if (codigoTocadoTresVezes) {
                    copiarTexto();
                } else if (codigoTocadoDuasVezes) {
                    codigoTocadoTresVezes = true;

                    // Faz 5 segundos aguardar antes de deixar botao inativo depois do segundo clique
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            codigoTocadoTresVezes = false;
                        }
                    }, 5000);
                } else {
                    //Pedir para clicar mais uma vez
                    codigoTocadoDuasVezes = true;

                    // Faz 5 segundos aguardar antes de deixar botao inativo depois do primeiro clique
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            codigoTocadoDuasVezes = false;
                        }
                    }, 5000);
                }
            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.sobre_licencas_codigo_aberto));

    }

    public void copiarTexto() {
        // The id comes from the application singleton. The clip is given an empty label and
        // carries only this id as plain text.
        String gcmRegtoBaixadoAnteriormente = SimuladoJaAplicacao.getInstance().getGCMRegistrationId(getApplicationContext());

        //Obtem o clip board servico
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //Cria o novo clip data com o registro GCM
        ClipData clip = ClipData.newPlainText("", gcmRegtoBaixadoAnteriormente);
        //Substitui (ou define) a area de transferencia com nova ClipData
        clipboard.setPrimaryClip(clip);


        Toast.makeText(SobreLicencasCodigoAbertoActivity.this, getString(R.string.mensagem_ok), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both flags start false, so a new instance of the screen always needs the full three-tap
     * sequence.
     */
    boolean codigoTocadoDuasVezes = false;
    boolean codigoTocadoTresVezes = false;


}
