/*
 * Main screen after login. A side drawer, whose entries are shown or hidden by the login's
 * permissions, swaps content fragments into one container. Other drawer entries send pending data,
 * reconnect the printer, open settings or log out. IniciaImpressora builds a driver from
 * App.Config.Printer into the app-wide App.IPrinter, and HandlerPrinter receives that driver's
 * messages and sets the static Impressora flag. A broadcast receiver and the send callback recount
 * pending records through the three DAOs to update the Sync badge. One result launcher serves both
 * the Bluetooth-enable prompt and the settings screen, and Retorno records which of them is
 * waiting.
 */
package com.nornezo.kovanec.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Imprimir;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.dados.CobrancaDAO;
import com.nornezo.kovanec.dados.ManutencaoDAO;
import com.nornezo.kovanec.dados.POSDAO;
import com.nornezo.kovanec.tasks.AppTask;
import com.nornezo.kovanec.tasks.LoginTask;
import com.nornezo.kovanec.tasks.Task;

import app.printer.BluetoothPrinter;
import app.printer.Printer;
import app.printer.PosManagerPrinter;
import app.printer.ServicePrinter;
import app.printer.NyxPrinter;
import app.printer.ActivityPrinter;
import app.printer.ThermalPrinterDriver;
import app.printer.IPosPrinterDriver;
import app.printer.UsbPrinter;

public final class Principal extends  BaseActivity
{
    /**
     * Created near the end of onCreate; onDestroy unregisters it only when non-null, because
     * onCreate can return early, before it exists.
     */
    private NotificaReceiver Receiver;
    private DrawerLayout Drawerlayout;
    private NavigationView Navigationview;
    private Toolbar ToolBar;

    /**
     * Each fragment is created on first use and then kept, so returning to a drawer entry reuses
     * the same instance and EnviarValores can call Popula on it. GerarSenha is not kept; a new one
     * is made each time.
     */
    private POSs FgtPOS;
    private Premios FgtPremios;
    private Clientes FgtClientes;
    private Estoque FgtEstoque;
    private Cobrancas FgtCobrancas;

    /**
     * Set by the printer drawer entry so that the next connected message also prints a test page.
     * Cleared when that message arrives.
     */
    private boolean Testar = false;
    /**
     * Holds BLUETOOTH or CONFIGURACOES, whichever launch is waiting for a result, so the shared
     * callback knows what came back.
     */
    private int Retorno = 0;
    /**
     * Menu id of the fragment shown last, so the send callback refreshes the right list. It stays
     * 0 if no fragment was ever shown.
     */
    private int IDMenu = 0;
    private ActivityResultLauncher<Intent> ActivityResult;

    /**
     * Static, and reset to false in every onCreate. HandlerPrinter sets it true, and
     * IniciaImpressora then skips building another Bluetooth or USB driver.
     */
    public static boolean Impressora;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.principal);
        super.onCreate(savedInstanceState);

        ToolBar = findViewById(R.id.Toolbar);
        ToolBar.setTitle("");
        setSupportActionBar(ToolBar);

        VoltaMain  = true;
        Impressora = false;

        // Without a login there are no permissions to build the drawer from, so the screen goes
        // back to MainActivity and stops here.
        if (App.Login == null)
        {
            Fechar();
            return;
        }

        Drawerlayout = findViewById(R.id.PcDltTela);
        Navigationview = findViewById(R.id.nav_view);

        // The two string ids are the accessibility descriptions for opening and closing the
        // drawer.
        ActionBarDrawerToggle Toggle = new ActionBarDrawerToggle(this, Drawerlayout, ToolBar, R.string.AppName, R.string.AppName);
        Drawerlayout.addDrawerListener(Toggle);
        Toggle.syncState();

        Navigationview.setNavigationItemSelectedListener
        (
            new NavigationView.OnNavigationItemSelectedListener()
            {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item)
                {
                    Drawerlayout.closeDrawer(Gravity.START);
                    // Only fragment entries return true, which marks the item as selected. Action
                    // entries such as sync or logout return false, so the checked item stays the
                    // same.
                    return ShowFragment(item.getItemId());
                }
            }
       );

        // Estoque uses the Manutencao permission, and the printer entry uses the Cobrancas
        // permission.
        Navigationview.getMenu().findItem(R.id.MnDrCobrancas).setVisible(App.Login.Permite.Cobrancas);
        Navigationview.getMenu().findItem(R.id.MnDrManutencao).setVisible(App.Login.Permite.Manutencao);
        Navigationview.getMenu().findItem(R.id.MnDrPOS).setVisible(App.Login.Permite.POSs);
        Navigationview.getMenu().findItem(R.id.MnDrEstoque).setVisible(App.Login.Permite.Manutencao);
        Navigationview.getMenu().findItem(R.id.MnDrPremios).setVisible(App.Login.Permite.Premios);
        Navigationview.getMenu().findItem(R.id.MnDrGerarSenha).setVisible(App.Login.Permite.GerarSenha);
        Navigationview.getMenu().findItem(R.id.MnDrImpressao).setVisible(App.Login.Permite.Cobrancas);

        View HeaderView = Navigationview.inflateHeaderView(R.layout.nav_header_main);
        TextView Texto = HeaderView.findViewById(R.id.NvTvwNome);
        Texto.setText(App.Login.Nome);

        // The first granted permission of these three picks the opening fragment. A login with
        // none of them starts with an empty container and IDMenu at 0.
        if (App.Login.Permite.Cobrancas)
            ShowFragment(R.id.MnDrCobrancas);
        else if (App.Login.Permite.Manutencao)
            ShowFragment(R.id.MnDrManutencao);
        else if (App.Login.Permite.POSs)
            ShowFragment(R.id.MnDrPOS);

        if (App.Login.Permite.Premios)
            NotificaPremios();

        // Counted once at start; later recounts come from the receiver and after a send.
        NotificaSincronizar();

        Receiver = new NotificaReceiver(new Handler());
        // Any broadcast with this action, whatever its extras, triggers a recount.
        registerReceiver(Receiver, new IntentFilter("com.nornezo.kovanec.activity.Principal"));

        if (!TextUtils.isEmpty(App.Login.Mensagem))
            Alerta.Show(Contexto, App.Login.Mensagem);

        // Registered during onCreate, because the Activity Result API requires registration before
        // the activity is started.
        ActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult Resultado)
            {
                // A cancelled Bluetooth prompt or settings screen leaves the printer as it was.
                if (Resultado.getResultCode() != RESULT_OK)
                    return;

                switch (Retorno)
                {
                    case BLUETOOTH:
                        Alerta.Toast(Contexto, R.string.BluetoothHabilitado);
                        break;

                    // Settings may have changed the printer type, model or address, so the old
                    // driver is dropped and Impressora cleared before a new one is built. After
                    // BLUETOOTH, the setup is simply retried with the flag unchanged.
                    case CONFIGURACOES:
                        if (App.IPrinter != null)
                        {
                            App.IPrinter.disconnect();
                            App.IPrinter = null;
                        }
                        Impressora = false;
                        break;

                    default:
                        return;
                }

                IniciaImpressora();
            }
        });

        // Only logins with Cobrancas start the printer on their own, and only when App.IPrinter
        // holds no driver yet.
        if ((App.IPrinter == null) && App.Login.Permite.Cobrancas)
            IniciaImpressora();
    }

    @Override
    protected void onDestroy()
    {
        // The driver sits in the app-wide App.IPrinter, so it is disconnected and cleared here
        // rather than outliving this screen.
        if (App.IPrinter != null)
        {
            App.IPrinter.disconnect();
            App.IPrinter = null;
        }

        if (Receiver != null)
            unregisterReceiver(Receiver);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back with the drawer open only closes the drawer. For the back key, super.onKeyDown is
        // never called and false is returned.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && Drawerlayout.isDrawerOpen(Gravity.START))
        {
            Drawerlayout.closeDrawer(Gravity.START);
            return false;
        }

        return (keyCode != KeyEvent.KEYCODE_BACK) && super.onKeyDown(keyCode, event);
    }

    /**
     * Maps a drawer id to a fragment and title, or runs that entry's action. Returns true only
     * after a fragment was swapped in. For example, choosing MnDrPremios twice creates Premios
     * once, caches it in FgtPremios, and the second replace reuses it.
     */
    private boolean ShowFragment(int MenuItemId)
    {
        Fragment Fgt;
        int IdTitle;

        switch (MenuItemId)
        {
            case R.id.MnDrGerarSenha:
            {
                Fgt = new GerarSenha();
                IdTitle = R.string.GerarSenha;
                break;
            }
            case R.id.MnDrPremios:
            {
                Fgt = ((FgtPremios == null) ? FgtPremios = new Premios() : FgtPremios);
                IdTitle = R.string.Premios;
                break;
            }
            case R.id.MnDrPOS:
            {
                Fgt = ((FgtPOS == null) ? FgtPOS = new POSs() : FgtPOS);
                IdTitle = R.string.POS;
                break;
            }
            case R.id.MnDrManutencao:
            {
                Fgt = ((FgtClientes == null) ? FgtClientes = new Clientes() : FgtClientes);
                IdTitle = R.string.Manutencao;
                break;
            }
            case R.id.MnDrEstoque:
            {
                Fgt = ((FgtEstoque == null) ? FgtEstoque = new Estoque() : FgtEstoque);
                IdTitle = R.string.Estoque;
                break;
            }
            case R.id.MnDrCobrancas:
            {
                Fgt = ((FgtCobrancas == null) ? FgtCobrancas = new Cobrancas() : FgtCobrancas);
                IdTitle = R.string.Cobrancas;
                break;
            }
            case R.id.MnDrSincronizar:
            {
                EnviarValores();
                return false;
            }
            // Forces a reconnect. It drops the current driver and clears Impressora so the
            // Bluetooth/USB path is not skipped, and sets Testar so the next connected message
            // prints a test page.
            case R.id.MnDrImpressao:
            {
                if (App.IPrinter != null)
                {
                    App.IPrinter.disconnect();
                    App.IPrinter = null;
                }
                Impressora = false;
                Testar = true;

                IniciaImpressora();
                return false;
            }
            case R.id.MnDrConfiguracoes:
            {
                Retorno = CONFIGURACOES;
                ActivityResult.launch(new Intent(Contexto, Configuracoes.class));
                return false;
            }
            // Ends the session through LoginTask and closes this screen without starting
            // MainActivity, unlike Fechar.
            case R.id.MnDrDeslogar:
                new LoginTask(Contexto, null).Sair();
                finish();
                return false;

            default:
                return false;
        }

        // IDMenu is assigned only here, so it only ever holds a fragment entry id.
        ToolBar.setTitle(IdTitle);
        IDMenu = MenuItemId;

        Navigationview.getMenu().findItem(MenuItemId).setChecked(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, Fgt).commit();

        return true;
    }

    /**
     * Created during construction on the main thread, so driver messages are handled there. Only
     * what 1 with arg1 3 counts as connected. What 5 and 6 show the not-available toast, and other
     * values are ignored. Every message returns true.
     */
    private final Handler HandlerPrinter = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message Msg)
        {
            switch (Msg.what)
            {
                case 1:
                {
                    if (Msg.arg1 == 3)
                    {
                        if (Testar)
                            Imprimir.Teste(Contexto);

                        Alerta.Toast(Contexto, R.string.ImpressoraConectada);
                        Impressora = true;
                        Testar = false;

                        // Reloads the charges list, if that fragment exists, once printing is
                        // possible.
                        if (FgtCobrancas != null)
                            FgtCobrancas.Popula();
                    }
                }
                break;

                case 5:
                case 6:
                    Alerta.Toast(Contexto, R.string.ImpressoraNaoDisponivel);
                    Impressora = true;
                break;
            }

            return true;
        }
    });

    /**
     * The printer entry is hidden during setup and shown again on each path that builds a driver.
     * It stays hidden when the model is unknown, when no address is set, when Impressora is
     * already true, or when the Bluetooth permission is missing.
     */
    private void IniciaImpressora()
    {
        Navigationview.getMenu().findItem(R.id.MnDrImpressao).setVisible(false);

        // This branch comes before the address and Impressora checks, so it rebuilds the driver on
        // every call. For models 1 to 4, 6 and 8 the driver is only stored, not connected here.
        // Models 5 and 7 build a Bluetooth driver with a fixed address and connect it when it is
        // available.
        if (App.Config.Printer.Impressora == 2)
        {
            Printer IPrinter = null;

            switch (App.Config.Printer.Modelo)
            {
                case 1:
                    IPrinter = new ServicePrinter(Contexto, 2, HandlerPrinter);
                    break;

                case 2:
                    IPrinter = new NyxPrinter(Contexto, 2, HandlerPrinter);
                    break;

                case 3:
                    IPrinter = new ActivityPrinter(this, 2, HandlerPrinter);
                    break;

                case 4:
                    IPrinter = new ThermalPrinterDriver(Contexto, 2, HandlerPrinter);
                    break;

                case 5:
                    App.IPrinter = new BluetoothPrinter(Contexto, "1F:1F:1F:1F:1F:1F", 2, true, false, 60, HandlerPrinter);

                    if (App.IPrinter.isAvailable())
                    {
                        App.IPrinter.connect();
                        Navigationview.getMenu().findItem(R.id.MnDrImpressao).setVisible(true);
                    }
                    else
                    {
                        Alerta.Toast(Contexto, R.string.ImpressoraNaoDisponivel);
                        Navigationview.getMenu().findItem(R.id.MnDrImpressao).setVisible(true);
                    }
                    return;

                case 6:
                    IPrinter = new PosManagerPrinter(Contexto, 2, HandlerPrinter);
                    break;

                case 7:
                    App.IPrinter = new BluetoothPrinter(Contexto, "00:11:22:33:44:55", 2, true, false, 60, HandlerPrinter);

                    if (App.IPrinter.isAvailable())
                    {
                        App.IPrinter.connect();
                        Navigationview.getMenu().findItem(R.id.MnDrImpressao).setVisible(true);
                    }
                    else
                    {
                        Alerta.Toast(Contexto, R.string.ImpressoraNaoDisponivel);
                        Navigationview.getMenu().findItem(R.id.MnDrImpressao).setVisible(true);
                    }
                    return;

                case 8:
                    IPrinter = new IPosPrinterDriver(Contexto, 2, HandlerPrinter);
                    break;

                default:
                    return;
            }

            App.IPrinter = IPrinter;
            Navigationview.getMenu().findItem(R.id.MnDrImpressao).setVisible(true);
            return;
        }

        // The Bluetooth and USB drivers both need the configured address. Impressora being true
        // means HandlerPrinter has already reported on a driver, so none is built.
        if (App.Config.Printer.MAC.isEmpty() || Impressora)
            return;

        // A value of 1 selects Bluetooth; any other value (2 was handled above) selects USB.
        if (App.Config.Printer.Impressora == 1)
            App.IPrinter = new BluetoothPrinter(Contexto, App.Config.Printer.MAC, 2, App.Config.Printer.Papel58, App.Config.Printer.CortaPapel, HandlerPrinter);
        else
            App.IPrinter = new UsbPrinter(Contexto, App.Config.Printer.MAC, 2, App.Config.Printer.Papel58, App.Config.Printer.CortaPapel, HandlerPrinter);

        // On Android 12 and later, asking to enable Bluetooth needs BLUETOOTH_CONNECT, so without
        // that grant only a toast is shown. The enable result reaches the shared callback with
        // Retorno set to BLUETOOTH, and the callback calls this method again.
        if ((App.Config.Printer.Impressora == 1) && !App.IPrinter.isAvailable())
        {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(Contexto, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED))
            {
                Alerta.Toast(Contexto, R.string.BluetoothSemPermissao);
                return;
            }

            Retorno = BLUETOOTH;
            ActivityResult.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            Navigationview.getMenu().findItem(R.id.MnDrImpressao).setVisible(true);
            return;
        }

        // Reached for USB, or for Bluetooth that is already available.
        if (!App.IPrinter.isAvailable())
        {
            Alerta.Toast(Contexto, R.string.ImpressoraNaoDisponivel);
            Navigationview.getMenu().findItem(R.id.MnDrImpressao).setVisible(true);
            return;
        }

        App.IPrinter.connect();
        Navigationview.getMenu().findItem(R.id.MnDrImpressao).setVisible(true);
    }

    /**
     * Values for Retorno. Its initial 0 matches neither, so the callback does nothing until one of
     * them is set.
     */
    private static final int BLUETOOTH = 1;
    private static final int CONFIGURACOES  = 2;

    /**
     * Posts to the Handler built in onCreate on the main thread, so the recount runs there after
     * onReceive returns.
     */
    private final class NotificaReceiver extends BroadcastReceiver
    {
        private final Handler Handler;

        public NotificaReceiver(Handler Handler)
        {
            this.Handler = Handler;
        }

        @Override
        public void onReceive(Context Contexto, Intent Intent)
        {
            Handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    NotificaSincronizar();
                }
            });
        }

    }

    /**
     * Badge shows the size of App.Premios and is hidden when the list is empty. It is set only at
     * start.
     */
    private void NotificaPremios()
    {
        TextView TvwNotifica = Navigationview.getMenu().findItem(R.id.MnDrPremios).getActionView().findViewById(R.id.NvTvwQtdade);
        TvwNotifica.setVisibility(App.Premios.size() > 0 ? View.VISIBLE : View.GONE);

        if (App.Premios.size() > 0)
            TvwNotifica.setText(String.valueOf(App.Premios.size()));
        else
            TvwNotifica.setText("");
    }

    /**
     * Adds up the pending counts from each DAO the login may use. Compound += narrows each sum to
     * short, so totals above 32767 wrap around.
     */
    private void NotificaSincronizar()
    {
        TextView TvwNotifica = Navigationview.getMenu().findItem(R.id.MnDrSincronizar).getActionView().findViewById(R.id.NvTvwQtdade);

        short Quantidade = 0;

        if (App.Login.Permite.Cobrancas)
            Quantidade += new CobrancaDAO(Contexto).Quantidade();

        if (App.Login.Permite.Manutencao)
            Quantidade += new ManutencaoDAO(Contexto).Quantidade();

        if (App.Login.Permite.POSs)
            Quantidade += new POSDAO(Contexto).Quantidade();

        // For example, 2 charges and 1 POS record give the badge "3" and a visible Sync entry. A
        // total of 0 hides the entry.
        if (Quantidade == 0)
        {
            TvwNotifica.setText("");
            Navigationview.getMenu().findItem(R.id.MnDrSincronizar).setVisible(false);
        }
        else
        {
            TvwNotifica.setText(String.valueOf(Quantidade));
            Navigationview.getMenu().findItem(R.id.MnDrSincronizar).setVisible(true);
        }
    }

    /**
     * Used when there is no login: opens MainActivity and closes this screen.
     */
    private void Fechar()
    {
        startActivity(new Intent(Contexto, MainActivity.class));
        finish();
    }

    /**
     * Without a connection it shows an error and sends nothing. Otherwise AppTask.Enviar runs, and
     * its callback refreshes the current list and the badge whatever the Resultado.
     */
    private void EnviarValores()
    {
        if (!Utils.Online(Contexto))
        {
            Alerta.Erro(Contexto, R.string.SemConexao);
            return;
        }

        AppTask Env = new AppTask(Contexto, true, new Task.CallBack()
        {
            @Override
            public void onPostExecute(Object Resultado)
            {
                // IDMenu holds one of these ids only after ShowFragment created and cached that
                // fragment, so the matching field is set. Estoque, GerarSenha and 0 refresh
                // nothing.
                switch (IDMenu)
                {
                    case R.id.MnDrPOS:
                        FgtPOS.Popula();
                        break;

                    case R.id.MnDrManutencao:
                        FgtClientes.Popula();
                        break;

                    case R.id.MnDrPremios:
                        FgtPremios.Popula();
                        break;

                    case R.id.MnDrCobrancas:
                        FgtCobrancas.Popula();
                        break;
                }

                NotificaSincronizar();
            }
        });

        Env.Enviar();
    }
}
