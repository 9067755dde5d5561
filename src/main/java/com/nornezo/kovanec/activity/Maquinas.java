/*
 * Shows one client's machines and a notice of how many records are waiting for them. Each row's
 * options button opens a popup that starts the maintenance, reinstall or deactivate screen,
 * handing the machine over through that screen's static field. The machine handed over is the
 * record already stored for that kind when there is one, otherwise the row's machine. A RESULT_OK
 * from any of them refreshes the notice and is passed back to this screen's own caller.
 */
package com.nornezo.kovanec.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.PopupMenu;

import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.Linq;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.adapters.MaquinaAdapter;
import com.nornezo.kovanec.dados.ManutencaoDAO;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;

/**
 * Lists the machines of the static Cliente, which the launching screen must set before starting
 * this activity; onDestroy clears it unless the screen is recreated.
 */
public final class Maquinas extends BaseActivity
{

	public static ClienteDTO Cliente;

	private TextView TvwAviso;
	private androidx.activity.result.ActivityResultLauncher<Intent> ActivityResult;

	/**
	 * Counts stored records for all of the client's machine IDs, joined by Linq.Join; a count
	 * above zero fills the message with it, and zero hides the notice.
	 */
	private void PopulaAviso()
	{
		//VERIFICA PENDÊNCIAS
		final short Qtd = new ManutencaoDAO(Contexto).Quantidade(Linq.Join(Cliente.Maquinas, "ID"));
		//EXIBE MENSAGEM AVISO
		if (Qtd > 0)
		{
			TvwAviso.setText(String.format(getString(R.string.TarefaAguardando), Qtd));
			TvwAviso.setVisibility(View.VISIBLE);
		}
		else
			TvwAviso.setVisibility(View.GONE);
	}

	private void PopulaMaquinas()
	{
		ListView Ltv = findViewById(R.id.MqLvwLista);
		// A StateListDrawable with no states gives rows no selection highlight.
		Ltv.setSelector(new StateListDrawable());
		Ltv.setAdapter(new MaquinaAdapter(Cliente.Maquinas));
	}

	/**
	 * The button's tag holds the row's position in Cliente.Maquinas, and the machine at that
	 * position is passed to Utils.Clone.
	 */
	public void OpcoesClick(View BtOpcoes)
	{
		//MÁQUINA SELECIONADA
		final MaquinaDTO maquina = Utils.Clone(Cliente.Maquinas.get((Integer) BtOpcoes.getTag()));
		//MENU
		final PopupMenu popup = new PopupMenu(Contexto, BtOpcoes);
		popup.inflate(R.menu.item_maquinas);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			//OPÇÕES
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				switch (item.getItemId())
				{
					case R.id.MnMqManutencao:
						// A stored maintenance record wins, so the form reopens with earlier saved
						// data.
						final MaquinaDTO manutencao = new ManutencaoDAO(Contexto).Maquina(maquina.ID, Enums.Manutencao.Manutencoes);
						Manutencao.Maquina = manutencao == null ? maquina : manutencao;
						ActivityResult.launch(new Intent(Contexto, Manutencao.class));
						return true;
					case R.id.MnMqReinstalar:
						final MaquinaDTO reinstalacao = new ManutencaoDAO(Contexto).Maquina(maquina.ID, Enums.Manutencao.Reinstalacao);
						Reinstalar.Maquina = reinstalacao == null ? maquina : reinstalacao;
						ActivityResult.launch(new Intent(Contexto, Reinstalar.class));
						return true;
					case R.id.MnMqDesativar:
						final MaquinaDTO desativacao = new ManutencaoDAO(Contexto).Maquina(maquina.ID, Enums.Manutencao.Desativar);
						Desativar.Maquina = desativacao == null ? maquina : desativacao;
						ActivityResult.launch(new Intent(Contexto, Desativar.class));
						return true;
				}
				// Items that match no case are still reported as handled.
				return true;
			}
		});
		popup.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.maquinas);
		super.onCreate(savedInstanceState);
		//VERIFICA CLIENTE
		if (Cliente == null)
		{
			finish();
			return;
		}
		//DEFINE TÍTULO ACTION BAR
		SetTitulo(Cliente.CodigoNome());
		//CONTROLES
		TvwAviso = findViewById(R.id.MqTvwAviso);
		//ATIVIDADE RESULTADO
		ActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<androidx.activity.result.ActivityResult>()
		{
			@Override
			public void onActivityResult(androidx.activity.result.ActivityResult Result)
			{
				// Only the notice is refreshed; the machine list is not rebuilt. setResult passes
				// the change up so the caller can update too.
				if (Result.getResultCode() == RESULT_OK)
				{
					//ATUALIZA AVISO
					PopulaAviso();
					//PROCESSA ALTERAÇÕES
					setResult(RESULT_OK);
				}
			}
		});
		//AVISOS
		PopulaAviso();
		//MÁQUINAS
		PopulaMaquinas();
	}

	@Override
	protected void onDestroy()
	{
		// Clears the static handoff so a later launch without a client finishes at once. A
		// configuration change keeps it for the recreated screen.
		if (!isChangingConfigurations())
			Cliente = null;
		super.onDestroy();
	}
}
