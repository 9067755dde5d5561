/*
 * Maintenance form for one machine: it shows the last reading and the current seal and key, takes
 * new seals, a key, a description and ticked components, and saves them through ManutencaoDAO. New
 * seals are typed either in a list of rows or in one field, as TipoMaquina.Lacres chooses.
 * Component ticks are stored in the Check flag of the shared App.Componentes entries: onCreate
 * clears them, re-ticks the ones already saved on the machine, and list clicks update them. Salvar
 * checks the form, copies the fields onto Maquina and inserts it, while the Remove menu item
 * deletes the saved record; both return RESULT_OK.
 */
package com.nornezo.kovanec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.Linq;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.adapters.LacreAdapter;
import com.nornezo.kovanec.dados.ManutencaoDAO;
import com.nornezo.kovanec.entidade.ComponenteDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;
import com.nornezo.kovanec.views.ListViewExpandable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maintenance form for the static Maquina, which the launching screen must set before starting
 * this activity; onDestroy clears it unless the screen is recreated. Returns RESULT_OK only after saving or removing.
 */
public final class Manutencao extends BaseActivity
{

	public static MaquinaDTO Maquina;

	private ListViewExpandable LtvLacres;
	private EditText EdtLacre;
	private EditText EdtChave;
	private EditText EdtDescricao;

	/**
	 * Both the back key and the home button end here: Yes closes the form with no saving and no
	 * result, and No keeps it open.
	 */
	private void Alertar()
	{
		Alerta.Show(Contexto, R.string.DesejaSairSalvar, R.string.Aviso, new Alerta.OnClickListenerSimNao()
		{
			@Override
			public void onSimClick()
			{
				finish();
			}

			@Override
			public void onNaoClick()
			{
			}
		});
	}

	/**
	 * Rebuilds the chosen components from the Check flags as new DTOs carrying only the ID; it
	 * returns an empty list when nothing is ticked.
	 */
	private List<ComponenteDTO> Componentes()
	{
		final List<ComponenteDTO> Lista = new ArrayList<>();
		for (ComponenteDTO entidade : App.Componentes)
			if (entidade.Check)
				Lista.add(new ComponenteDTO(entidade.ID));
		return Lista;
	}

	/**
	 * Reads the trimmed text of each seal row currently laid out in LtvLacres, in row order, so
	 * blank rows come back as "".
	 */
	private List<String> Lacres()
	{
		final List<String> Lista = new ArrayList<>();
		final int qtd = LtvLacres.getChildCount();
		for (int i = 0; i < qtd; i++)
			Lista.add(((EditText) LtvLacres.getChildAt(i).findViewById(R.id.IlcEdtLacre)).getText().toString().trim());
		return Lista;
	}

	/**
	 * EmProgresso blocks a second save from repeated taps; every early return clears it, and on
	 * success the screen closes instead.
	 */
	private void Salvar()
	{
		//VALIDA PROCESSAMENTO
		if (EmProgresso)
			return;
		EmProgresso = true;
		//LISTAS AUXILIARES
		final List<String> Erros = new ArrayList<>();
		List<String> Lacres = new ArrayList<>();
		final List<ComponenteDTO> Componentes = Componentes();
		//LACRES
		if (Maquina.TipoMaquina.Lacres)
		{
			Lacres = Lacres();
			// Blank rows pass, but any filled seal under four characters is an error numbered from
			// 1, e.g. "(2) ..." for the second row. Blank rows are then dropped, so they are not
			// saved and do not count in Lacres.size() below.
			for (int i = 0; i < Lacres.size(); i++)
				if (Lacres.get(i).isEmpty() == false && Lacres.get(i).length() < 4)
					Erros.add(String.format("(%s) %s", (i + 1), getString(R.string.LacreDigitos)));
			Lacres.removeAll(Collections.singleton(""));
		}
		else
		{
			// Single-field mode uses the same four-character rule, but with no row number; a blank
			// field adds no seal.
			String Lacre = EdtLacre.getText().toString().trim();
			if (Lacre.isEmpty() == false && Lacre.length() < 4)
				Erros.add(getString(R.string.LacreDigitos));
			if (Lacre.isEmpty() == false)
				Lacres.add(Lacre);
		}
		//VALIDA FORMULÁRIO
		if (Lacres.size() == 0 && Componentes.size() == 0 && EdtChave.getText().toString().trim().equals(Maquina.Chave))
		{
			// Reached when there is no new seal, no ticked component and the key equals
			// Maquina.Chave (made non-null in onCreate), so there is nothing to save. A short seal
			// still counts as entered here, so it gets the LacreDigitos error below instead.
			Alerta.Erro(Contexto, getString(R.string.PreenchaFormulario));
			EmProgresso = false;
			return;
		}
		//ALERTA ERROS
		if (Erros.size() > 0)
		{
			// All seal errors are shown together, separated by a blank line, and nothing is saved.
			Alerta.Erro(Contexto, TextUtils.join("\n\n", Erros));
			EmProgresso = false;
			return;
		}
		//DADOS
		Maquina.LacresNovos = Lacres;
		// The edited values are written onto the shared Maquina before Inserir; the caller
		// refreshes on RESULT_OK.
		Maquina.Chave = EdtChave.getText().toString().trim();
		Maquina.Descricao = EdtDescricao.getText().toString().trim();
		Maquina.Componentes = Componentes;
		//SALVA REGISTRO
		new ManutencaoDAO(Contexto).Inserir(Maquina, Enums.Manutencao.Manutencoes);
		//PROCESSA ALTERAÇÕES
		setResult(Activity.RESULT_OK);
		//FECHAR TELA
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate; a missing Maquina closes the screen before any
		// view is touched.
		setContentView(R.layout.manutencao);
		super.onCreate(savedInstanceState);
		//VERIFICA MÁQUINA
		if (Maquina == null)
		{
			finish();
			return;
		}
		//OPÇÕES ACTION BAR
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_fechar);
		//DEFINE TÍTULO ACTION BAR
		SetTitulo(String.format("%s - %s", Maquina.NumeroSerie, Maquina.TipoMaquina.Nome));
		//CONTROLES
		EdtLacre = findViewById(R.id.LcEdtLacre);
		EdtChave = findViewById(R.id.LcEdtChave);
		EdtDescricao = findViewById(R.id.LcEdtDescricao);
		LtvLacres = findViewById(R.id.LcLtvLacres);
		final LinearLayout LltLacre = findViewById(R.id.LcLltLacre);
		final LinearLayout LltLacres = findViewById(R.id.LcLltLacres);
		final TextView TvwEntrada = findViewById(R.id.LcTvwEntrada);
		final TextView TvwSaida = findViewById(R.id.LcTvwSaida);
		final TextView TvwManual = findViewById(R.id.LcTvwManual);
		final TextView TvwLacre = findViewById(R.id.LcTvwLacre);
		final TextView TvwChave = findViewById(R.id.LcTvwChave);
		final ListViewExpandable LtvManutecoes = findViewById(R.id.LcLtvManutecoes);
		//INFORMAÇÕES MÁQUINA
		TvwEntrada.setText(String.valueOf(Maquina.LeituraAnterior.Entrada));
		TvwSaida.setText(String.valueOf(Maquina.LeituraAnterior.Saida));
		TvwManual.setText(String.valueOf(Maquina.LeituraAnterior.Manual));
		// Shows the first current seal, or nothing when the machine has none.
		TvwLacre.setText(String.format("%s: %s", getString(R.string.Lacre), Maquina.Lacres.size() > 0 ? Maquina.Lacres.get(0) : ""));
		//VERIFICA FORMATO INPUT LACRE
		if (Maquina.TipoMaquina.Lacres)
		{
			LltLacre.setVisibility(View.GONE);
			LltLacres.setVisibility(View.VISIBLE);
			// List mode starts from seals saved earlier when there are any, otherwise from the
			// machine's current seals.
			LtvLacres.setAdapter(new LacreAdapter(Maquina.LacresNovos.size() == 0 ? Maquina.Lacres : Maquina.LacresNovos));
		}
		else
		{
			LltLacre.setVisibility(View.VISIBLE);
			LltLacres.setVisibility(View.GONE);
			// Single-field mode shows only the first seal saved earlier, or blank.
			EdtLacre.setText(Maquina.LacresNovos.size() > 0 ? Maquina.LacresNovos.get(0) : "");
		}
		//CHAVE
		if (Maquina.Chave == null)
			Maquina.Chave = "";
		// A null key becomes "" so both the label and the unchanged-key check in Salvar work.
		TvwChave.setText(String.format("%s: %s", getString(R.string.Chave), Maquina.Chave));
		//DESCRIÇÃO
		EdtDescricao.setText(Maquina.Descricao);
		//VALIDA EXIBIÇÃO INFORMAÇÕES DE MANUAIS
		if (Maquina.TipoMaquina.Manual == false)
		{
			findViewById(R.id.LcTvwManualInfoI).setVisibility(View.GONE);
			findViewById(R.id.LcTvwManualInfoII).setVisibility(View.GONE);
			TvwManual.setVisibility(View.GONE);
		}
		//PREENCHE LISTA COMPONENTES
		final List<String> ListaData = new ArrayList<>();
		// Every Check is cleared because App.Componentes is shared and may still hold ticks from
		// an earlier form. Stock items show their quantity, e.g. "Oil (3)".
		for (ComponenteDTO entidade : App.Componentes)
		{
			entidade.Check = false;
			ListaData.add(entidade.Estoque ? String.format("%s (%s)", entidade.Nome, entidade.Quantidade) : entidade.Nome);
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(Contexto, R.layout.item_componente, ListaData);
		//LISTA
		LtvManutecoes.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
			{
				// The position maps straight onto App.Componentes, so the adapter rows must keep
				// that list's order.
				App.Componentes.get(position).Check = ((CheckedTextView) view).isChecked();
			}
		});
		LtvManutecoes.setAdapter(adapter);
		// Posted to the list so it runs after onCreate has set the adapter; each component whose
		// ID is found in Maquina.Componentes gets both its flag and its row ticked.
		LtvManutecoes.post(new Runnable()
		{
			@Override
			public void run()
			{
				//VALIDA CASO LISTA VAZIA
				if (Maquina.Componentes.size() == 0)
					return;
				//SELECIONA COMPONENTES JÁ INSERIDOS
				for (int i = 0; i < App.Componentes.size(); i++)
				{
					final ComponenteDTO entidade = App.Componentes.get(i);
					if (Linq.Exist(Maquina.Componentes, entidade.ID, "ID"))
					{
						entidade.Check = true;
						LtvManutecoes.setItemChecked(i, true);
					}
				}
			}
		});
	}

	/**
	 * Remove is offered only when the machine already has saved seals or components, and Add only
	 * in list mode.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.manutencao, menu);
		//VERIFICA MÁQUINA COM REGISTROS
		menu.findItem(R.id.MnMtRemover).setVisible(Maquina.LacresNovos.size() > 0 || Maquina.Componentes.size() > 0);
		//ADICIONAR LACRES
		menu.findItem(R.id.MnMtAdicionar).setVisible(Maquina.TipoMaquina.Lacres);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Clears the static handoff so a later launch without a machine finishes at once. A
		// configuration change keeps it for the recreated screen.
		if (!isChangingConfigurations())
			Maquina = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		// The back key asks for confirmation rather than leaving at once.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
		{
			Alertar();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				Alertar();
				return false;
			case R.id.MnMtRemover:
				Alerta.Show(Contexto, R.string.DesejaRemoverManutencao, R.string.Excluir, new Alerta.OnClickListenerSimNao()
				{
					@Override
					public void onSimClick()
					{
						// Deletes this machine's maintenance record by ID, and RESULT_OK lets the
						// list screen refresh its notice.
						new ManutencaoDAO(Contexto).Excluir(Maquina.ID, Enums.Manutencao.Manutencoes);
						setResult(Activity.RESULT_OK);
						finish();
					}

					@Override
					public void onNaoClick()
					{
					}
				});
				break;
			case R.id.MnMtAdicionar:
				// Reads the rows first so typed text survives the rebuild; for example, two filled
				// rows become those two plus one blank row.
				final List<String> Lista = Lacres();
				Lista.add("");
				LtvLacres.setAdapter(new LacreAdapter(Lista));
				break;
			case R.id.MnMtConfirmar:
				Salvar();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
