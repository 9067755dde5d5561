/*
 * Activity that lists all clients and lets the user search them by code and name. Tapping a client
 * that has machines hands it to Cobranca through that screen's static Cliente field. It then
 * launches Cobranca with today's weekday and the Excepcional flag. If Cobranca finishes with
 * RESULT_OK, this screen passes RESULT_OK on and closes.
 */
package com.nornezo.kovanec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SearchView;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.adapters.ClienteAdapter;
import com.nornezo.kovanec.entidade.ClienteDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public final class Excepcional
    extends BaseActivity
{
    private ListView LvwCliente;

    /**
     * Filters App.Clientes to the clients whose normalized, lowercased CodigoNome contains the
     * query; an empty query brings back every client.
     */
    private void Pesquisar(String pesquisa)
    {
        ArrayList arraylist = new ArrayList();
        Iterator iterator = App.Clientes.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ClienteDTO clientedto = (ClienteDTO)iterator.next();
            if(Utils.Normalize(clientedto.CodigoNome().toLowerCase()).contains(pesquisa))
                arraylist.add(clientedto);
        } while(true);
        LvwCliente.setAdapter(new ClienteAdapter(arraylist, true));
    }

    protected void onCreate(Bundle bundle)
    {
        setContentView(R.layout.lista);
        super.onCreate(bundle);
        LvwCliente = findViewById(R.id.LvwLista);
        // Registered during onCreate, as the activity result API requires before the activity is
        // started.
        final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

            public void onActivityResult(ActivityResult result)
            {
                if(result.getResultCode() == RESULT_OK)
                {
                    setResult(RESULT_OK);
                    finish();
                }
            }

        });
        LvwCliente.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
            {
                // EmProgresso stops a second tap from launching Cobranca twice; onResume clears it
                // when this screen comes back.
                if(!EmProgresso)
                {
                    ClienteDTO clientedto = (ClienteDTO)adapter.getItemAtPosition(position);
                    // Clients without machines are ignored and do not set the guard.
                    if(clientedto.Maquinas.size() != 0)
                    {
                        EmProgresso = true;
                        Cobranca.Cliente = Utils.Clone(clientedto);
                        // Calendar weekday, from 1 for Sunday through 7 for Saturday.
                        int Dia = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                        Intent intent = new Intent(Contexto, Cobranca.class);
                        intent.putExtra("Dia", Dia);
                        intent.putExtra("Excepcional", true);
                        launcher.launch(intent);
                    }
                }
            }

        });
        LvwCliente.setAdapter(new ClienteAdapter(App.Clientes, true));
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.pesquisar, menu);
        final SearchView searchView = (SearchView)menu.findItem(R.id.MnPesquisar).getActionView();
        searchView.setQueryHint(getString(R.string.Pesquisar));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextChange(String newText)
            {
                Pesquisar(newText.toLowerCase());
                return false;
            }

            public boolean onQueryTextSubmit(String query)
            {
                searchView.clearFocus();
                return false;
            }

        });
        return true;
    }

    public void onResume()
    {
        // Reset here so the list can be tapped again after returning from Cobranca, whatever its
        // result.
        EmProgresso = false;
        super.onResume();
    }
}
