/*
 * Gathers the app's file chores around folders supplied by StoragePaths: copying files, URIs and
 * assets, writing inspection and template JSON, zipping and unzipping, measuring and formatting
 * sizes, and pruning files by age. Zipping starts in zipFiles or zipDirectory, which reset the
 * progress counters, hands subfolders to addFolderToZip and calls reportProgress after each file.
 * The progress counters are static, so every instance shares them. copyFile, copyToDownloads and
 * collectPhotos all copy through copyFileTo. The Context given at construction serves content
 * resolution, assets, and the database and shared-preferences paths.
 */
package br.com.cylerel.vistorias.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.format.DateUtils;

import app.core.AppLogger;
import app.storage.StoragePaths;

import br.com.cylerel.vistorias.common.tags.VistoriaEntradaTag;
import br.com.cylerel.vistorias.common.tags.VistoriaTemplateTag;
import br.com.cylerel.vistorias.common.tags.ZintTag;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.model.inspection.CloudTag;
import br.com.cylerel.vistorias.template.Templates;
import br.com.cylerel.vistorias.template.data.model.Template;

import com.google.gson.JsonElement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class FileHelper {

    private final Context context;
    /**
     * Only read by getTemporaryPath.
     */
    private String temporaryPath;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * Walks the tree depth-first and deletes plain files whose last-modified time lies more than
     * time milliseconds before now. A file exactly time old is kept because the test is strictly
     * greater.
     */
    private void deleteOlderFiles(File file, long time) {
        if (file.exists()) {
            long diff = Calendar.getInstance().getTimeInMillis();
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    deleteOlderFiles(f, time);
                }
                // Listing again after the loop sees only the children that survived, so a folder
                // still holding a recent file stays.
                if (file.listFiles().length == 0) {
                    file.delete();
                }
            } else if ((diff - file.lastModified()) > time) {
                file.delete();
            }
        }
    }

    /**
     * Returns the total byte length of every file below a directory, recursing through sumSizes.
     * For a plain file it returns that file's own length, and for a missing path File.length gives
     * 0.
     */
    public static long computeSize(File directory) {
        if (directory.exists() && directory.isDirectory()) {
            return sumSizes(Arrays.asList(directory.listFiles()));
        } else {
            return directory.length();
        }
    }

    /**
     * Adds file lengths and descends into directories through computeSize; an empty list gives 0.
     */
    public static long sumSizes(List<File> files) {
        long sum = 0;
        for (File file : files) {
            sum += file.isDirectory() ? computeSize(file) : file.length();
        }
        return sum;
    }

    /**
     * Returns the entries of dir whose names end in a dot plus ext, ignoring case. A null ext lets
     * every entry through, and null comes back when dir cannot be listed.
     */
    private File[] listFilesWithExtension(File dir, final String ext) {
        return dir.listFiles(
                (f, name) -> matchesExtension(ext, f, name)
        );
    }

    /**
     * Picks the unit from the base-1024 logarithm. For 1536 bytes, log(1536)/log(1024) is about
     * 1.06, so digits is 1, the letter is k and the text is 1.5 kB. Below 1024 the raw count is
     * shown with B.
     */
    public static String formatSize(long size) {
        double fileSize = size;
        if (size < 1024L) {
            return size + " B";
        }

        int digits = (int) (Math.log(fileSize) / Math.log(1024));
        // digits is at least 1 here because size is at least 1024, so charAt(digits - 1) runs from
        // k for 1 up to E for 6.
        String capital = String.valueOf("kMGTPE".charAt(digits - 1));
        return String.format(Locale.US, "%.1f %sB", fileSize / Math.pow(1024, digits), capital);
    }

    /**
     * Returns the text after the last slash. With no slash, lastIndexOf gives -1 and the whole
     * string comes back; null gives an empty string. For example, a/b/c gives c.
     */
    public static String getLastPathSegment(String destinationFolder) {
        if (destinationFolder != null)
            return destinationFolder.substring(destinationFolder.lastIndexOf('/') + 1);
        return "";
    }

    /**
     * Receives the accumulated progress value from the zip methods.
     */
    public interface ProgressListener {
        public void onProgress(float progress);
    }

    /**
     * Progress added per zipped file. It is set to 8 divided by the file count when a zip starts.
     */
    private static float progressWeight;
    /**
     * Running total since the last notification, reset to 0 when a zip starts and after each
     * notification.
     */
    private static float progressAccumulated;
    private ProgressListener pListener;

    /**
     * ext is matched exactly as given, with no dot added and with case counting.
     */
    private static boolean matchesSuffix(String ext, File f, String name) {
        return name.endsWith(ext);
    }

    /**
     * Accepts database files together with their shared-memory and write-ahead-log companions;
     * used by zipDatabases.
     */
    private static boolean isDatabaseFile(File f, String name) {
        return name.endsWith(".db") || name.endsWith(".db-shm") || name.endsWith(".db-wal");
    }

    /**
     * Compares the last ext.length()+1 characters with a dot plus ext, ignoring case. For name
     * photo.JPG and ext jpg, the tail .JPG matches. The length check keeps the substring index
     * from going negative and rejects a name no longer than the extension.
     */
    private static boolean matchesExtension(String ext, File f, String name) {
        return ext == null || (name.length() > ext.length()
                && name.substring(name.length() - ext.length() - 1).equalsIgnoreCase("." + ext));
    }

    /**
     * Counts regular files below a directory recursively. Anything that is not a directory,
     * including a missing path, counts as 1, and an empty directory adds nothing.
     */
    private int countFiles(File target) {
        int count;
        if (target.isDirectory()) {
            File[] files = target.listFiles();
            count = 0;

            for (File child : files) {
                if (child.isFile()) {
                    ++count;
                } else if (child.isDirectory()) {
                    count += countFiles(child);
                }
            }
        } else {
            count = 1;
        }

        return count;
    }

    /**
     * Sums countFiles over each path; the total sets the per-file progress step.
     */
    private int countFilesIn(String[] paths) {
        int count = 0;
        for (String path : paths) {
            count += countFiles(new File(path));
        }

        return count;
    }

    // Notifies the listener each time the accumulated progress passes 1, then starts over
    private void reportProgress() {
        // With weight 0.5 (16 files), two files make exactly 1.0, which does not pass the test.
        // The third makes 1.5, which is reported and then reset to 0.
        progressAccumulated += progressWeight;
        if (progressAccumulated > 1) {
            if (pListener != null) {
                pListener.onProgress(progressAccumulated);
            }
            progressAccumulated = 0;
        }
    }

    /**
     * Writes every file under folder into the zip, recursing into subfolders. Entry names are file
     * paths with their first length characters cut off. metaIncluded is local to each call, so
     * meta goes into the extra field of the first file written at each folder level.
     */
    private void addFolderToZip(ZipOutputStream ous, File folder, int length, String meta) throws IOException {
        BufferedInputStream origin;
        boolean metaIncluded = false;
        File[] files = folder.listFiles();
        for (File subFolder : files) {
            if (subFolder.isDirectory()) {
                addFolderToZip(ous, subFolder, length, meta);
            } else {
                byte[] data = new byte[2048];
                String unmodifiedFilePath = subFolder.getPath();
                // With parent /x/out (length 6, plus 1 = 7), the file /x/out/pics/a.jpg becomes
                // the entry pics/a.jpg.
                String relativePath = unmodifiedFilePath.substring(length);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, 2048);
                try {
                    ZipEntry entry = new ZipEntry(relativePath);
                    if (!metaIncluded && meta != null) {
                        entry.setExtra(meta.getBytes());
                        metaIncluded = true;
                    }
                    ous.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, 2048)) != -1) {
                        ous.write(data, 0, count);
                    }
                } finally {
                    fi.close();
                    origin.close();
                }
                // Each file counts once toward progress, after its data is written.
                reportProgress();
            }
        }
    }

    /**
     * Deletes the file only when its absolute path begins with one of the import folders from
     * StoragePaths. The test is a plain text prefix.
     */
    public void deleteIfInStorage(File file) {
        for (String storagePath : getStoragePaths()) {
            if (file.getAbsolutePath().startsWith(storagePath)) file.delete();
        }
    }

    /**
     * Deletes each entry of dirName whose name ends with endsWith. Nothing happens when the folder
     * cannot be listed.
     */
    public void deleteMatchingFiles(String dirName, String endsWith) {
        File dir = new File(dirName);
        File[] files = dir.listFiles((f, name) -> matchesSuffix(endsWith, f, name));
        if (files != null) {
            for (File f : files) f.delete();
        }
    }

    /**
     * Deletes each file in the app's shared_prefs folder. An exception on one file is logged and
     * the loop moves on.
     */
    public void deleteSharedPrefs() {
        File spDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = spDir.listFiles();
        for (File f : files) {
            try {
                f.delete();
            } catch (Exception e) {
                AppLogger.logNonFatal(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes a file or a whole tree. A directory's contents are cleared first because File.delete
     * removes only an empty directory.
     */
    public void deleteRecursive(File file) {
        AppLogger.logDebug("nk-delete", "deleteRecursive " + file.getAbsolutePath());
        if (file.isDirectory())
            for (File child : file.listFiles()) {
                child.delete();
                deleteRecursive(child);
            }
        file.delete();
    }

    public void deleteRecursiveAt(String uri) {
        deleteRecursive(new File(uri));
    }

    /**
     * Deletes entries whose last-modified time is older than now minus time, descending into old
     * subfolders. It then tries to delete file itself when file is older than the same cutoff.
     */
    public void deleteRecursiveOlderThan(File file, Long time) {
        AppLogger.logDebug("nk-delete", "deleteRecursiveOlderFiles " + file.getAbsolutePath());
        if (file.isDirectory())
            for (File child : file.listFiles()) {
                if (child.lastModified() < new Date(new Date().getTime() - time).getTime()) {
                    if (child.isDirectory()) {
                        child.delete();
                        deleteRecursiveOlderThan(child, time);
                    } else {
                        child.delete();
                    }
                }
            }
        if (file.lastModified() < new Date(new Date().getTime() - time).getTime()) {
            file.delete();
        }
    }

    public void deleteRecursiveOlderThanAt(String uri, Long time) {
        deleteRecursiveOlderThan(new File(uri), time);
    }

    /**
     * Empties and removes the folder returned by getExportDir.
     */
    public void clearDirectory() {
        deleteRecursiveAt(getExportDir());
    }

    /**
     * Zips the database files from the app's databases folder into Databases.zip under the storage
     * root and returns that file, or null when zipping throws. A path that cannot be made
     * canonical is logged and left out.
     */
    public File zipDatabases() {
        String zipFilePath = getStorageRoot() + "/Databases.zip";
        File dfile = new File(zipFilePath);
        ArrayList<String> filePaths = new ArrayList<>();
        File dbDir = context.getDatabasePath("databases").getParentFile();
        File[] files = dbDir.listFiles((f, name) -> isDatabaseFile(f, name));
        for (File f : files) {
            try {
                filePaths.add(f.getCanonicalPath());
            } catch (IOException e) {
                AppLogger.logNonFatal(e);
                e.printStackTrace();
            }
        }
        try {
            // No meta and no listener are passed, so pListener becomes null and reportProgress
            // notifies nobody.
            zipFiles(filePaths.toArray(new String[0]), dfile.getCanonicalPath(), null, null);
            return dfile;
        } catch (IOException e) {
            AppLogger.logNonFatal(e);
            e.printStackTrace();
        }
        return null;
    }

    public String getBaseDir() {
        return StoragePaths.getDownloadsPath();
    }

    public File copyUriToFile(Uri uri, String ext, String mime) {
        InputStream in = null;
        String uriName = null;
        if (uri.toString().startsWith("content://")) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The display name comes from the first row of the query; a missing row leaves
                    // the name null.
                    uriName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } else if (uri.toString().startsWith("file://")) {
            File file = new File(uri.toString());
            uriName = file.getName();
        }
        if (uriName == null) return null;
        // Reduces the name to its last path segment so the target lands directly inside the export
        // folder.
        uriName = new File(uriName).getName();
        if (!uriName.toLowerCase().endsWith(ext.toLowerCase())) {
            String uriMime = context.getContentResolver().getType(uri);
            if (mime.equalsIgnoreCase(uriMime)) {
                uriName += ext;
            }
        }
        File parsedFile = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            parsedFile = new File(getExportDir() + "/" + uriName);
            out = new FileOutputStream(parsedFile);
            byte buf[] = new byte[1024];
            int len;
            // The copy stops on a read of 0 or less; -1 marks the end of the stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            parsedFile = null;
        } catch (IOException e) {
            e.printStackTrace();
            parsedFile = null;
        } finally {
            // Closing again here releases the streams when a copy fails midway. closeQuietly
            // accepts null and logs close errors.
            closeQuietly(in);
            closeQuietly(out);
        }
        return parsedFile;
    }

    /**
     * Returns the name of the first file in typeDir with extension ext, or null when none matches
     * or the folder cannot be listed. With several matches, the one picked follows listFiles
     * order, which is unspecified.
     */
    public String findFirstFileName(File typeDir, String ext) {
        File[] files = listFilesWithExtension(typeDir, ext);
        if (files != null && files.length > 0) {
            return files[0].getName();
        } else {
            return null;
        }
    }

    /**
     * Builds rootDir/TYPE or rootDir/TYPE/extra. type is upper-cased with the US locale so the
     * result does not depend on the device language; type photo with extra 2 gives root/PHOTO/2.
     */
    public String getTypeDirectory(String type, String extra) {
        String path = getRootDir() + "/" + type.toUpperCase(Locale.US);
        if (extra != null && !extra.isEmpty()) path += ("/" + extra);
        return path;
    }

    /**
     * Returns the part after the last slash. A path ending in a slash returns the segment before
     * it, because split drops trailing empty strings.
     */
    public String getFileName(String path) {
        String[] paths = path.split("/");
        return paths[paths.length - 1];
    }

    public String getStorageRoot() {
        return StoragePaths.getExportFilesPath();
    }

    public String getCacheDir() {
        return StoragePaths.getExportedDirPath(context);
    }

    public String[] getStoragePaths() {
        return StoragePaths.getImportDirPaths(context);
    }

    public String getRootDir() {
        return StoragePaths.getInternalPath();
    }

    public String getSecondaryDir() {
        return StoragePaths.getPreviewPhotosPath();
    }

    public String getInspectionsDir() {
        return StoragePaths.getPreviewPath();
    }

    public String getDataDir() {
        return StoragePaths.getExternalDirPath(context);
    }

    /**
     * Most copies and backups in this class write into this folder.
     */
    public String getExportDir() {
        return StoragePaths.getTemporaryPath();
    }

    /**
     * The folder an export writes its files in before they are moved: the export folder unless the
     * export set another one.
     */
    public String getTemporaryPath() {
        return temporaryPath != null ? temporaryPath : getExportDir();
    }

    /**
     * Overrides the folder that getTemporaryPath returns; passing null restores the export folder.
     */
    public void setTemporaryPath(String temporaryPath) {
        this.temporaryPath = temporaryPath;
    }

    public String getBackupDir() {
        return StoragePaths.getTrashPath();
    }

    /**
     * Deletes direct entries of the cache folder last modified more than a day ago. File.delete
     * removes a folder among them only when it is empty.
     */
    public void deleteOldCache() {
        File file = new File(getCacheDir());
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.lastModified() < new Date(new Date().getTime() - DateUtils.DAY_IN_MILLIS).getTime()) {
                    f.delete();
                }
            }
        }
    }

    public boolean isStorageAvailable() {
        return StoragePaths.isExternalStorageEnabled();
    }

    /**
     * Applies deleteOlderFiles with a one-day limit to each entry of the storage root; the root
     * itself is kept.
     */
    public void deleteOldStorageFiles() {
        File file = new File(getStorageRoot());
        for (File f : file.listFiles()) {
            deleteOlderFiles(f, DateUtils.DAY_IN_MILLIS);
        }
    }

    /**
     * Applies the same one-day rule as deleteOldCache to the preview-photos folder.
     */
    public void deleteOldSecondaryFiles() {
        File file = new File(getSecondaryDir());
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.lastModified() < new Date(new Date().getTime() - DateUtils.DAY_IN_MILLIS).getTime()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Removes entries of the export folder older than a day, including whole trees through
     * deleteRecursive. Only the top-level entry's own timestamp is tested.
     */
    public void deleteOldExports() {
        File file = new File(getExportDir());
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.lastModified() < new Date(new Date().getTime() - DateUtils.DAY_IN_MILLIS).getTime()) {
                    if (f.isDirectory()) deleteRecursive(f);
                    else f.delete();
                }
            }
        }
    }

    /**
     * Works like deleteOldExports, but on root/temporary and with a one-week limit.
     */
    public void deleteOldTemporary() {
        File file = new File(getRootDir() + "/temporary/");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.lastModified() < new Date(new Date().getTime() - DateUtils.WEEK_IN_MILLIS).getTime()) {
                        if (f.isDirectory()) deleteRecursive(f);
                        else f.delete();
                    }
                }
            }
        }
    }

    /**
     * Copies each file in the lower-case folder root/type/Photos into the upper-case folder from
     * getTypeDirectory and adds it to the list, then deletes the whole lower-case folder. The
     * returned Files carry the source paths.
     */
    public ArrayList<File> collectPhotos(String type) {
        ArrayList<File> files = new ArrayList<>();
        String dPath = getRootDir() + "/" + type.toLowerCase(Locale.US);
        File d = new File(dPath);
        if (d.exists() && d.isDirectory()) {
            File sub = new File(dPath + "/Photos");
            if (sub.exists() && sub.isDirectory()) {
                File newDir = new File(getTypeDirectory(type, "Photos"));
                if (!newDir.exists()) newDir.mkdirs();
                for (File f : sub.listFiles()) {
                    files.add(f);
                    copyFile(newDir.getAbsolutePath(), f.getAbsolutePath());
                }
            }
            // Runs even when there is no Photos subfolder, so the lower-case folder is removed
            // whenever it exists.
            deleteRecursive(d);
        }
        return files;
    }

    public void clearBackupDirectory() {
        deleteRecursiveAt(getBackupDir());
    }

    /**
     * Builds base/id/inspectionUuid/filename under the downloads folder without creating anything.
     */
    public File buildFile(String id, String inspectionUuid, String filename) {
        String path = getBaseDir() + "/" + id + "/" + inspectionUuid + "/";
        return new File(path, filename);
    }

    /**
     * Copies path into dir, keeping its name, through copyFileTo.
     */
    public String copyFile(String dir, String path) {
        return copyFileTo(dir, path, null);
    }

    /**
     * Builds the preview path device/inspection[/extra]/filename from the CloudTag; nothing is
     * created on disk.
     */
    public File getInspectionFile(CloudTag cloudTag, String extra, String filename) {
        String path;
        if (extra != null && !extra.isEmpty())
            path = getInspectionsDir() + "/" + cloudTag.getDeviceUuid() + "/" + cloudTag.getInspectionUuid() + "/" + extra + "/";
        else
            path = getInspectionsDir() + "/" + cloudTag.getDeviceUuid() + "/" + cloudTag.getInspectionUuid() + "/";
        return new File(path, filename);
    }

    /**
     * Copies path into dir under filename, or under the source's own name when filename is null,
     * and returns dir/filename. Null arguments or a missing source raise IOException, rethrown
     * unchecked through SneakyThrows. An existing target is deleted before writing.
     */
    @SneakyThrows
    public String copyFileTo(String dir, String path, String filename) {
        if (dir == null || path == null) throw new IOException();

        File file = new File(path);
        String filePath;
        if (filename == null) filename = file.getName();
        filePath = dir + "/" + filename;
        File newDir = new File(dir);
        newDir.mkdirs();

        File newFile = new File(filePath);
        if (!file.exists()) {
            throw new IOException("Source file don't exist");
        }
        // Comparing canonical paths catches the same file reached through different spellings.
        // Without this check, the delete below would remove the source before it is read.
        if (newFile.getCanonicalPath().equals(file.getCanonicalPath())) {
            return file.getCanonicalPath();
        }

        deleteFile(newFile.getCanonicalPath());
        InputStream in = new FileInputStream(file.getCanonicalPath());
        OutputStream out = null;
        try {
            out = new FileOutputStream(newFile.getCanonicalPath());

            byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return filePath;
    }

    /**
     * Copies an asset from the root of the assets folder through copyAsset.
     */
    public File copyAssetFile(String filename) {
        return copyAsset(null, filename);
    }

    /**
     * Copies file into the public Downloads folder, keeping its name.
     */
    public void copyToDownloads(File file) {
        String newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        copyFile(newPath, file.getPath());
    }

    /**
     * Copies asset folder/filename, or just filename when folder is null, into the export folder
     * as temp followed by the filename; a.json becomes export/tempa.json. An IOException during
     * open or copy is logged and null is returned.
     */
    public File copyAsset(String folder, String filename) {
        String filePath = "/temp" + filename;
        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        File copied = null;

        try {
            ensureDir(getExportDir());
            out = new FileOutputStream(getExportDir() + filePath);
            in = assetManager.open(folder != null ? (folder + "/" + filename) : (filename));
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            AppLogger.logNonFatal(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLogger.logStackTrace(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                    // copied is set only after the output closes without error, so a failed close
                    // returns null.
                    copied = new File(getExportDir() + filePath);
                } catch (IOException e) {
                    AppLogger.logStackTrace(e);
                }
            }
        }
        return copied;
    }

    /**
     * Reads the file as UTF-8 text and parses it into a JSONObject, returning null on a read or
     * parse error. The buffer size comes from available() and is filled by a single read call.
     */
    public JSONObject readJsonFile(String path) {
        try {
            InputStream is = new FileInputStream(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return new JSONObject(json);
        } catch (IOException ex) {
            AppLogger.logNonFatal(ex);
            return null;
        } catch (JSONException e) {
            AppLogger.logNonFatal(e);
            return null;
        }
    }

    /**
     * Creates the folder and its parents if missing. It returns true whatever mkdirs reports.
     */
    public boolean ensureDir(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return true;
    }

    /**
     * Extracts every entry of the zip at source under dest, creating folders as needed, and logs
     * the elapsed seconds. resolveEntry checks each entry path first, so an entry naming a place
     * outside dest stops extraction with an IOException, which is logged and rethrown. Existing
     * files are overwritten.
     */
    public void unzip(String dest, String source) throws IOException {
        final long unpackStart = System.nanoTime();
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try {
            FileInputStream fis = new FileInputStream(source);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze;
            int size;
            byte[] buffer = new byte[1024];
            while ((ze = zis.getNextEntry()) != null) {
                String zipFileName = ze.getName();
                File entryFile = resolveEntry(dest, zipFileName);
                if (ze.isDirectory()) {
                    entryFile.mkdirs();
                    continue;
                }
                String[] zipNames = zipFileName.split("/");
                String filename = zipNames[zipNames.length - 1];
                // Parent folders are made from the entry name because a zip need not contain
                // separate directory entries. a/b/c.txt needs dest/a/b, while a bare name needs
                // only dest itself.
                if (zipNames.length == 1) {
                    File folder = new File(dest);
                    folder.mkdirs();
                } else {
                    // Cuts off the file name and its slash: for a/b/c.txt (9 chars) and c.txt (5),
                    // substring(0, 3) gives a/b.
                    String subdirPath = zipFileName.substring(0, zipFileName.length() - filename.length() - 1);
                    File folder = new File(dest + "/" + subdirPath);
                    folder.mkdirs();
                }
                fout = new FileOutputStream(entryFile);
                while ((size = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, size);
                }
                fout.close();
                zis.closeEntry();
            }
            zis.close();
        } catch (IOException ex) {
            AppLogger.logNonFatal(ex);
            throw ex;
        } finally {
            closeQuietly(fout);
            closeQuietly(zis);
        }
        final long unpackEnd = System.nanoTime();
        // Converts nanoseconds to seconds for the log line.
        final double diffUnpack = (unpackEnd - unpackStart) / 1000000000.0;
        AppLogger.logError("NK-timer-zip", "unpackZip <" + source + "> (thread " + android.os.Process.myTid() + "). elapsed: " + diffUnpack + "s");
    }

    /**
     * Resolves the entry against dest with both sides canonical, so .. segments and links are
     * followed before comparing. The entry passes only if it is dest itself or lies under dest
     * plus a separator. The separator keeps a sibling such as dest2 from matching dest.
     */
    private static File resolveEntry(String dest, String entryName) throws IOException {
        File base = new File(dest).getCanonicalFile();
        File target = new File(dest, entryName).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return target;
    }

    /**
     * Closes c unless it is null, and logs an IOException instead of throwing it, for use in
     * finally blocks.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * Creates missing parent folders, then the file, and returns false when the file already
     * existed. An IOException from createNewFile is rethrown unchecked through SneakyThrows.
     */
    @SneakyThrows
    public boolean createFile(File file) {
        file.getParentFile().mkdirs();
        return file.createNewFile();
    }

    /**
     * Zips one file or folder into zipPath with no meta.
     */
    public void zipFile(String path, String zipPath, ProgressListener listener) throws IOException {
        zipFiles(new String[]{path}, zipPath, null, listener);
    }

    public boolean createFileAt(String path) {
        return createFile(new File(path));
    }

    /**
     * Zips the paths into outputPath and skips missing ones. Plain files go in at the top level
     * under their own names; folders keep their own name as the first segment through
     * addFolderToZip. meta goes into the extra field of the first top-level file, and
     * addFolderToZip places it separately in each folder it writes.
     */
    public void zipFiles(String[] paths, String outputPath, String meta, ProgressListener listener) throws IOException {
        progressAccumulated = 0;
        // Dividing 8 by the file count makes the listener fire about eight times per zip, as
        // traced in reportProgress.
        progressWeight = 8f / countFilesIn(paths);
        pListener = listener;
        BufferedInputStream origin;
        FileOutputStream dest = new FileOutputStream(outputPath);

        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
        FileInputStream fi = null;
        try {
            boolean metaIncluded = false;
            for (String path : paths) {
                File target = new File(path);
                if (!target.exists()) continue;
                if (target.isDirectory()) {
                    // Parent length plus one strips the parent and its slash, so entries start
                    // with the folder's name.
                    addFolderToZip(out, target, target.getParent().length() + 1, meta);
                    continue;
                }
                byte[] data = new byte[2048];
                fi = new FileInputStream(path);
                origin = new BufferedInputStream(fi, 2048);
                ZipEntry entry = new ZipEntry(getFileName(path));
                if (!metaIncluded && meta != null) {
                    entry.setExtra(meta.getBytes());
                    metaIncluded = true;
                }
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                fi.close();
                reportProgress();
            }
            // Reports the remainder that never passed 1, giving the listener a final call at the
            // end.
            if (listener != null) listener.onProgress(progressAccumulated);
            out.close();
        } finally {
            closeQuietly(fi);
            closeQuietly(out);
        }
    }

    /**
     * Writes inspection.json for the inspection into dir.
     */
    public File exportInspection(Inspection inspection, String dir) {
        return writeInspectionJson(inspection, dir, null);
    }

    /**
     * Zips the contents of target rather than target itself: its files sit at the top level, and
     * each subfolder keeps its name as the first segment. Otherwise it follows zipFiles, including
     * the shared progress counters, and returns the output File. IO errors surface unchecked
     * through SneakyThrows.
     */
    @SneakyThrows
    public File zipDirectory(File target, String output, String meta, ProgressListener listener) {
        progressAccumulated = 0;
        progressWeight = 8f / countFiles(target);
        pListener = listener;
        BufferedInputStream origin;
        FileOutputStream dest = new FileOutputStream(output);
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
        boolean metaIncluded = false;
        File[] allFiles = target.listFiles();
        for (File file : allFiles) {
            if (!file.exists()) continue;
            if (file.isDirectory()) {
                addFolderToZip(out, file, file.getParent().length() + 1, meta);
                continue;
            }
            byte[] data = new byte[2048];
            FileInputStream fi = new FileInputStream(file);
            origin = new BufferedInputStream(fi, 2048);
            ZipEntry entry = new ZipEntry(getFileName(file.getPath()));
            if (!metaIncluded && meta != null) {
                entry.setExtra(meta.getBytes());
                metaIncluded = true;
            }
            out.putNextEntry(entry);
            int count;
            while ((count = origin.read(data, 0, 2048)) != -1) {
                out.write(data, 0, count);
            }
            reportProgress();
            fi.close();
        }
        // Called without a null test, so callers must pass a listener.
        listener.onProgress(progressAccumulated);
        out.close();
        return new File(output);
    }

    /**
     * Writes the inspection's toJsonObject text to dir/filename, defaulting to inspection.json.
     * createFile makes the folders first, and FileWriter overwrites an existing file.
     */
    @SneakyThrows
    public File writeInspectionJson(Inspection inspection, String dir, String filename) {
        if (filename == null) filename = "inspection.json";
        filename = dir + "/" + filename;
        File file = new File(filename);
        createFile(file);
        JSONObject json = inspection.toJsonObject();
        FileWriter writer = new FileWriter(file);
        writer.write(json.toString());
        writer.flush();
        writer.close();
        return file;
    }

    /**
     * Writes the same JSON as writeInspectionJson to a new export-folder file named
     * inspection_bck_, then the id, then a yyyyMMdd_HHmmss timestamp. Two backups of one
     * inspection within the same second share a name.
     */
    public File backupInspection(Inspection inspection) throws IOException {
        Date now = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String filename = getExportDir() + "/inspection_bck_" + inspection.getId() + "_" + dateFormat.format(now) + ".json";
        File file = new File(filename);
        createFile(file);
        JSONObject json = inspection.toJsonObject();
        FileWriter writer = new FileWriter(file);
        writer.write(json.toString());
        writer.flush();
        writer.close();
        return file;
    }

    /**
     * Writes the JSON that Templates.exportTemplate builds for the template's identifier to
     * dir/template.json.
     */
    @SneakyThrows
    public File exportTemplate(Template template, String dir) {
        String filename = dir + "/template.json";
        File file = new File(filename);
        createFile(file);
        JsonElement json = Templates.exportTemplate(template.getIdentifier());
        FileWriter writer = new FileWriter(file);
        writer.write(json.toString());
        writer.flush();
        writer.close();
        return file;
    }

    /**
     * Creates an empty file in dir named by the default ZintTag; an existing file is left as it
     * is.
     */
    public File createPhotosTagFile(String dir) {
        File file = new File(dir + "/" + ZintTag.createDefault().getFileName());
        createFile(file);
        return file;
    }

    /**
     * Works like createPhotosTagFile, using the default VistoriaTemplateTag file name.
     */
    public File createVideosTagFile(String dir) {
        File file = new File(dir + "/" + VistoriaTemplateTag.createDefault().getFileName());
        createFile(file);
        return file;
    }

    /**
     * Works like createPhotosTagFile, using the default VistoriaEntradaTag file name.
     */
    public File createDocumentsTagFile(String dir) {
        File file = new File(dir + "/" + VistoriaEntradaTag.createDefault().getFileName());
        createFile(file);
        return file;
    }

    /**
     * Deletes each file in the app's databases folder, logging an exception from one file and
     * continuing.
     */
    public void deleteDatabases() {
        File dbDir = context.getDatabasePath("databases").getParentFile();
        File[] files = dbDir.listFiles();
        for (File f : files) {
            try {
                f.delete();
            } catch (Exception e) {
                AppLogger.logNonFatal(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * The path goes straight to File, so absolute paths work too. Returns File.delete's result and
     * throws on null.
     */
    public boolean deleteFile(String relativePath) {
        if (relativePath == null)
            throw new RuntimeException("FileHelper.deleteFile() received null relativePath");
        return new File(relativePath).delete();
    }
}
