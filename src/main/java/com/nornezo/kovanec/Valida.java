package com.nornezo.kovanec;

public final class Valida
{
    public static boolean Senha(String senha)
    {
        // Accepts 6 or more characters from ASCII letters, digits, _-.$#%&@ and the ranges
        // U+00C1–U+00DC and U+00E1–U+00FC. A null senha throws.
        return senha.matches("^[_\\-.$#%&@a-zA-Z\u00c1-\u00dc\u00e1-\u00fc0-9]{6,}$");
    }
}
