package app.fileaccess;

import java.io.File;

/**
 * A class that provides access to useful methods of the File class.
 */
class FileHelper
{
    /**
     * Only builds a File object; the disk is not touched here.
     */
    public File get(String filePath)
    {
        return new File(filePath);
    }

    public boolean exists(File file)
    {
        return file.exists();
    }

    public long length(File file)
    {
        return file.length();
    }
}
