/*
 * Gives file helpers over the app's internal files directory, readers for bundled asset files, and
 * a small key-value store in SharedPreferences. All static members go through one Context taken
 * from MyApplication when the class is first initialized. Asset readers turn a missing file or a
 * decoding error into an empty or null result instead of throwing. An instance is needed only for
 * the directory-based methods, which build paths from SDPATH.
 */
package com.renbenix.mainaplication.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FileUtils {
    /**
     * Resolves the internal files directory once per instance. The static context must already be
     * non-null here.
     */
    public FileUtils() {
        SDPATH = context.getFilesDir().getPath();
    }

    /**
     * Read once, when the class is initialized. If MyApplication.context is still null then, every
     * later use of context throws NullPointerException.
     */
    private static final Context context = MyApplication.context;

    private String SDPATH;

    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * Chunk size for copying streams, 4 × 1024 = 4096 bytes.
     */
    private final int FILESIZE = 4 * 1024;

    /**
     * @param fileName 在应用文件目录下创建文件
     * @throws IOException
     */
    private File createSDFile(String fileName) throws IOException {
        // SDPATH has no trailing separator, so fileName must begin with "/". For example, "/a.txt"
        // gives ".../files/a.txt", while "a.txt" gives ".../filesa.txt".
        File file = new File(SDPATH + fileName);
        // createNewFile returns false and leaves an existing file in place. It throws IOException
        // when the parent directory does not exist.
        file.createNewFile();
        return file;
    }

    /**
     * @param dirName 在应用文件目录下创建文件夹
     */
    private File createSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories. Its boolean result is ignored.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @param fileName 判断文件是否存在
     */
    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    /**
     * 将一个InputStream里面的数据写入到应用文件目录中
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        // Returns the written file, or null when input is null or any step throws.
        File file = null;
        OutputStream output = null;
        try {
            // The directory is created before the file so that createNewFile below has a parent.
            // This happens even when input is null.
            createSDDir(path);
            if (input != null) {
                file = createSDFile(path + "/" + fileName);
                // FileOutputStream truncates a file that already existed, so old content is
                // replaced.
                output = new FileOutputStream(file);
                BufferedInputStream bufferedIn = new BufferedInputStream(input);
                byte[] buffer = new byte[FILESIZE];
                int size ;
                // Each read can fill less than the buffer, so only size bytes are written per
                // pass. read returns -1 at end of stream.
                while ((size = bufferedIn.read(buffer)) !=-1) {
                    output.write(buffer, 0, size);
                }
                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file may remain on disk, but the caller receives null.
            file = null;
        } finally {
            try {
                // Only the output stream is closed here. The caller keeps ownership of input and
                // must close it.
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static InputStream readAssetsFileToInput(String path) {
        context.getResources().getAssets();
        InputStream input = null;
        try {
            // Returns null if the asset cannot be opened. Otherwise the caller must close the
            // stream.
            input = context.getResources().getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return input;
    }

    public static String readAssetsFile(String path) {
        String result = "";
        try {
            AssetManager am = context.getResources().getAssets();
            // Decodes as UTF-8, whereas the two readers below decode as GBK.
            InputStreamReader isr = new InputStreamReader(am.open(path), "utf-8");
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line = "";
            // Every line gets "\n" appended, so an asset holding "a\nb" with no final newline
            // comes back as "a\nb\n".
            while ((line = bufferedReader.readLine()) != null)
                result += line + "\n";
            bufferedReader.close();
            isr.close();
        } catch (Exception e) {
            // Any error discards the text read so far and yields "".
            result = "";
        }
        return result;
    }

    /**
     * 读取文件各行当做字符串数组返回
     */
    public static String[] readAssetsFileToStrings(String path) {
        List<String> listResult = new ArrayList<String>();
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            AssetManager am = context.getResources().getAssets();
            isr = new InputStreamReader(am.open(path), "gbk");
            bufferedReader = new BufferedReader(isr);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // TextUtils.isEmpty checks only for null or zero length, so lines made only of
                // spaces are kept.
                if(!TextUtils.isEmpty(line)) {
                    listResult.add(line);
                }
            }
            bufferedReader.close();
            isr.close();
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        } finally {
            // These closes run on the exception path too. On the normal path the readers were
            // already closed above.
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns null rather than an empty array when the asset has no non-empty lines or could
        // not be read.
        return listToStrings(listResult);
    }

    /**
     * 读取文件，“键:值”行开始一个新列表，以“:”开头的行追加到当前列表中
     */
    public static Map<String,List<String>> readAssetsFileToGetCitys(String path) {
        // Example: the lines "A:x", ":y" and ":z" produce {A=[x, y, z]}. A later line with the
        // same key replaces the earlier list.
        Map<String,List<String>> mapTemp = new HashMap<>();
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            AssetManager am = context.getResources().getAssets();
            isr = new InputStreamReader(am.open(path), "gbk");
            bufferedReader = new BufferedReader(isr);
            String line = "";
            List<String> listItem = null;
            while ((line = bufferedReader.readLine()) != null) {
                if(!TextUtils.isEmpty(line)) {
                    // Trimming happens before the ":" check, so leading spaces do not stop a line
                    // from being treated as a continuation.
                    line = line.trim();
                    if(!line.startsWith(":")) {
                        // "A:x:y" keeps only "x". A key line with no ":" throws
                        // ArrayIndexOutOfBoundsException at items[1], which ends reading, and the
                        // map built so far is returned.
                        String[] items = line.split(":");
                        String key = items[0];
                        listItem = new ArrayList<String>();
                        listItem.add(items[1]);
                        // A line with an empty key still becomes the current list. Continuation
                        // lines that follow it are added to a list that is never stored.
                        if(!ToolUtil.isEmpty(key.toString())){
                            mapTemp.put(key.toString(),listItem);
                        }
                    }else{
                        // Removes every ":" in the line, not just the leading one. If the first
                        // non-empty line starts with ":", listItem is null here and reading stops.
                        listItem.add(line.replace(":", ""));
                    }
                }
            }
            bufferedReader.close();
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mapTemp;
    }

    private static String[] listToStrings(List<String> list) {
        if (list == null || list.size() == 0) {
            // Returns null instead of an empty array. readAssetsFileToStrings passes this null
            // straight through to its callers.
            return null;
        }
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public static List<String> StringToList(String[] strings) {
        if (strings == null || strings.length == 0) {
            // Returns null, not an empty list, for null or empty input.
            return null;
        }
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, strings);
        return list;
    }

    /**
     * 保存到本地共享配置
     */
    public static void saveShare(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        SharedPreferences oneShare = context.getSharedPreferences("share_dog", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = oneShare.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * 清除本地共享配置信息
     */
    public static void clearShare(){
        SharedPreferences oneShare = context.getSharedPreferences("share_dog", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = oneShare.edit();
        // Removes every key stored in this preferences file, including ones written by callers
        // other than saveShare.
        edit.clear();
        edit.apply();
    }

    public static String getShare(String key, String defaultValue) {
        SharedPreferences oneShare = context.getSharedPreferences("share_dog", Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent. It throws ClassCastException if the key
        // holds a value that is not a String.
        return oneShare.getString(key, defaultValue);
    }
}
