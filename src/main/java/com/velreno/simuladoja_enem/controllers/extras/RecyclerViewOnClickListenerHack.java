package com.velreno.simuladoja_enem.controllers.extras;

import android.view.View;

/**
 * Toques e toques longos nos itens de um RecyclerView, com a posição do item.
 */
public interface RecyclerViewOnClickListenerHack {
    void onClickListener(View view, int position);

    void onLongPressClickListener(View view, int position);
}
