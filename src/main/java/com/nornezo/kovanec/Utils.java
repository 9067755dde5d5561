package com.nornezo.kovanec;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nornezo.kovanec.dados.AppDAO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class Utils
{
    private static final Locale Regiao = new Locale("pt", "BR");

    public static String ToString(double valor)
    {
        // Uses pt-BR symbols with two fixed decimals. Example: 1234.5 gives "1.234,50".
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(Regiao);
        DecimalFormat formatador = new DecimalFormat("#,##0.00", simbolos);
        return formatador.format(valor);
    }

    public static String ToString(Date data)
    {
        // Local time with no zone offset.
        return ToString(data, "yyyy-MM-dd'T'HH:mm:ss");
    }

    public static String ToString(Date data, String formato)
    {
        try
        {
            return new SimpleDateFormat(formato, Regiao).format(data);
        }
        catch (Exception e)
        {
            // A null date or an invalid pattern yields "".
            return "";
        }
    }

    /** @noinspection unchecked*/
    public static <T> T Clone(Object objeto)
    {
        // Deep copy through a Gson round trip. Fields Gson skips are lost. Falls back to the
        // no-arg constructor when Gson yields null, and returns null on failure, e.g. for a null
        // objeto.
        Object clone = null;
        try
        {
            Class tipo = objeto.getClass();
            Gson gson = new Gson();
            clone = gson.fromJson(gson.toJson(objeto), tipo);
            if(clone == null)
                clone = tipo.newInstance();
        }
        catch(Exception ignored)
        { }

        return (T) clone;
    }

    /** @noinspection unchecked*/
    public static <T> T Gson(String json, Class<T> tipo)
    {
        // Null or empty json gives a no-arg instance. Malformed json gives null.
        Object instancia = null;
        try
        {
            Gson gson = new Gson();
            instancia = gson.fromJson(json, tipo);
            if(instancia == null)
                instancia = tipo.newInstance();
        }
        catch(Exception ignored) { }

        return (T) instancia;
    }

    public static <T> List<T> GsonList(String json, Class<T> tipo)
    {
        List<T> lista = null;
        try
        {
            Gson gson = new Gson();
            Type lista_tipo = TypeToken.getParameterized(List.class, tipo).getType();
            lista = gson.fromJson(json, lista_tipo);
        }
        catch(Exception ignored) { }

        // Never returns null; failure gives an empty list.
        return lista == null ? new ArrayList<T>() : lista;
    }

    public static void HideKeyboard(View view)
    {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String Normalize(String string)
    {
        // NFD splits accented letters into base letter plus mark, then every non-ASCII character
        // is dropped. Example: "ação" becomes "acao". Characters with no ASCII base vanish.
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    public static boolean Online(Context contexto)
    {
        boolean conexao_ativa = false;

        ConnectivityManager manager = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager == null)
            return false;

        // From API 23, only cellular or Wi-Fi count as online, so Ethernet alone reads as offline.
        // Below 23, any connected network counts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Network rede = manager.getActiveNetwork();
            if(rede == null)
                return false;

            NetworkCapabilities conexao = manager.getNetworkCapabilities(rede);
            conexao_ativa = conexao != null && (conexao.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || conexao.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
        }
        else
        {
            NetworkInfo rede = manager.getActiveNetworkInfo();
            if(rede != null && rede.isConnected())
                conexao_ativa = true;
        }

        return conexao_ativa;
    }

    public static boolean OnlineService(Context contexto)
    {
        boolean conexao_ativa = false;

        ConnectivityManager manager = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager == null)
            return false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Network rede = manager.getActiveNetwork();
            if(rede == null)
                return false;

            NetworkCapabilities conexao = manager.getNetworkCapabilities(rede);
            conexao_ativa = conexao != null && (conexao.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || conexao.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
        }
        else
        {
            NetworkInfo rede = manager.getActiveNetworkInfo();
            if(rede != null && rede.isConnected())
                conexao_ativa = true;
        }

        if(conexao_ativa && App.Servidor.contains("0.0.0.0"))
            new AppDAO(contexto).Servidor();

        return conexao_ativa;
    }

    public static double Round(double numero)
    {
        // Rounds to 3 places, then to 2, so 2.0049999 becomes 2.005 and then 2.01, where a single
        // rounding gives 2.00. valueOf goes through Double.toString, so 1.005 rounds to 1.01.
        return BigDecimal.valueOf(
                BigDecimal
                        .valueOf(numero)
                        .setScale(3, RoundingMode.HALF_UP)
                        .doubleValue()
        )
        .setScale(2, RoundingMode.HALF_UP)
        .doubleValue();
    }

    @SuppressLint("HardwareIds")
    public static String Serial(ContentResolver contentResolver)
    {
        return Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID).toUpperCase();
    }

    public static double ToDouble(String numero)
    {
        if(numero == null || numero.isEmpty())
            return 0;
        try
        {
            // Parses pt-BR input by removing dots and turning the comma into a decimal point:
            // "1.234,56" gives 1234.56, but "1.5" gives 15. Empty or invalid input gives 0.
            return Double.parseDouble(numero.replace(".", "").replace(",", "."));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    static Spanned ToHtml(String html)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        else
            return Html.fromHtml(html);
    }

    public static int ToInt(String numero)
    {
        try
        {
            if(numero == null || numero.isEmpty())
                return 0;

            // "1.000" and other non-integers yield 0.
            return Integer.parseInt(numero);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public static class Image
    {
        public static String ToBase64(Bitmap bitmap)
        {
            if(bitmap == null)
                return null;

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        }

        public static Bitmap ToBitmap(String string_64)
        {
            if(string_64 == null || string_64.isEmpty())
                return null;

            try
            {
                byte[] imageBytes = Base64.decode(string_64, Base64.DEFAULT);
                // Returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        /**
         * Landscape images are turned 90° to portrait, then scaled so the width is at most
         * tamanho_maximo, keeping the proportions. Example: 4000x3000 becomes 3000x4000 and then
         * 1000x1333 for a limit of 1000. Any failure returns an empty array.
         */
        public static byte[] ToBytes(File file, int tamanho_maximo)
        {
            try
            {
                String path = file.getPath();
                Bitmap original = BitmapFactory.decodeFile(path);

                int largura = original.getWidth(), altura = original.getHeight();
                if(largura > altura)
                {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);

                    original = Bitmap.createBitmap(original, 0, 0, largura, altura, matrix, true);
                    largura = original.getWidth();
                    altura = original.getHeight();
                }

                if(largura > tamanho_maximo)
                {
                    float proporcao = (float) altura / (float) largura;
                    altura = Math.round(tamanho_maximo * proporcao);
                    largura = tamanho_maximo;
                }

                Bitmap bitmap = Bitmap.createScaledBitmap(original, largura, altura, true);
                // At the same size the scaled bitmap is the original itself, still to be compressed.
                if(bitmap != original)
                    original.recycle();

                ByteArrayOutputStream retornado = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, retornado);
                bitmap.recycle();

                return retornado.toByteArray();
            }
            catch (Exception ignored)
            { }

            return new byte[0];
        }

        public static Bitmap ToSize(File file, int tamanho_maximo)
        {
            try
            {
                // Empty bytes from ToBytes decode to null.
                byte[] imageBytes = ToBytes(file, tamanho_maximo);
                return BitmapFactory.decodeStream(new ByteArrayInputStream(imageBytes));
            }
            catch (Exception ignored)
            { }

            return null;
        }
    }
}
