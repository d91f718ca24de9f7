/*
 * Drives an expandable list of simulado filter options: each group is a SimuladoFiltroCategoria
 * and each child is a SimuladoFiltroItem from that category's item list. Callers fill or replace
 * the data through addItem and carregarItens, and the list then calls getGroupView and
 * getChildView to build rows. Those methods reuse views through small holder objects kept in each
 * view's tag. Child rows take one of three layouts chosen by the item's tipo, and the MATERIA and
 * ALARME categories get configuration panels whose switches, seek bar, spinner and text field
 * write straight back into the category objects and into the application-wide
 * FiltroSimuladoQuestao. Several of those handlers call notifyDataSetChanged, so every row is
 * rebound and its visibility rules are reapplied from the updated state.
 */
package com.velreno.simuladoja_enem.controllers.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaAplicacao;
import com.velreno.simuladoja_enem.aplicacao.SimuladoJaConfiguracao;
import com.velreno.simuladoja_enem.controllers.extras.DuracaoPickerDialog;
import com.velreno.simuladoja_enem.models.entities.Alarme;
import com.velreno.simuladoja_enem.models.entities.FiltroSimuladoQuestao;
import com.velreno.simuladoja_enem.models.entities.QuestaoQuantidade;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroCategoria;
import com.velreno.simuladoja_enem.models.entities.SimuladoFiltroItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the caller's category list by reference, so changes made here through addItem,
 * carregarItens or the row handlers show up in the caller's list, and changes the caller makes
 * show up here.
 */
public class SimuladoFiltroAdapter extends BaseExpandableListAdapter

{
    /**
     * Used to inflate group rows, to read string, plural, array and drawable resources, and to
     * build the alarm spinner's adapter.
     */
    private Context context;
    /**
     * Used only as the target fragment of the duration picker dialog opened from the alarm row,
     * with request code 3.
     */
    private Fragment fragment;
    /**
     * Manager on which the duration picker dialog is shown.
     */
    private FragmentManager fragmentManager;
    private LayoutInflater inflater;
    /**
     * Group data, one category per group position; the group and child ids handed to the list are
     * simply these positions.
     */
    private List<SimuladoFiltroCategoria> categorias;

    /**
     * The inflater is fetched once here and reused for every child row; ctx must be non-null
     * because getSystemService is called on it immediately.
     */
    public SimuladoFiltroAdapter(List<SimuladoFiltroCategoria> categorias, Context ctx, Fragment fragment, FragmentManager fragmentManager)
    {
        this.categorias = categorias;
        this.context = ctx;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Finds the header by equals, through contains and indexOf; when it is absent it is appended,
     * so its group position becomes the old list size. The item goes to the end of that category's
     * items and the list is set back on the category. Nothing calls notifyDataSetChanged here, so
     * the caller must refresh the list before the new row appears.
     */
    public void addItem(SimuladoFiltroItem item, SimuladoFiltroCategoria header)
    {
        if(!categorias.contains(header))
            categorias.add(header);

        int index = categorias.indexOf(header);
        ArrayList<SimuladoFiltroItem> itens = categorias.get(index).getItens();
        itens.add(item);
        categorias.get(index).setItens(itens);
    }

    /**
     * Replaces the items of the category at index. An index outside the list throws from
     * categorias.get before any check is reached; the null checks only cover a null entry. No
     * refresh is triggered here.
     */
    public void carregarItens(int index, ArrayList<SimuladoFiltroItem> itens)
    {
        if(categorias.get(index) != null)
        {
            SimuladoFiltroCategoria categoria = categorias.get(index);
            if(categoria != null)
            {
                // For MATERIA the total question count is recomputed from the new items, and only
                // selected items count. Example: selected items with 10 and 5 questions plus an
                // unselected one with 8 give a total of 15. When the category has no
                // QuestaoQuantidade the total is skipped, but the items are still replaced.
                if(categoria.getTipo().equals("MATERIA"))
                {
                    int totalSelecionadas = 0;

                    for(int i=0;i<itens.size();i++)
                        if(itens.get(i).isSelecionado())
                            totalSelecionadas += itens.get(i).getQuantidadeQuestoes();

                    QuestaoQuantidade quantidade = categoria.getQuantidade();
                    if(quantidade != null)
                        quantidade.setQuantidadeTotalQuestoes(totalSelecionadas);
                    categoria.setQuantidade(quantidade);
                }
                categoria.setItens(itens);
            }
        }
    }

    /**
     * Throws if either position is out of range; getChildView casts the result to
     * SimuladoFiltroItem.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return categorias.get(groupPosition).getItens().get(childPosition);
    }

    /**
     * Position-based id, matching hasStableIds returning false; the forwarded checkbox click in
     * getChildView passes the same childPosition as the id.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    /**
     * Binds one child row. A view is inflated only when convertView is null; otherwise the holder
     * in its tag is reused. Every visibility, check state and listener therefore has to be set on
     * each call, or it carries over from whatever row the view showed before.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent)
    {
        View view = convertView;
        final SimuladoFiltroItem child = (SimuladoFiltroItem) getChild(groupPosition, childPosition);
        final SimuladoFiltroCategoria categoria = (SimuladoFiltroCategoria) getGroup(groupPosition);

        final SimuladoFiltroItemView holder;
        if (view == null)
        {

            // Inflated with a null root, so layout attributes on the layout's root element are not
            // applied against a parent.
            view = inflater.inflate(R.layout.simulado_filtro_item_adapter, null);

            holder = new SimuladoFiltroItemView();
            view.setTag(holder);

            holder.tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
            holder.ckSelecionado = (CheckBox) view.findViewById(R.id.ckSelecionado);
            holder.rlConfigMaterias = (RelativeLayout) view.findViewById(R.id.rlConfigMaterias);
            holder.rlConfigAlarme = (RelativeLayout) view.findViewById(R.id.rlConfigAlarme);
            holder.rlSelecao = (RelativeLayout) view.findViewById(R.id.rlSelecao);
            holder.swEspecificarPorMateria = (SwitchCompat) view.findViewById(R.id.swEspecificarPorMateria);
            holder.swFiltrarConteudos = (SwitchCompat) view.findViewById(R.id.swFiltrarConteudos);
            holder.rlMsgFiltrarConteudos = (RelativeLayout) view.findViewById(R.id.rlMsgFiltrarConteudos);
            holder.rlSelecionarTudo = (RelativeLayout) view.findViewById(R.id.rlSelecionarTudo);
            holder.ckSelecionarTudo = (CheckBox) view.findViewById(R.id.ckSelecionarTudo);
            holder.lblQuantidadeQuestoes = (TextView) view.findViewById(R.id.lblQuantidadeQuestoes);
            holder.rlQuantidadeQuestoes = (RelativeLayout) view.findViewById(R.id.rlQuantidadeQuestoes);
            holder.sbQuantidadeQuestoes = (SeekBar) view.findViewById(R.id.sbQuantidadeQuestoes);
            holder.tvTotalQuestoes = (TextView) view.findViewById(R.id.tvTotalQuestoes);
            holder.tvQuantidadeQuestoes = (TextView) view.findViewById(R.id.tvQuantidadeQuestoes);
            holder.tvQuantidadeQuestoesInicial = (TextView) view.findViewById(R.id.tvQuantidadeQuestoesInicial);
            holder.etQuantidade = (EditText) view.findViewById(R.id.etQuantidade);
            holder.spAlarme = (Spinner) view.findViewById(R.id.spAlarme);
            holder.swLigarAlarme = (SwitchCompat) view.findViewById(R.id.swLigarAlarme);
            holder.lblAlarmeManual = (TextView) view.findViewById(R.id.lblAlarmeManual);
            holder.btnAlarmeManualDuracao = (Button) view.findViewById(R.id.btnAlarmeManualDuracao);
            holder.rlEspaco = (RelativeLayout) view.findViewById(R.id.rlEspaco);

            // The quantity field is made clickable and focusable once, when the view is created,
            // so a per-subject count can be typed into it whenever it is shown.
            holder.etQuantidade.setClickable(true);
            holder.etQuantidade.setFocusable(true);

        }
        else
            holder = (SimuladoFiltroItemView) view.getTag();

        holder.tvTitulo.setText(child.getTexto());

        if(child.isSelecionado())
            holder.ckSelecionado.setChecked(true);
        else
            holder.ckSelecionado.setChecked(false);

        // The manual duration label and button start hidden on every bind; only the ALARME branch
        // may show them again.
        holder.lblAlarmeManual.setVisibility(View.GONE);
        holder.btnAlarmeManualDuracao.setVisibility(View.GONE);

        if(child.getTipo() == 2)
        {
            holder.rlSelecionarTudo.setVisibility(View.VISIBLE);
            boolean marcado = categoria.todosItensEstaoSelecionados();
            holder.ckSelecionarTudo.setChecked(marcado);
            holder.ckSelecionarTudo.setFocusable(false);
            holder.ckSelecionarTudo.setClickable(false);
            view.setClickable(false);
            holder.rlSelecao.setVisibility(View.GONE);
            holder.rlConfigAlarme.setVisibility(View.GONE);
            holder.rlConfigMaterias.setVisibility(View.GONE);
        }
        else if(child.getTipo() == 3)
        {
            // Tipo 3 rows hold a configuration panel chosen by the category's tipo; any other tipo
            // falls through to the plain selection row further down.
            holder.rlSelecionarTudo.setVisibility(View.GONE);
            if(categoria.getTipo().equals("MATERIA"))
            {
                holder.rlConfigMaterias.setVisibility(View.VISIBLE);
                holder.rlSelecao.setVisibility(View.GONE);
                holder.rlConfigAlarme.setVisibility(View.GONE);

                // The shared filter from SimuladoJaAplicacao is read here and also by the
                // content-filter and seek bar listeners, so every row sees the same quantity and
                // content-filter settings.
                FiltroSimuladoQuestao filtro = SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao();

                // The starting value is clamped to the category's maximum. Example with a maximum
                // of 45: a stored 60 becomes 45 and a stored 30 stays 30. Only an exact 0 is
                // replaced, by QUESTOES_QUANTIDADE_PADRAO, and that default is itself capped at
                // the maximum when it reaches or exceeds it.
                int quantidadeInicial = filtro.getQuantidadeDefinidaUsuario();
                if(quantidadeInicial > (categoria.getQuantidade().getQuantidadeMaxima()))
                    quantidadeInicial = categoria.getQuantidade().getQuantidadeMaxima();
                else if(quantidadeInicial == 0)
                {
                    quantidadeInicial = SimuladoJaConfiguracao.QUESTOES_QUANTIDADE_PADRAO;

                    if(quantidadeInicial >= categoria.getQuantidade().getQuantidadeMaxima())
                        quantidadeInicial = categoria.getQuantidade().getQuantidadeMaxima();
                }

                // The clamped value is written back so the filter matches what the seek bar shows,
                // even if the user never moves it.
                filtro.setQuantidadeDefinidaUsuario(quantidadeInicial);

                // Setting max before progress keeps setProgress from being capped by the smaller
                // max that a recycled bar may still carry.
                holder.sbQuantidadeQuestoes.setMax(categoria.getQuantidade().getQuantidadeMaxima());
                holder.sbQuantidadeQuestoes.setProgress(quantidadeInicial);

                // The plural form is chosen from the category's total, which carregarItens
                // recomputes from the selected items; the same number also fills the placeholder.
                String textoTotalQuestoes = context.getResources().getQuantityString(R.plurals.simulado_novo_qtdquestoestotal, categoria.getQuantidade().getQuantidadeTotalQuestoes(),  categoria.getQuantidade().getQuantidadeTotalQuestoes());
                holder.tvTotalQuestoes.setText(textoTotalQuestoes);
                holder.tvQuantidadeQuestoesInicial.setText(String.valueOf(quantidadeInicial));
                // The floating value label stays hidden until the bar is touched, while the static
                // label shows the starting count.
                holder.tvQuantidadeQuestoes.setVisibility(View.GONE);

                // Turning per-subject counts on or off updates the category and rebinds every row.
                // That toggles the seek bar here and the quantity fields on every subject row in
                // the last block.
                holder.swEspecificarPorMateria.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        QuestaoQuantidade quantidade = categoria.getQuantidade();
                        quantidade.setEspecificarPorMateria(isChecked);
                        categoria.setQuantidade(quantidade);

                        notifyDataSetChanged();
                    }
                });

                // The listener is attached before this call, so it runs whenever the recycled
                // switch held the other state; it then stores the value already in the category
                // and requests another rebind.
                holder.swEspecificarPorMateria.setChecked(categoria.getQuantidade().isEspecificarPorMateria());

                // Stores the content-filter choice in the shared filter and rebinds, so the branch
                // below swaps the quantity controls for the content message.
                holder.swFiltrarConteudos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        FiltroSimuladoQuestao filtro = SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao();
                        filtro.setFiltrarPorConteudo(isChecked);
                        notifyDataSetChanged();
                    }
                });

                holder.swFiltrarConteudos.setTypeface(null, Typeface.BOLD);

                // With content filtering on, the quantity label and seek bar area are hidden and a
                // message is shown instead; with it off, the quantity controls come back.
                if(filtro.getFiltrarPorConteudo())
                {
                    holder.swFiltrarConteudos.setChecked(true);
                    holder.rlMsgFiltrarConteudos.setVisibility(View.VISIBLE);
                    holder.rlQuantidadeQuestoes.setVisibility(View.GONE);
                    holder.lblQuantidadeQuestoes.setVisibility(View.GONE);
                }
                else
                {
                    holder.swFiltrarConteudos.setChecked(false);
                    holder.rlMsgFiltrarConteudos.setVisibility(View.GONE);
                    holder.rlQuantidadeQuestoes.setVisibility(View.VISIBLE);
                    holder.lblQuantidadeQuestoes.setVisibility(View.VISIBLE);
                }

                // Any touch hides the static label and shows the floating one, placed at the
                // finger's x position. Returning false leaves the event to the SeekBar, so
                // dragging still changes the value.
                holder.sbQuantidadeQuestoes.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        holder.tvQuantidadeQuestoesInicial.setVisibility(View.INVISIBLE);
                        holder.tvQuantidadeQuestoes.setVisibility(View.VISIBLE);

                        // Both branches pass the label's own current top as y, so the label moves
                        // only horizontally.
                        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
                            mostrarValorSeekBar(holder.sbQuantidadeQuestoes, holder.tvQuantidadeQuestoes, (int) event.getX(), holder.tvQuantidadeQuestoes.getTop());
                        else if(event.getAction() == MotionEvent.ACTION_MOVE)
                            mostrarValorSeekBar(holder.sbQuantidadeQuestoes, holder.tvQuantidadeQuestoes, (int) event.getX(), holder.tvQuantidadeQuestoes.getTop());

                        return false;
                    }
                });

                // Every progress change, whether from the user or from setProgress, updates the
                // floating label and stores the value as the user-defined quantity in the shared
                // filter.
                holder.sbQuantidadeQuestoes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        holder.tvQuantidadeQuestoes.setText("" + holder.sbQuantidadeQuestoes.getProgress());
                        FiltroSimuladoQuestao filtro = SimuladoJaAplicacao.getInstance().getFiltroSimuladoQuestao();
                        filtro.setQuantidadeDefinidaUsuario(holder.sbQuantidadeQuestoes.getProgress());
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                    }
                });

                // With per-subject counts on, the single seek bar and both of its labels are
                // hidden, because counts are then typed into each subject row instead.
                if(categoria.getQuantidade().isEspecificarPorMateria())
                {
                    holder.sbQuantidadeQuestoes.setVisibility(View.GONE);
                    holder.tvQuantidadeQuestoesInicial.setVisibility(View.GONE);
                    holder.tvQuantidadeQuestoes.setVisibility(View.GONE);
                }
                else
                {
                    holder.sbQuantidadeQuestoes.setVisibility(View.VISIBLE);
                    holder.tvQuantidadeQuestoesInicial.setVisibility(View.VISIBLE);
                    holder.tvQuantidadeQuestoes.setVisibility(View.GONE);
                }
            }
            else if("ALARME".equals(categoria.getTipo()))
            {
                // ALARME configuration rows show the on/off switch, the duration spinner and, for
                // the manual entry, a button that opens a duration picker.
                holder.rlConfigAlarme.setVisibility(View.VISIBLE);
                holder.rlConfigMaterias.setVisibility(View.GONE);
                holder.rlSelecao.setVisibility(View.GONE);

                // The same array resource feeds the spinner adapter below, so an index found in
                // this array is also a position in the spinner.
                String[] itensAlarmes = context.getResources().getStringArray(R.array.simulado_novo_alarmes);

                ArrayAdapter<CharSequence> adaptador = ArrayAdapter.createFromResource(context, R.array.simulado_novo_alarmes, android.R.layout.simple_spinner_item);
                adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // The checked state is set before this bind's listener is attached. The listener
                // stores the new state on the category's Alarme and rebinds, which reapplies the
                // enabled and dimmed state at the end of this branch.
                holder.swLigarAlarme.setChecked(categoria.getAlarme().isLigado());
                holder.swLigarAlarme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        Alarme a = categoria.getAlarme();
                        a.setIsLigado(isChecked);
                        categoria.setAlarme(a);
                        notifyDataSetChanged();
                    }
                });

                // The manual controls are shown when the stored duration text equals the
                // alarme_manual string.
                if(categoria.getAlarme().getDuracaoTexto().equals(context.getString(R.string.alarme_manual)))
                {
                    holder.lblAlarmeManual.setVisibility(View.VISIBLE);
                    holder.btnAlarmeManualDuracao.setVisibility(View.VISIBLE);
                }
                // The button always shows the current duration, formatted by toStringHMS, even
                // while the button is hidden.
                holder.btnAlarmeManualDuracao.setText(categoria.getAlarme().getDuracaoParaDisparar().toStringHMS());
                holder.btnAlarmeManualDuracao.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The picker opens with the current hours, minutes and seconds as
                        // arguments; setTargetFragment names the hosting fragment and request code
                        // 3 as the receiver of whatever the dialog reports back.
                        DialogFragment newFragment = new DuracaoPickerDialog();

                        Bundle args = new Bundle();
                        args.putInt(DuracaoPickerDialog.HORA, categoria.getAlarme().getDuracaoParaDisparar().getHora());
                        args.putInt(DuracaoPickerDialog.MINUTO, categoria.getAlarme().getDuracaoParaDisparar().getMinuto());
                        args.putInt(DuracaoPickerDialog.SEGUNDO, categoria.getAlarme().getDuracaoParaDisparar().getSegundo());

                        newFragment.setArguments(args);
                        newFragment.setCancelable(true);
                        newFragment.setTargetFragment(fragment, 3);
                        newFragment.show(fragmentManager, "duracaoPicker");
                    }
                });

                // A new adapter is set on every bind, which puts the spinner back on its first
                // position before the stored choice is looked up below.
                holder.spAlarme.setAdapter(adaptador);
                holder.spAlarme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The chosen entry's text becomes the Alarme's duration text, which is the
                        // value the manual check above compares on the next bind.
                        String itemSelecionado = (String) parent.getItemAtPosition(position);
                        Alarme a = categoria.getAlarme();
                        a.setDuracaoTexto(itemSelecionado);
                        categoria.setAlarme(a);
                        // Choosing the manual entry shows the duration controls; choosing another
                        // entry hides them.
                        if(itemSelecionado.equals(context.getString(R.string.alarme_manual)))
                        {
                            holder.lblAlarmeManual.setVisibility(View.VISIBLE);
                            holder.btnAlarmeManualDuracao.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.lblAlarmeManual.setVisibility(View.GONE);
                            holder.btnAlarmeManualDuracao.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {

                    }
                });

                // The stored text is matched against the resource entries by equality; when it is
                // empty or matches none, the spinner keeps its first position.
                if (categoria.getAlarme().getDuracaoTexto().length() > 0)
                {
                    for (int i = 0; i < itensAlarmes.length; i++)
                    {
                        if (itensAlarmes[i].equals(categoria.getAlarme().getDuracaoTexto()))
                        {
                            holder.spAlarme.setSelection(i);
                            break;
                        }
                    }
                }

                // When the alarm is off, the spinner and the duration button are disabled and
                // drawn at 40% opacity; when it is on, both are enabled at full opacity.
                holder.spAlarme.setEnabled(categoria.getAlarme().isLigado());
                holder.spAlarme.setAlpha(categoria.getAlarme().isLigado() ? 1.0f : 0.4f);

                holder.btnAlarmeManualDuracao.setEnabled(categoria.getAlarme().isLigado());
                holder.btnAlarmeManualDuracao.setAlpha(!categoria.getAlarme().isLigado() ? 0.4f : 1.0f);
            }
            else
            {
                // Tipo 3 rows of any other category show neither configuration panel.
                holder.rlConfigAlarme.setVisibility(View.GONE);
                holder.rlConfigMaterias.setVisibility(View.GONE);
            }
        }
        else
        {
            // Every other tipo is a plain selectable row showing the title and its checkbox.
            holder.rlSelecionarTudo.setVisibility(View.GONE);
            holder.rlConfigAlarme.setVisibility(View.GONE);
            holder.rlConfigMaterias.setVisibility(View.GONE);
            holder.rlSelecao.setVisibility(View.VISIBLE);
        }

        // This block runs last for every row type, so it overrides the clickability set earlier.
        // In a MATERIA category with per-subject counts on, every row shows its quantity field and
        // has an interactive checkbox. The field keeps the subject's count by its id, and the
        // checkbox goes through the list's child click, like a tap on the row.
        if ("MATERIA".equals(categoria.getTipo()) && categoria.getQuantidade().isEspecificarPorMateria())
        {
            holder.etQuantidade.setVisibility(View.VISIBLE);
            holder.ckSelecionado.setFocusable(true);
            holder.ckSelecionado.setClickable(true);
            view.setClickable(true);

            // The map belongs to the category and is keyed by item id, so edits in the field land
            // directly in the category's quantity settings.
            final HashMap<Integer, Integer> quantidades = categoria.getQuantidade().getQuantidadesPorMateria();
            // The previous watcher is removed before setText. Otherwise, putting this child's
            // count into a recycled field would fire a watcher still bound to another child's id
            // and overwrite that child's value.
            if(holder.twQuantidade != null)
                holder.etQuantidade.removeTextChangedListener(holder.twQuantidade);
            holder.etQuantidade.setText(quantidades.containsKey(child.getId()) ? String.valueOf(quantidades.get(child.getId())) : "");
            // Each bind creates a new watcher and keeps it in the holder so the next bind can
            // remove it. Non-empty text is parsed and stored, and empty text removes the entry.
            // Example: typing 12 in the row whose id is 7 maps 7 to 12, and clearing the field
            // deletes key 7.
            holder.twQuantidade = new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    if(s.length() > 0)
                        quantidades.put(child.getId(), Integer.parseInt(s.toString()));
                    else
                        quantidades.remove(child.getId());
                }
            };
            holder.etQuantidade.addTextChangedListener(holder.twQuantidade);

            holder.ckSelecionado.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The parent is cast to ExpandableListView, and getPackedPositionForChild with
                    // getFlatListPosition turns the group and child positions into the list's flat
                    // position. The list's child click handling then runs as for a tap on the row,
                    // with childPosition as the id.
                    ExpandableListView lista = (ExpandableListView) parent;
                    lista.performItemClick(v, lista.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), childPosition);
                }
            });
        }
        else
        {
            // Outside per-subject MATERIA mode the field is hidden and neither the checkbox nor
            // the row is clickable, so the list's own row click handles taps.
            holder.etQuantidade.setVisibility(View.GONE);
            holder.ckSelecionado.setFocusable(false);
            holder.ckSelecionado.setClickable(false);
            view.setClickable(false);
        }

        // The last item gets an extra spacer below it.
        if(child.isUltimoItem())
            holder.rlEspaco.setVisibility(View.VISIBLE);
        else
            holder.rlEspaco.setVisibility(View.GONE);

        return view;
    }

    /**
     * Holder kept in each child view's tag so getChildView skips findViewById on reuse;
     * twQuantidade remembers the watcher currently attached to etQuantidade.
     */
    class SimuladoFiltroItemView
    {
        TextView tvTitulo;
        RelativeLayout rlSelecao;
        RelativeLayout rlSelecionarTudo;
        RelativeLayout rlConfigAlarme;
        RelativeLayout rlConfigMaterias;
        CheckBox ckSelecionarTudo;
        CheckBox ckSelecionado;
        SwitchCompat swEspecificarPorMateria;
        SwitchCompat swFiltrarConteudos;
        SwitchCompat swLigarAlarme;
        RelativeLayout rlMsgFiltrarConteudos;
        RelativeLayout rlQuantidadeQuestoes;
        TextView lblAlarmeManual;
        Button btnAlarmeManualDuracao;
        SeekBar sbQuantidadeQuestoes;
        TextView lblQuantidadeQuestoes;
        TextView tvQuantidadeQuestoes;
        TextView tvTotalQuestoes;
        TextView tvQuantidadeQuestoesInicial;
        EditText etQuantidade;
        TextWatcher twQuantidade;
        Spinner spAlarme;
        RelativeLayout rlEspaco;
    }

    /**
     * Moves the floating label to x and y through AbsoluteLayout params and shows the bar's
     * progress in it. Only an x strictly inside the bar's width is used: on a 300-pixel bar, x of
     * 150 moves the label, while 0, negative values or 300 and beyond leave it in place with its
     * old text.
     */
    private void mostrarValorSeekBar(SeekBar seekBar, TextView tvProgress, int imgPosX, int imgPosY)
    {
        if(imgPosX > 0 && imgPosX < seekBar.getWidth())
        {
            tvProgress.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, imgPosX, imgPosY));
            tvProgress.setText(seekBar.getProgress() + "");
        }
    }

    /**
     * The count comes straight from the category's item list, which addItem and carregarItens
     * change.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        return categorias.get(groupPosition).getItens().size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return categorias.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return categorias.size();
    }

    /**
     * Group ids are positions, so they shift when categories are inserted; hasStableIds reports
     * false to match.
     */
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    /**
     * Binds a category header and reuses the tagged holder the same way getChildView does. The
     * arrow images swap with the expanded state, and the bottom spacer appears only under the last
     * category while it is collapsed.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View view = convertView;
        SimuladoFiltroCategoria categoria = (SimuladoFiltroCategoria) getGroup(groupPosition);

        SimuladoFiltroCategoriaView holder;
        if (view == null)
        {
            // A local inflater is fetched from context here instead of using the field; both come
            // from the same system service.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.simulado_filtro_categoria_adapter, null);
            holder = new SimuladoFiltroCategoriaView();
            view.setTag(holder);

            holder.tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
            holder.imgTitulo = (ImageView) view.findViewById(R.id.imgTitulo);
            holder.imgSetaCima = (ImageView) view.findViewById(R.id.imgSetaCima);
            holder.imgSetaBaixo = (ImageView) view.findViewById(R.id.imgSetaBaixo);
            holder.rlEspaco = (RelativeLayout) view.findViewById(R.id.rlEspaco);
        }
        else
            holder = (SimuladoFiltroCategoriaView)view.getTag();

        holder.tvTitulo.setText(categoria.getTitulo());
        // categoria.getIcone() is used as a drawable resource id.
        Drawable drawable = context.getResources().getDrawable(categoria.getIcone());
        holder.imgTitulo.setImageDrawable(drawable);

        if(isExpanded)
        {
            holder.imgSetaCima.setVisibility(View.VISIBLE);
            holder.imgSetaBaixo.setVisibility(View.GONE);
        }
        else
        {
            holder.imgSetaCima.setVisibility(View.GONE);
            holder.imgSetaBaixo.setVisibility(View.VISIBLE);
        }

        if(categoria.isUltimaCategoria() && !isExpanded)
            holder.rlEspaco.setVisibility(View.VISIBLE);
        else
            holder.rlEspaco.setVisibility(View.GONE);

        return view;
    }

    /**
     * Holder for group rows, stored in each group view's tag.
     */
    class SimuladoFiltroCategoriaView
    {
        TextView tvTitulo;
        ImageView imgTitulo;
        ImageView imgSetaCima;
        ImageView imgSetaBaixo;
        RelativeLayout rlEspaco;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    /**
     * Returning true for every child lets the list deliver child clicks, which the forwarded
     * checkbox clicks in getChildView rely on.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
}
