/*
 * Shows a dialog with three number pickers for hours, minutes and seconds. Each picker starts from
 * an int in the arguments. On OK, the three values go back as Intent extras to the target
 * fragment's onActivityResult, under the same keys used for the arguments. Cancel returns nothing.
 */
package com.velreno.simuladoja_enem.controllers.extras;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.velreno.simuladoja_enem.R;

/**
 * Escolha de uma duração em horas, minutos e segundos. Abre nos valores dos argumentos e, no OK,
 * devolve os três ao onActivityResult do fragmento alvo, com o código de pedido dele.
 */
public class DuracaoPickerDialog extends DialogFragment {
    /**
     * These keys are used both to read the starting values from the arguments and to name the
     * result extras.
     */
    public static final String HORA = "DuracaoHoraSelecionadaDuracaoPickerFragment";
    public static final String MINUTO = "DuracaoMinutoSelecionadaDuracaoPickerFragment";
    public static final String SEGUNDO = "DuracaoSegundoSelecionadaDuracaoPickerFragment";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View vwTela = getActivity().getLayoutInflater().inflate(R.layout.duracao_picker_dialog, null);
        // The ranges are 0 to 23 hours, 0 to 59 minutes and 0 to 59 seconds, so the longest
        // duration that can be picked is 23:59:59.
        final NumberPicker npHora = criarSeletor(vwTela, R.id.npHora, 23, HORA);
        final NumberPicker npMinuto = criarSeletor(vwTela, R.id.npMinuto, 59, MINUTO);
        final NumberPicker npSegundo = criarSeletor(vwTela, R.id.npSegundo, 59, SEGUNDO);

        return new AlertDialog.Builder(getActivity(), R.style.DialogMaterialTheme)
                .setView(vwTela)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent dados = new Intent();
                        dados.putExtra(HORA, npHora.getValue());
                        dados.putExtra(MINUTO, npMinuto.getValue());
                        dados.putExtra(SEGUNDO, npSegundo.getValue());
                        // A result is delivered only when setTargetFragment was called on this
                        // dialog. Otherwise OK just closes it.
                        if (getTargetFragment() != null)
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, dados);
                    }
                })
                .create();
    }

    private NumberPicker criarSeletor(View vwTela, int id, int maximo, String chave) {
        NumberPicker seletor = (NumberPicker) vwTela.findViewById(id);
        seletor.setMinValue(0);
        seletor.setMaxValue(maximo);
        // With no arguments, or a missing key, the picker starts at 0, which is also
        // Bundle.getInt's default.
        seletor.setValue(getArguments() != null ? getArguments().getInt(chave) : 0);
        return seletor;
    }
}
