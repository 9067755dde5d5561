package com.nornezo.kovanec;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Date;

/** @noinspection ResultOfMethodCallIgnored*/
public final class FileCache
{
    /**
     * Stays null until Init runs.
     */
    private static File CacheDir;

    public static File GetFileDate()
    {
        // The file name is the current time in milliseconds, so two calls within the same
        // millisecond return the same file.
        return new File(CacheDir, String.valueOf(new Date().getTime()));
    }

    public static File GetFileDate(String ext)
    {
        return new File(CacheDir, String.format("%s.%s", new Date().getTime(), ext));
    }

    public static void Clear()
    {
        if(CacheDir == null)
            return;

        File[] files = CacheDir.listFiles();
        if(files == null)
            return;

        // Only top-level entries are deleted. A non-empty subdirectory is not removed, and no
        // error is raised.
        for(File file : files)
            Delete(file);
    }

    private static void Delete(File file)
    {
        if(file.exists())
            file.delete();
    }

    /**
     * Must run before GetFileDate. Without an external cache directory, the path falls back to "".
     */
    public static void Init(Context contexto)
    {
        String diretorio = "";
        if(contexto.getExternalCacheDir() != null)
            diretorio = contexto.getExternalCacheDir().getAbsolutePath() + "/";

        CacheDir = new File(diretorio);
        if(!CacheDir.exists())
            CacheDir.mkdirs();
    }

    public static Uri ToUri(Context contexto, File arquivo)
    {
        // From API 24, files shared with other apps need a content URI. The authority must match
        // the FileProvider declared in the manifest.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return FileProvider.getUriForFile(contexto, "com.nornezo.kovanec.fileprovider", arquivo);
        }
        else
        {
            return Uri.fromFile(arquivo);
        }
    }
}
