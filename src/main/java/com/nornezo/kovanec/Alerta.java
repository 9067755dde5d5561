/*
 * Static helpers for alert dialogs, toasts and the biometric prompt. Show and Erro overloads
 * resolve a resource id with getString or take a String, then call one of two private builders:
 * Mensagem for a one-button notice and Pergunta for a yes/no question. String text in Show goes
 * through Utils.ToHtml. Erro passes it plain unless asked otherwise. The View overload keeps its
 * dialog open on OK so the listener decides when to dismiss it. Update shows a notice that can be
 * mandatory, and Biometria runs a prompt bound to a Cipher that reports exactly one outcome.
 */
package com.nornezo.kovanec;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import javax.crypto.Cipher;

/**
 * Diálogos e toasts do app. Textos em String passados ao Show são lidos como HTML.
 */
public final class Alerta
{
    public interface OnClickListenerOk
    {
        void onOkClick();
    }

    public interface OnClickListenerSimNao
    {
        void onSimClick();

        void onNaoClick();
    }

    /**
     * onOkClick receives the dialog because pressing OK does not dismiss it.
     */
    public interface OnClickListenerView
    {
        void onOkClick(AlertDialog alertDialog);

        void onCancelClick();
    }

    /**
     * onOkClick gets the cipher from the authentication result, or null when the result carries no
     * CryptoObject.
     */
    public interface OnAuthentication
    {
        void onOkClick(Cipher cipher);

        void onCancelClick();
    }

    //MENSAGEM COM BOTÃO OK; COM LISTENER SÓ FECHA PELO OK
    private static void Mensagem(Context contexto, CharSequence mensagem, int titulo, final OnClickListenerOk listener)
    {
        new AlertDialog.Builder(contexto)
            .setTitle(titulo)
            .setMessage(mensagem)
            .setCancelable(listener == null)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // With no listener, OK only closes the dialog, since AlertDialog buttons
                    // dismiss after their handler runs.
                    if (listener != null)
                        listener.onOkClick();
                }
            })
            .show();
    }

    public static void Show(Context contexto, int mensagem)
    {
        // Resource text is shown as is. Only the String overloads parse HTML, which is what makes
        // the <b> and <br/> error lists built by the screens render formatted.
        Mensagem(contexto, contexto.getString(mensagem), R.string.Aviso, null);
    }

    public static void Show(Context contexto, String mensagem)
    {
        Mensagem(contexto, Utils.ToHtml(mensagem), R.string.Aviso, null);
    }

    public static void Show(Context contexto, int mensagem, OnClickListenerOk listener)
    {
        Mensagem(contexto, contexto.getString(mensagem), R.string.Aviso, listener);
    }

    public static void Show(Context contexto, String mensagem, int titulo, OnClickListenerOk listener)
    {
        Mensagem(contexto, Utils.ToHtml(mensagem), titulo, listener);
    }

    public static void Show(Context contexto, int mensagem, int titulo, OnClickListenerSimNao listener)
    {
        Pergunta(contexto, contexto.getString(mensagem), titulo, listener);
    }

    public static void Show(Context contexto, String mensagem, int titulo, OnClickListenerSimNao listener)
    {
        Pergunta(contexto, Utils.ToHtml(mensagem), titulo, listener);
    }

    //PERGUNTA SIM/NÃO; SÓ FECHA POR UM DOS DOIS BOTÕES
    private static void Pergunta(Context contexto, CharSequence mensagem, int titulo, final OnClickListenerSimNao listener)
    {
        new AlertDialog.Builder(contexto)
            .setTitle(titulo)
            .setMessage(mensagem)
            .setCancelable(false)
            .setPositiveButton(R.string.Sim, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The listener must not be null, because both buttons call it unconditionally.
                    listener.onSimClick();
                }
            })
            .setNegativeButton(R.string.Nao, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    listener.onNaoClick();
                }
            })
            .show();
    }

    /**
     * O OK não fecha o diálogo: o listener recebe o diálogo e o fecha quando quiser.
     */
    public static void Show(Context contexto, int titulo, View view, final OnClickListenerView listener)
    {
        final AlertDialog dialogo = new AlertDialog.Builder(contexto)
            .setTitle(titulo)
            .setView(view)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    listener.onCancelClick();
                }
            })
            .show();
        // The OK button is given a null handler and replaced only after show(), because getButton
        // returns the button only once the dialog is shown. A View listener set on it takes the
        // place of the dialog's own click handling, so no automatic dismiss happens.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onOkClick(dialogo);
            }
        });
    }

    public static void Erro(Context contexto, int mensagem)
    {
        Mensagem(contexto, contexto.getString(mensagem), R.string.Erro, null);
    }

    public static void Erro(Context contexto, String mensagem)
    {
        // This overload shows mensagem as plain text, so tags appear literally.
        Mensagem(contexto, mensagem, R.string.Erro, null);
    }

    public static void Erro(Context contexto, String mensagem, boolean html)
    {
        // html picks between HTML parsing and plain text for the same string.
        Mensagem(contexto, html ? Utils.ToHtml(mensagem) : mensagem, R.string.Erro, null);
    }

    public static void Erro(Context contexto, String mensagem, OnClickListenerOk listener)
    {
        // Plain text again. Passing a listener makes the dialog non-cancelable through Mensagem.
        Mensagem(contexto, mensagem, R.string.Erro, listener);
    }

    /**
     * Com obrigatorio o diálogo só sai pelo OK; sem ele há também Cancelar.
     */
    public static void Update(Context contexto, int mensagem, boolean obrigatorio, final OnClickListenerOk listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto)
            .setTitle(R.string.Aviso)
            .setMessage(mensagem)
            .setCancelable(!obrigatorio)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The listener must not be null, because OK calls it in both modes. Cancelar,
                    // added only when the dialog is optional, just closes it without a callback.
                    listener.onOkClick();
                }
            });
        if (!obrigatorio)
            builder.setNegativeButton(R.string.Cancelar, null);
        builder.show();
    }

    public static void Toast(Context contexto, int mensagem)
    {
        // The int overload takes a string resource id and the other overload takes the text
        // itself. Both show briefly.
        android.widget.Toast.makeText(contexto, mensagem, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void Toast(Context contexto, String mensagem)
    {
        android.widget.Toast.makeText(contexto, mensagem, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Pede a digital com o cipher como CryptoObject; o sucesso devolve o cipher liberado. Uma
     * falha ou um erro fecha o pedido e chama onCancelClick uma vez só.
     */
    public static void Biometria(FragmentActivity atividade, Cipher cipher, int texto, final OnAuthentication listener)
    {
        // A one-slot array lets the callback, created before the prompt is assigned, reach the
        // prompt to cancel it after a failed attempt.
        final BiometricPrompt[] prompt = new BiometricPrompt[1];
        prompt[0] = new BiometricPrompt(atividade, ContextCompat.getMainExecutor(atividade), new BiometricPrompt.AuthenticationCallback()
        {
            // Respondido makes the first outcome the only one reported. Any later callback, such
            // as an error that may follow the cancel, returns at once instead of calling
            // onCancelClick a second time.
            private boolean Respondido = false;

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result)
            {
                if (Respondido)
                    return;
                Respondido = true;
                listener.onOkClick(result.getCryptoObject() == null ? null : result.getCryptoObject().getCipher());
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString)
            {
                if (Respondido)
                    return;
                Respondido = true;
                listener.onCancelClick();
            }

            @Override
            public void onAuthenticationFailed()
            {
                if (Respondido)
                    return;
                Respondido = true;
                // A failed attempt is a single unrecognised try, which the prompt would otherwise
                // let the user retry. Cancelling here ends the request on the first mismatch.
                prompt[0].cancelAuthentication();
                listener.onCancelClick();
            }
        });

        // PromptInfo.Builder requires negative button text when device credentials are not
        // allowed. Tapping that button is reported through onAuthenticationError, so it also ends
        // in onCancelClick.
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
            .setTitle(atividade.getString(R.string.Biometria))
            .setDescription(atividade.getString(texto))
            .setNegativeButtonText(atividade.getString(R.string.Cancelar))
            .build();
        prompt[0].authenticate(info, new BiometricPrompt.CryptoObject(cipher));
    }
}
