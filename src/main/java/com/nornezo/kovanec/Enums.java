package com.nornezo.kovanec;

public final class Enums
{
    public final static class Retorno
    {
        public static final int Sair = 666;
    }

    public enum Manutencao
    {
        Reinstalacao('R'),
        Desativar('D'),
        Manutencoes('M');

        /**
         * Holds the one-letter code as a String. getEnum maps it back.
         */
        public final String Sigla;

        Manutencao(char sigla)
        {
            this.Sigla = String.valueOf(sigla);
        }

        /**
         * Returns null for an unknown code. A null sigla throws NullPointerException in the
         * switch.
         */
        public static Manutencao getEnum(String sigla)
        {
            switch (sigla)
            {
                case "R": return Reinstalacao;
                case "D": return Desativar;
                case "M": return Manutencoes;
                default: return null;
            }
        }
    }

    /**
     * Has no lookup from code to constant, unlike Manutencao.
     */
    public enum Cobranca
    {
        Ativa('A'),
        Desativada('D'),
        Enviado('E');

        public final String Sigla;

        Cobranca(char sigla)
        {
            this.Sigla = String.valueOf(sigla);
        }
    }
}
