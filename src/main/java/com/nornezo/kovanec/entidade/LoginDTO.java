package com.nornezo.kovanec.entidade;

/**
 * The login reply, also kept in the Usuario table. Senha starts empty, and the tracking fields are
 * grouped into a RastrearDTO instead of being kept flat.
 */
public final class LoginDTO
{
    /**
     * Defaults to 0 unless the caller sets it.
     */
    public short Versao = 0;
    public RastrearDTO Rastrear;
    public String Mensagem;
    public String Nome;
    public String Senha;
    public PermiteDTO Permite;

    public LoginDTO(String nome, String inicio, String fim, int intervalo, boolean ativo, PermiteDTO permite)
    {
        Nome = nome;
        Senha = "";
        Rastrear = new RastrearDTO(inicio, fim, intervalo, ativo);
        Permite = permite;
    }
}
