// Stand-in for the error codes of the printer.sdk vendor API, which cannot be had. The codes are
// the ones printer.sdk.PrintTask.getStatus reads (1 invalid parameter, 6 printer error).
package printer.model;

public enum ErrorCode
{
    INVALID_PARAMETER(1), PRNTR_ERROR(6);

    private final int Codigo;

    ErrorCode(int codigo)
    {
        Codigo = codigo;
    }

    public int getCode()
    {
        return Codigo;
    }

    public static ErrorCode fromCode(int codigo)
    {
        for (ErrorCode erro : values())
            if (erro.Codigo == codigo)
                return erro;
        return null;
    }
}
