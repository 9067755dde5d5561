package com.nornezo.kovanec.entidade;

/**
 * Request body for login. Senha starts empty, and the device fields are grouped into a RastrearDTO
 * instead of being kept flat.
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

    public LoginDTO(String nome, String dispositivo, String numeroSerie, int letreiro, boolean relogin, PermiteDTO permite)
    {
        Nome = nome;
        Senha = "";
        Rastrear = new RastrearDTO(dispositivo, numeroSerie, letreiro, relogin);
        Permite = permite;
    }
}
