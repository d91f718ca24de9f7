/*
 * Shows a review prompt that first asks whether the user likes the app, then either offers to send
 * feedback by email or asks them to rate it in the store. onCreateDialog inflates one layout that
 * holds every step as a panel, and the click listeners move between steps by toggling panel
 * visibility instead of opening new dialogs. Each final choice is saved through the application
 * singleton: true for setReviewJaRespondeu when the user rates, declines or dislikes the app, and
 * false plus a future date from setReviewData when they postpone. rateIntentForUrl builds the
 * store intent used by the vote button.
 */
package com.velreno.simuladoja_enem.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaConfiguracao;
import com.velreno.simuladoja_enem.models.entities.DataCalendario;
import com.velreno.simuladoja_enem.models.entities.Usuario;

import java.util.Calendar;

/**
 * All view fields point into vwTela and are assigned only in onCreateDialog, so they are null
 * until the dialog has been created.
 */
public class ReviewEstrelinhaDialog extends DialogFragment {
    private View vwTela;

    private LinearLayout lyPerguntandoSeGosta;

    private LinearLayout lyGostaDoSimuladoJa;
    private LinearLayout lyNaoGostaDoSimuladoJa;

    private LinearLayout lyPedindoVoto;
    private LinearLayout lyPorqueVotar;

    private TextView lknPorqueVotar;

    //Botões
    private Button btnQuerEnviarFeedback;
    private Button btnNaoQuerEnviarFeedback;

    private Button btnNaoGostaSimuladoJa;
    private Button btnGostaSimuladoJa;

    private Button btnVotar;
    private Button btnVotarDepois;
    private Button btnRecusarVotar;

    private DialogInterface.OnClickListener listener;

    // Variavés globais
    private Usuario usuario;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.DialogMaterialTheme);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The root is null because the AlertDialog builder supplies the parent through setView, so
        // any layout params on the layout's root element are not applied.
        vwTela = inflater.inflate(R.layout.review_estrelinha_dialog, null);

        // Recuperando as LayOuts
        lyPerguntandoSeGosta = vwTela.findViewById(R.id.lyPerguntandoSeGosta);

        lyGostaDoSimuladoJa = vwTela.findViewById(R.id.lyGostaDoSimuladoJa);

        lyNaoGostaDoSimuladoJa = vwTela.findViewById(R.id.lyNaoGostaDoSimuladoJa);

        lyPedindoVoto = vwTela.findViewById(R.id.lyPedindoVoto);
        lyPorqueVotar = vwTela.findViewById(R.id.lyPorqueVotar);

        lknPorqueVotar = vwTela.findViewById(R.id.lknPorqueVotar);

        //Botões
        // NÃO GOSTOU DA EXPERIENCIA
        btnQuerEnviarFeedback = vwTela.findViewById(R.id.btnQuerEnviarFeedback);
        btnNaoQuerEnviarFeedback = vwTela.findViewById(R.id.btnNaoQuerEnviarFeedback);
        // GOSTOU DA EXPERIENCIA
        btnNaoGostaSimuladoJa = vwTela.findViewById(R.id.btnNaoGostaSimuladoJa);
        btnGostaSimuladoJa = vwTela.findViewById(R.id.btnGostaSimuladoJa);
        //VOTAR
        btnVotar = vwTela.findViewById(R.id.btnVotar);
        btnVotarDepois = vwTela.findViewById(R.id.btnVotarDepois);
        btnRecusarVotar = vwTela.findViewById(R.id.btnRecusarVotar);

        //Listners dos botões
        //GOSTA OU NAO DA EXPERIENCIA
        btnGostaSimuladoJa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Liking the app reveals the thanks panel and the vote request together, and
                // nothing is saved yet; the answer is saved only when a voting button is pressed.
                lyPerguntandoSeGosta.setVisibility(View.GONE);
                lyGostaDoSimuladoJa.setVisibility(View.VISIBLE);
                lyPedindoVoto.setVisibility(View.VISIBLE);
            }
        });
        btnNaoGostaSimuladoJa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disliking saves the answer at once, before the feedback choice, so both feedback
                // buttons only need to dismiss the dialog.
                SimuladoJaAplicacao.getInstance().setReviewJaRespondeu(true,getActivity());
                lyPerguntandoSeGosta.setVisibility(View.GONE);
                lyNaoGostaDoSimuladoJa.setVisibility(View.VISIBLE);
            }
        });

        //VOTAR OU NAO VOTAR NA LOJA
        lknPorqueVotar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Swaps the vote request for the panel explaining why to vote; the vote buttons are in
            // neither of these two panels, so they stay usable.
            lyPedindoVoto.setVisibility(View.GONE);
            lyPorqueVotar.setVisibility(View.VISIBLE);
            }
        });

        // LISTNER NÃO GOSTOU
        btnQuerEnviarFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the
                    // recipient and subject come from string resources.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getActivity().getString(R.string.url_email)});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.feedback_simuladoja_email));
                    // The body begins with blank lines for the user to type in, followed by the
                    // app version and the SDK level, for example "<VERSAO> - 30" on API 30.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "\n" + "\n" + "\n" + "\n" + SimuladoJaAplicacao.VERSAO + " - " + Build.VERSION.SDK_INT);
                    getActivity().startActivity(emailIntent);
                }catch (ActivityNotFoundException e){
                    // With no email app installed, a toast is shown instead; the dialog is
                    // dismissed in both cases.
                    Toast.makeText(getActivity(),getActivity().getString(R.string.mensagem_app_email_inexistente),Toast.LENGTH_LONG).show();
                }
                dismiss();
            }
        });
        btnNaoQuerEnviarFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // LISTNER VOTAR
        btnVotar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer is saved before the store is opened, so the prompt counts as answered
                // whichever store intent is used.
                SimuladoJaAplicacao.getInstance().setReviewJaRespondeu(true,getActivity());
                dismiss();
                try {
                    // The market: scheme opens the installed store app; when no app handles it,
                    // the web URL is tried instead.
                    Intent rateIntent = rateIntentForUrl("market://details");
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
                    startActivity(rateIntent);
                }
            }
        });
        btnVotarDepois.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Postponing stores "not answered" plus a date ADIAR_REVIEW_DIAS days after
                    // today. If any step throws, the review is marked answered instead, and
                    // because dismiss is skipped, the dialog stays open.
                    SimuladoJaAplicacao.getInstance().setReviewJaRespondeu(false,getActivity());
                    DataCalendario dtAvalia = new DataCalendario(Calendar.getInstance()).addDays(SimuladoJaConfiguracao.ADIAR_REVIEW_DIAS);
                    SimuladoJaAplicacao.getInstance().setReviewData(dtAvalia,getActivity());
                    dismiss();
                } catch (Exception e) {
                    SimuladoJaAplicacao.getInstance().setReviewJaRespondeu(true,getActivity());
                }

            }
        });
        btnRecusarVotar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing to vote saves the review as answered, in the same way as voting.
                SimuladoJaAplicacao.getInstance().setReviewJaRespondeu(true,getActivity());
                dismiss();
            }
        });

        // Set the layout for the dialog
        builder.setView(vwTela);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host is kept as the listener only when it implements
        // DialogInterface.OnClickListener; otherwise the field stays null.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        if (activity instanceof DialogInterface.OnClickListener) {
            listener = (DialogInterface.OnClickListener) activity;
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getActivity().getPackageName())));
        // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK with the
        // document flag opens it in a separate task, so leaving the store returns to the app. API
        // 21 and newer use FLAG_ACTIVITY_NEW_DOCUMENT; older versions use the deprecated
        // CLEAR_WHEN_TASK_RESET instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }
}
