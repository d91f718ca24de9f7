/*
 * Feeds a statistics pager. Each PaginaPeriodo in the list becomes one EstatisticaSimuladoItemAba
 * fragment, which receives its page under ESTATISTICA_PAGINA, and the page's title becomes the tab
 * label. As a FragmentStatePagerAdapter it may destroy fragments that are off screen and save
 * their state, so getItem builds a new fragment on every call. A null list gives zero pages.
 */
package com.velreno.simuladoja_enem.controllers.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.controllers.EstatisticaSimuladoItemAba;
import com.velreno.simuladoja_enem.models.entities.PaginaPeriodo;

import java.util.ArrayList;

public class EstatisticaSimuladoItemAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * The list is kept by reference. Changing its contents later needs notifyDataSetChanged so the
     * pager picks up the new count.
     */
    ArrayList<PaginaPeriodo> paginas;

    public EstatisticaSimuladoItemAdapter(FragmentManager fragmentManager, Context context, ArrayList<PaginaPeriodo> paginas) {
        super(fragmentManager);
        this.context = context;
        this.paginas = paginas;
    }

    /**
     * The pager only requests positions below getCount, so a null list is never reached through
     * the pager. If it were, the fragment would be returned with no arguments.
     */
    @Override
    public Fragment getItem(int position) {
        EstatisticaSimuladoItemAba estatisticaPaginaPeriodo = new EstatisticaSimuladoItemAba();

        if (paginas != null) {
            Bundle b = new Bundle();
            b.putSerializable(SimuladoJaAplicacao.ESTATISTICA_PAGINA, paginas.get(position));
            estatisticaPaginaPeriodo.setArguments(b);
        }

        return estatisticaPaginaPeriodo;
    }

    @Override
    public int getCount() {
        if (paginas != null) {
            return paginas.size();
        } else {
            return 0;
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {

        // A null page gives an empty tab label rather than null.
        CharSequence charSequence = "";

        if (paginas != null) {
            PaginaPeriodo pagina = paginas.get(position);

            if (pagina != null) {
                charSequence = pagina.getTitulo();
            }
        }

        return charSequence;
    }
}
