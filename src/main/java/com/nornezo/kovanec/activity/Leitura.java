/*
 * Shows one machine's previous counter readings and lets the user type new entrada, saída and
 * manual counters, recomputing totals and the client/company split on every edit. Set has to run
 * before the view is created: it stores the machine and makes sure a LeituraDTO exists, and
 * onCreateView reads both to fill the screen. A single TextWatcher sends every edit to Calcula,
 * which writes the parsed counters and computed values back into Maquina.Leitura and refreshes the
 * summary views. While the reading is unsent and photos are allowed, the camera button goes
 * through a permission request, then CapturarFoto, then AdicionaFoto, which stores the scaled
 * bitmap and its Base64 form on that same Leitura.
 */
package com.nornezo.kovanec.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.FileCache;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.LeituraDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;

import java.io.File;

public final class Leitura extends Fragment {
    /**
     * Holds the value returned by Utils.Clone in Set; Calcula and AdicionaFoto change its Leitura,
     * so results are read from this field, not from the object passed to Set.
     */
    public MaquinaDTO Maquina;

    private Activity Contexto;
    /**
     * When true, the inputs are disabled and the photo wiring in onCreateView is skipped.
     */
    private boolean Enviado;

    private EditText EdtEntrada;
    private EditText EdtSaida;
    private EditText EdtManual;

    private TextView TvwTotalGeral;
    private TextView TvwTotalCliente;
    private TextView TvwTotalEmpresa;
    private TextView TvwSaldoEntrada;
    private TextView TvwSaldoSaida;
    private TextView TvwSaldoManual;
    private TextView TvwSaldo;

    /**
     * Set by CapturarFoto before the camera is launched and read by AdicionaFoto once the result
     * arrives, so it has to stay unchanged between those two calls.
     */
    private File FileFoto = null;
    private ImageView IgvFoto;

    /**
     * Both launchers are registered only in the photo branch of onCreateView, the same branch that
     * wires the only buttons that launch them.
     */
    private ActivityResultLauncher<Intent> ActivityResult;
    private ActivityResultLauncher<String> ActivityPermission;

    /**
     * Must be called before onCreateView, which dereferences Maquina and Maquina.Leitura without
     * null checks; a missing Leitura becomes an empty one, so the edit fields start blank.
     */
    public void Set(MaquinaDTO Maquina, boolean Enviado) {
        this.Maquina = Utils.Clone(Maquina);

        if (this.Maquina.Leitura == null)
            this.Maquina.Leitura = new LeituraDTO();

        this.Enviado = Enviado;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.leitura, viewGroup, false);
        Contexto = getActivity();

        TextView TvwMaquina = view.findViewById(R.id.LtTvwMaquina);
        TextView TvwEntrada = view.findViewById(R.id.LtTvwEntrada);
        TextView TvwSaida = view.findViewById(R.id.LtTvwSaida);
        TextView TvwManual = view.findViewById(R.id.LtTvwManual);
        TextView TvwLacre = view.findViewById(R.id.LtTvwLacres);
        TextView TvwChave = view.findViewById(R.id.LtTvwChave);
        TextView TvwPercentualCliente = view.findViewById(R.id.LtTvwPercCliente);
        TextView TvwPercentualEmpresa= view.findViewById(R.id.LtTvwPercEmpresa);
        ImageButton IgbFoto = view.findViewById(R.id.LtIgbFoto);
        IgvFoto = view.findViewById(R.id.LtIgvFoto);

        EdtEntrada = view.findViewById(R.id.LtEdtEntrada);
        EdtSaida = view.findViewById(R.id.LtEdtSaida);
        EdtManual = view.findViewById(R.id.LtEdtManual);

        TvwTotalEmpresa = view.findViewById(R.id.LtTvwTotalEmpresa);
        TvwTotalCliente = view.findViewById(R.id.LtTvwTotalCliente);
        TvwTotalGeral = view.findViewById(R.id.LtTvwTotalGeral);
        TvwSaldoEntrada = view.findViewById(R.id.LtTvwSaldoEntrada);
        TvwSaldoSaida = view.findViewById(R.id.LtTvwSaldoSaida);
        TvwSaldoManual = view.findViewById(R.id.LtTvwSaldoManual);
        TvwSaldo = view.findViewById(R.id.LtTvwSaldo);

        // The rate is shown with two decimals, so a Cambio of 0.5 reads "0.50".
        TvwMaquina.setText(String.format("%1$s: %2$.2f", Maquina.TipoMaquina.Nome, Maquina.TipoMaquina.Cambio));
        TvwEntrada.setText(String.valueOf(Maquina.LeituraAnterior.Entrada));
        TvwSaida.setText(String.valueOf(Maquina.LeituraAnterior.Saida));
        TvwManual.setText(String.valueOf(Maquina.LeituraAnterior.Manual));
        TvwPercentualCliente.setText(String.format("%s%%", Utils.ToString(Maquina.Percentual)));
        // The company share is the complement of the client share: a Percentual of 30 shows 70%.
        TvwPercentualEmpresa.setText(String.format("%s%%", Utils.ToString(100.0 - Maquina.Percentual)));

        if (Maquina.Lacres.size() > 0) {
            // The label is singular or plural by count, and seals are joined with " | ", so seals
            // A and B show "Lacres: A | B".
            TvwLacre.setText(String.format("%s: %s", getString((Maquina.Lacres.size() > 1) ? R.string.Lacres : R.string.Lacre), TextUtils.join(" | ", Maquina.Lacres)));
            TvwLacre.setVisibility(View.VISIBLE);
        } else
            TvwLacre.setVisibility(View.GONE);

        if (TextUtils.isEmpty(Maquina.Chave))
            TvwChave.setVisibility(View.GONE);
        else {
            TvwChave.setText(String.format("%s: %s", getString(R.string.Chave), Maquina.Chave));
            TvwChave.setVisibility(View.VISIBLE);
        }

        // Null values become empty text, which Calcula treats as an incomplete reading.
        EdtEntrada.setText(String.valueOf(Maquina.Leitura.Entrada != null ? Maquina.Leitura.Entrada : ""));
        EdtSaida.setText(String.valueOf(Maquina.Leitura.Saida != null ? Maquina.Leitura.Saida : ""));
        EdtManual.setText(String.valueOf(Maquina.Leitura.Manual != null ? Maquina.Leitura.Manual : ""));

        // One watcher is shared by all three fields, so any edit recomputes from all of them.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                Calcula();
            }
        };

        // Listeners are attached only after the fields are filled; otherwise filling EdtEntrada
        // would run Calcula while EdtSaida is still empty and overwrite the stored Saida and
        // Manual with 0 before they are displayed.
        EdtEntrada.addTextChangedListener(textWatcher);
        EdtSaida.addTextChangedListener(textWatcher);
        EdtManual.addTextChangedListener(textWatcher);

        // Enviado takes precedence over the photo permission, so a sent reading never registers
        // the launchers or shows the camera button.
        if (Enviado) {
            IgbFoto.setVisibility(View.GONE);
            EdtEntrada.setEnabled(false);
            EdtSaida.setEnabled(false);
            EdtManual.setEnabled(false);
        } else if (App.Login.Permite.Fotos) {
            // A photo saved earlier as Base64 is decoded back into Foto, so the viewer opened
            // below has a bitmap to show.
            if (!TextUtils.isEmpty(Maquina.Leitura.FotoBase64)) {
                Maquina.Leitura.Foto = Utils.Image.ToBitmap(Maquina.Leitura.FotoBase64);
                IgvFoto.setImageBitmap(Maquina.Leitura.Foto);
                IgvFoto.setVisibility(View.VISIBLE);
            }

            IgvFoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bitmap reaches Imagem through its static field, which has to be set
                    // before the activity starts.
                    Imagem.Foto = Maquina.Leitura.Foto;
                    startActivity(new Intent(Contexto, Imagem.class));
                }
            });

            IgbFoto.setVisibility(View.VISIBLE);
            IgbFoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the camera permission a request is made, and the callback at 183
                    // continues to CapturarFoto only if it is granted; a denial does nothing.
                    if (ContextCompat.checkSelfPermission(Contexto, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        ActivityPermission.launch(Manifest.permission.CAMERA);
                    else
                        CapturarFoto();
                }
            });

            // Only RESULT_OK triggers AdicionaFoto; a cancelled capture keeps any earlier photo.
            ActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK)
                        AdicionaFoto();
                }
            });

            ActivityPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean isGranted) {
                    if (isGranted)
                        CapturarFoto();
                }
            });
        }

        // Children 6 to 8 of the grid are toggled by position, so reordering the layout changes
        // which cells are hidden.
        GridLayout GltValores = view.findViewById(R.id.LtGltValores);
        if (Maquina.TipoMaquina.Manual) {
            GltValores.getChildAt(6).setVisibility(View.VISIBLE);
            GltValores.getChildAt(7).setVisibility(View.VISIBLE);
            GltValores.getChildAt(8).setVisibility(View.VISIBLE);

            view.findViewById(R.id.LtLltManual).setVisibility(View.VISIBLE);
            TvwSaldoManual.setVisibility(View.VISIBLE);

            view.findViewById(R.id.LtTvwSaldoManualInfoI).setVisibility(View.VISIBLE);
            view.findViewById(R.id.LtTvwSaldoManualInfoII).setVisibility(View.VISIBLE);
            view.findViewById(R.id.LtTvwSaldoManualInfoIII).setVisibility(View.VISIBLE);
        } else {
            GltValores.getChildAt(6).setVisibility(View.GONE);
            GltValores.getChildAt(7).setVisibility(View.GONE);
            GltValores.getChildAt(8).setVisibility(View.GONE);

            view.findViewById(R.id.LtLltManual).setVisibility(View.GONE);
            TvwSaldoManual.setVisibility(View.GONE);

            view.findViewById(R.id.LtTvwSaldoManualInfoI).setVisibility(View.GONE);
            view.findViewById(R.id.LtTvwSaldoManualInfoII).setVisibility(View.GONE);
            view.findViewById(R.id.LtTvwSaldoManualInfoIII).setVisibility(View.GONE);
        }

        // This first run writes back into Maquina.Leitura even when nothing has been typed,
        // storing zeros for all three counters.
        Calcula();

        return view;
    }

    @SuppressLint("SetTextI18n")
    private void AdicionaFoto() {
        // The camera app wrote the full image to FileFoto; it is scaled through ToSize with 360
        // before being stored and shown.
        Bitmap Bitmap = Utils.Image.ToSize(FileFoto, 360);

        Maquina.Leitura.Foto = Bitmap;
        Maquina.Leitura.FotoBase64 = Utils.Image.ToBase64(Bitmap);

        IgvFoto.setImageBitmap(Bitmap);
        IgvFoto.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the target file and passes its Uri as EXTRA_OUTPUT so the camera app writes into it;
     * if no app handles the intent, nothing is launched. Any exception sets the shared Fotos flag
     * to false, so later onCreateView calls skip the photo wiring, and it shows an error alert and
     * a toast.
     */
    private void CapturarFoto() {
        try {
            FileFoto = FileCache.GetFileDate();
            Intent Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Intent.resolveActivity(Contexto.getPackageManager()) != null) {
                Intent.putExtra(MediaStore.EXTRA_OUTPUT, FileCache.ToUri(Contexto, FileFoto));
                ActivityResult.launch(Intent);
            }
        }
        catch (Exception Exception) {
            App.Login.Permite.Fotos = false;
            Alerta.Erro(Contexto, R.string.ErroObterImagem);
            Alerta.Toast(Contexto, Exception.getMessage());
        }
    }

    @SuppressLint("SetTextI18n")
    private void Calcula() {
        // These zero defaults are kept whenever entrada or saída is empty.
        int SaldoEntrada = 0;
        int SaldoSaida = 0;
        int SaldoManual = 0;
        double ValorTotal = 0;
        double ValorCliente = 0;
        double ValorEmpresa = 0;

        String S_Entrada = EdtEntrada.getText().toString();
        String S_Saida = EdtSaida.getText().toString();
        String S_Manual = EdtManual.getText().toString();

        if (!S_Entrada.isEmpty() && !S_Saida.isEmpty()) {
            int Entrada = Utils.ToInt(S_Entrada);
            int Saida = Utils.ToInt(S_Saida);
            int Manual = Utils.ToInt(S_Manual);

            int DiferencaEntrada = Entrada - Maquina.LeituraAnterior.Entrada;
            int DiferencaSaida = Saida - Maquina.LeituraAnterior.Saida;
            int DiferencaManual = Manual - Maquina.LeituraAnterior.Manual;

            SaldoEntrada = Entrada;
            SaldoSaida = Saida;
            SaldoManual = Manual;

            // Net counter movement since the previous reading, converted by the machine's rate
            ValorTotal = (DiferencaEntrada-DiferencaSaida-DiferencaManual) * Maquina.TipoMaquina.Cambio;
            // Example: previous readings 100/40/0, new readings 150/60/5 and Cambio 0.25 give
            // (50-20-5)*0.25 = 6.25; with Percentual 40 the client gets 2.5 and the company 3.75.
            ValorCliente = ValorTotal * (Maquina.Percentual/100.0);
            ValorEmpresa = ValorTotal - ValorCliente;
        }

        // Written on every call, so Leitura always mirrors the current inputs, with zeros while
        // the reading is incomplete.
        Maquina.Leitura.Entrada = SaldoEntrada;
        Maquina.Leitura.Saida = SaldoSaida;
        Maquina.Leitura.Manual = SaldoManual;
        Maquina.Leitura.Cliente = ValorCliente;
        Maquina.Leitura.Empresa = ValorEmpresa;

        TvwTotalGeral.setText(Utils.ToString(ValorTotal));
        TvwTotalCliente.setText(Utils.ToString(ValorCliente));
        TvwTotalEmpresa.setText(Utils.ToString(ValorEmpresa));
        // While the inputs are incomplete the saldos are 0, so these differences show the negated
        // previous readings, for example "-100" for a previous entrada of 100.
        TvwSaldoEntrada.setText(String.valueOf(SaldoEntrada - Maquina.LeituraAnterior.Entrada));
        TvwSaldoSaida.setText(String.valueOf(SaldoSaida - Maquina.LeituraAnterior.Saida));
        TvwSaldoManual.setText(String.valueOf(SaldoManual - Maquina.LeituraAnterior.Manual));
        // This is the same net difference that is multiplied by Cambio at 276, shown without
        // conversion: 25 in the example above.
        TvwSaldo.setText(String.valueOf((SaldoEntrada - Maquina.LeituraAnterior.Entrada) - (SaldoSaida - Maquina.LeituraAnterior.Saida) - (SaldoManual - Maquina.LeituraAnterior.Manual)));
    }
}
